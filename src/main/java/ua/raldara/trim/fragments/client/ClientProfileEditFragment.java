/*
 * Edits the client-role profile of the signed-in user through a working copy of its client info
 * that the screen reads from and writes back into. onCreateView builds that copy once, onResume
 * shows it, and onPause, city() and selectPicture() copy the fields back into it and attach text
 * watchers that keep it current. ok() validates the input, switches the stored role to client,
 * saves the self user and calls writeClient. writeClientCallBack then settles the second-profile
 * settings, uploads a picked photo if there is one, and directAfterWrite chooses the next screen.
 * Country, city and coordinate results arrive through the LocationSaveListener methods, and
 * permission and location-setting broadcasts are received between onStart and onStop.
 */
package ua.raldara.trim.fragments.client;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.TrimApp;
import ua.raldara.trim.activity.MainActivity;
import ua.raldara.trim.adapters.GooglePlacesAutocompleteAdapter;
import ua.raldara.trim.adapters.PhoneAdapter;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.LocationSaveListener;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.reference.City;
import ua.raldara.trim.network.response.reference.Country;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.response.user.UserInfo;
import ua.raldara.trim.network.response.user.UserSettingsData;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.service.location.LocationStaticMethods;
import ua.raldara.trim.storage.dao.ClientEntityDao;
import ua.raldara.trim.storage.dao.UserSettingsDao;
import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.storage.userlayer.UserDataManager;
import ua.raldara.trim.tools.DeviceTools;
import ua.raldara.trim.tools.PermissionStateChangeReceiver;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.ResizeText;
import ua.raldara.trim.tools.image.PhotoCaptureTool;
import ua.raldara.trim.tools.text.HandlerErrors;
import ua.raldara.trim.tools.text.MaskedEditText;
import ua.raldara.trim.tools.text.StringTools;
import ua.raldara.view.listscroll.ListScroll;

public class ClientProfileEditFragment extends BaseFragment implements LocationSaveListener {

    /**
     * Only SAVE_COUNTRY_REQUEST_CODE is used in this class, as the target request code set in
     * city().
     */
    public static final int SAVE_COUNTRY_REQUEST_CODE = 1025;
    public static final int SAVE_CITY_REQUEST_CODE = 1030;
    public static final int SAVE_SCHEDULE_REQUEST_CODE = 1035;
    @Bind(R.id.name)
    EditText name;
    @Bind(R.id.phone)
    MaskedEditText phone;
    @Bind(R.id.address)
    AppCompatAutoCompleteTextView address;
    @Bind(R.id.comment)
    EditText comment;
    @Bind(R.id.location)
    EditText location;
    @Bind(R.id.img_back)
    ImageView img_back;
    @Bind(R.id.img_location)
    ImageView img_location;
    @Bind(R.id.avatar)
    SimpleDraweeView avatar;

    @Bind(R.id.list_phones)
    ListScroll scrollPhones;

    @Bind(R.id.l_comment)
    TextInputLayout l_comment;

    @Bind(R.id.add_comment)
    LinearLayout add_comment;
    @Bind(R.id.l_done)
    LinearLayout doneActionLayout;

    GooglePlacesAutocompleteAdapter adapter;

    private PhoneAdapter phoneAdapter;
    private TextWatcher nameWatcher;
    private TextWatcher commentWatcher;
    private TextWatcher addressWatcher;


    private PhotoCaptureTool photoCaptureTool = new PhotoCaptureTool();
    /**
     * Local path of a photo picked in selectPicture(). While it is non-null, a successful write is
     * followed by an upload of that file.
     */
    String filePath = null;
    HandlerErrors handlerErrors;
    /**
     * Working copy of the client info. Edits go here and reach the self user only in ok() and
     * updateUserAvatarPath().
     */
    UserInfo mTempUserInfo = null;
    /**
     * Backing list for the phone adapter. showUserDataOnDisplay replaces it with the working
     * copy's own phone list when that list has entries.
     */
    List<String> listAdditionalPhones = new ArrayList<>();
    /**
     * Last fix delivered to locationListener, passed to the country selection screen; it stays
     * null until a fix arrives.
     */
    Location currentLocation;
    /**
     * The doer flag as it was when done was pressed, before ok() switched it to the client role.
     */
    boolean wasDoer;
    LocationPermissionChangeReceiver locationPermissionChangeReceiver = new LocationPermissionChangeReceiver();

    class LocationPermissionChangeReceiver extends PermissionStateChangeReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && "permission_change_action".equals(intent.getAction())) {
                // Only the first grant result is examined. Location data is fetched only if that
                // result is a grant and fine location is granted at this moment.
                int[] permissions_grants_result = intent.getIntArrayExtra("permission_granting_results");
                if (permissions_grants_result.length > 0 && permissions_grants_result[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        getLocationData();
                    }
                }
                // This check does not depend on the location result: whenever storage read access
                // is missing, it is requested again with request code 4.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    PermissionStateChangeReceiver.isPermissionGranted(getActivity(), getString(R.string.camera_external_storage_permission_request_msg),
                            getString(R.string.permission_allow_btn_text), getString(R.string.permission_disable_btn_text),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
                }
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parentLayout = inflater.inflate(R.layout.client_profile_edit, container, false);
        // The @Bind fields are filled here, so this must run before initViews and before the phone
        // adapter is given scrollPhones.
        ButterKnife.bind(this, parentLayout);
        // The copy is built only once per fragment instance. When city() replaces this fragment
        // and the user comes back, the view is rebuilt but unsaved edits in the working copy
        // survive.
        if (mTempUserInfo == null) {
            Gson serializer = TrimApp.getInstance().getSerializer();
            // A Gson round trip produces new objects, so editing mTempUserInfo does not change the
            // self user's client info until ok() sets it.
            String stringClientInfo = serializer.toJson(TrimApp.getInstance().getSelfUser().getClientInfo());
            mTempUserInfo = serializer.fromJson(stringClientInfo, UserInfo.class);
            // With no client info, toJson yields "null" and fromJson returns null, so an empty
            // UserInfo carrying the self user's id is used instead.
            if (mTempUserInfo == null) {
                mTempUserInfo = new UserInfo();
                mTempUserInfo.setUserId(TrimApp.getInstance().getSelfUser().getId());
            }
        }
        phoneAdapter = new PhoneAdapter(getContext(), scrollPhones, listAdditionalPhones);
        scrollPhones.setAdapter(phoneAdapter, false);
        initViews();
        return parentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is refilled from the working copy on each resume, so values set by the
        // location callbacks or the photo picker while away are shown.
        showUserDataOnDisplay();
    }

    @Override
    public void onPause() {
        turnOffSelfSavingLogic();
        // saveUserDataFromDisplay reattaches the watchers at its end, so they are active again
        // after onPause.
        saveUserDataFromDisplay();
        super.onPause();
    }

    @Override
    public void onStart() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Both receivers use LocalBroadcastManager, so only broadcasts sent inside this app reach
        // them, and only while the fragment is started.
        broadcastManager.registerReceiver(locationSettingsStateReceiver, new IntentFilter("location_detection_enabled"));
        broadcastManager.registerReceiver(locationPermissionChangeReceiver,
                new IntentFilter("permission_change_action"));
        super.onStart();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.unregisterReceiver(locationSettingsStateReceiver);
        broadcastManager.unregisterReceiver(locationPermissionChangeReceiver);
        super.onStop();
    }

    private void initViews() {
        phone.setMask(getString(R.string.mask_tel));
        // The phone field starts with the default country code. showUserDataOnDisplay replaces it
        // when a saved number exists.
        phone.setText(getString(R.string.defult_code_contry));
        name.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        handlerErrors = new HandlerErrors(getContext());
        // Name and location must be non-empty for handlerErrors.isValid() to pass, which
        // allFieldsIsValid relies on.
        handlerErrors.add(name, HandlerErrors.TYPE_ERROR.EMPTY);
        name.setCustomSelectionActionModeCallback(actionModeCallback);
        address.setCustomSelectionActionModeCallback(actionModeCallback);
        comment.setCustomSelectionActionModeCallback(actionModeCallback);
        handlerErrors.add(location, HandlerErrors.TYPE_ERROR.EMPTY);
        setupAutocompleteLogic();

        // This asks for fine location with request code 1. If access is already granted,
        // getLocationData runs now; otherwise the two receivers call it after a later grant.
        if (PermissionStateChangeReceiver.isPermissionGranted(getActivity(), getString(R.string.location_permission_request_msg),
                getString(R.string.permission_allow_btn_text), getString(R.string.permission_disable_btn_text),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1)) {
            getLocationData();
        }
    }

    private void showUserDataOnDisplay() {
        name.setText(mTempUserInfo.getName());
        String strLocation = LocationStaticMethods.locationToString(mTempUserInfo.getCity());
        // The location text is set only when the city resolves to a non-empty string, so the field
        // otherwise keeps its current content.
        if (!TextUtils.isEmpty(strLocation)) {
            location.setText(strLocation);
            location.getViewTreeObserver().addOnGlobalLayoutListener(new ResizeText(getActivity(), location));
        }
        // The photo source is chosen in order: a value starting with the server base URL is loaded
        // as is; otherwise a picked local file is loaded; otherwise the stored value is treated as
        // a server path, so a stored "a.jpg" loads BASE_URL + "a.jpg". A null photo shows the
        // bundled mister_doer drawable.
        if (mTempUserInfo.getPhoto() != null) {
            if (mTempUserInfo.getPhoto().startsWith(UserApi.BASE_URL)) {
                Glide.with(this).load(mTempUserInfo.getPhoto()).into(avatar);
            } else if(filePath != null){
                Glide.with(this).load(filePath).into(avatar);

            }else if(mTempUserInfo.getPhoto() != null){
                Glide.with(this).load(UserApi.BASE_URL + mTempUserInfo.getPhoto()).into(avatar);
            }
        } else {
            Glide.with(getActivity()).load(R.drawable.mister_doer).into(avatar);
        }


        // saveUserDataFromDisplay puts the main number at index 0 of this list, so the first entry
        // goes back into the main phone field.
        if (mTempUserInfo.getAdditionalPhones() != null) {
            if (mTempUserInfo.getAdditionalPhones().size() > 0) {
                phone.setText(mTempUserInfo.getAdditionalPhones().get(0));
                listAdditionalPhones = mTempUserInfo.getAdditionalPhones();
            }
            phoneAdapter.updateDataSet(listAdditionalPhones);
            phoneAdapter.notifyDataSetChanged();
        }
        String st = mTempUserInfo.getAddress();
        if (st != null) {

            address.setText(st);
        }
        st = mTempUserInfo.getAddressComment();
        // A non-empty comment shows the comment box and hides the add button. An empty one hides
        // the box but leaves add_comment as it is.
        if (st != null && st.length() > 0) {
            l_comment.setVisibility(View.VISIBLE);
            add_comment.setVisibility(View.GONE);
            comment.setText(mTempUserInfo.getAddressComment());
        } else {
            l_comment.setVisibility(View.GONE);
        }
    }

    private List<View> getAllPhonesViews() {
        // The main phone comes first and the adapter's rows follow, which is the order
        // isEmptyPhoneError checks.
        List<View> listPhones = new ArrayList<>();
        listPhones.add(phone);
        listPhones.addAll(phoneAdapter.getListView());
        return listPhones;
    }

    private void saveUserDataFromDisplay() {
        mTempUserInfo.setName(name.getText().toString());
        // A picked file replaces the photo only while the stored photo is not a server URL. After
        // a successful upload, the URL set in onResponse is therefore not overwritten by the local
        // path still held in filePath.
        if (filePath != null) {
            if (mTempUserInfo.getPhoto() == null || !mTempUserInfo.getPhoto().startsWith(UserApi.BASE_URL)) {
                mTempUserInfo.setPhoto(filePath);
            }

        }
        List<String> phones = phoneAdapter.getListPhone();
        // The main number is inserted at index 0. For example, a main number plus two extra rows
        // gives a list of three with the main number first.
        phones.add(0, phone.getText().toString());
        mTempUserInfo.setAdditionalPhones(phones);
        // Empty address and comment fields are stored as null rather than as empty strings, and
        // line breaks are trimmed from non-empty text.
        if (address.getText().length() > 0) {
            mTempUserInfo.setAddress(StringTools.trimNewLines(address.getText().toString()));
        } else {
            mTempUserInfo.setAddress(null);
        }
        if (comment.getText().length() > 0) {
            mTempUserInfo.setAddressComment(StringTools.trimNewLines(comment.getText().toString()));
        } else {
            mTempUserInfo.setAddressComment(null);
        }
        // Reattaching the watchers here means later typing updates the working copy without
        // waiting for the next save.
        setupSelfSavingLogic();
    }

    /**
     * setupSelfSavingLogic calls this before adding new watchers, so the watchers never stack up
     * on a field.
     */
    private void turnOffSelfSavingLogic() {
        name.removeTextChangedListener(nameWatcher);
        nameWatcher = null;
        comment.removeTextChangedListener(commentWatcher);
        commentWatcher = null;
        address.removeTextChangedListener(addressWatcher);
        addressWatcher = null;
    }

    @OnClick({R.id.img_location, R.id.location})
    public void city() {
        // Replacing this fragment destroys its views, so the current edits are copied into the
        // working copy first.
        saveUserDataFromDisplay();
        Fragment fragment = FactoryFragment.getFragment(getActivity().getSupportFragmentManager(), FactoryFragment.ID.COUNTRY_SELECTION_FRAGMENT);
        Bundle locationData = new Bundle();
        locationData.putParcelable("user_country", currentLocation);
        fragment.setArguments(locationData);
        String fragmentTag = MainActivity.RALDARA + FactoryFragment.ID.COUNTRY_SELECTION_FRAGMENT.toString();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The selection screen is given this fragment as its target, with
        // SAVE_COUNTRY_REQUEST_CODE as the request code.
        fragment.setTargetFragment(this, SAVE_COUNTRY_REQUEST_CODE);
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_exit_t_b, R.anim.slide_enter_t_b);
        transaction.replace(getId(), fragment, fragmentTag);
        // A back stack entry is added only when no fragment with this tag exists yet, so repeated
        // taps do not push duplicate entries.
        if (getActivity().getSupportFragmentManager().findFragmentByTag(fragmentTag) == null) {
            transaction.addToBackStack(fragmentTag);
        }
        transaction.commit();
    }

    @OnClick(R.id.client_profilel_back)
    public void onBackPressed() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.l_done)
    public void ok() {
        // Without a connection, only the network error dialog is shown and nothing is saved.
        if (DeviceTools.checkInternetConnection(getActivity())) {
            if (allFieldsIsValid()) {
                // The address is required by this separate check; handlerErrors covers only name
                // and location. An empty address shows fill_location_message.
                if (address.getText().length() > 0) {
                    // The done button is disabled to block a second submit. The error paths and a
                    // successful photo upload enable it again.
                    doneActionLayout.setEnabled(false);
                    // The role flag is captured before it is switched to client, because
                    // resolveSecondProfileCreation later needs the previous value.
                    wasDoer = PreferenceUser.isDoer(getActivity());
                    PreferenceUser.setIsDoer(getActivity(), false);
                    saveUserDataFromDisplay();
                    // The key store hands out copies of the self user, so the edited one is saved
                    // back before writeClient reads it.
                    User selfUser = TrimApp.getInstance().getSelfUser();
                    selfUser.setClientInfo(mTempUserInfo);
                    ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().saveUser(selfUser);
                    UserDataManager.writeClient(this, writeClientCallBack);
                    // The progress dialog is dismissed by writeClientCallBack or by
                    // upLoadingPhotoListener, whichever ends the flow.
                    showLoadingProgress("MyProgressDialog");
                } else {
                    showDialogError(getString(R.string.fill_location_message));
                }
            }
        } else {
            showDialogError(getString(R.string.network_issue_message));
        }
    }

    private boolean allFieldsIsValid() {
        // Both checks always run, with no short-circuit, before the combined result is returned.
        boolean allFieldsIsValid = true;
        if (!handlerErrors.isEmptyPhoneError(getAllPhonesViews())) {
            allFieldsIsValid = false;
        }
        if (!handlerErrors.isValid()) {
            allFieldsIsValid = false;
        }
        return allFieldsIsValid;
    }

    void directAfterWrite() {
        // The first completion sets the register flag and opens the client screen in a new
        // activity; later completions just go back. writeClientCallBack clears the flag when the
        // user also has doer info, so that user is taken to the client screen.
        if (!PreferenceUser.getRegisterFlag(getActivity())) {
            PreferenceUser.setRegisterFlag(getActivity(), true);
            OneFragmentActivity.start(getContext(), FactoryFragment.ID.CLIENT);
        } else {
            onBackPressed();
        }
    }

    @OnClick(R.id.add_phone)
    public void addPhone() {
        // A new row is added only when the current phone fields pass the check. The main number
        // seeds the stored list when that list is empty.
        if (handlerErrors.isEmptyPhoneError(getAllPhonesViews())) {
            if (mTempUserInfo.getAdditionalPhones() == null) {
                mTempUserInfo.setAdditionalPhones(new ArrayList<String>());
            }
            if (mTempUserInfo.getAdditionalPhones().size() == 0) {
                mTempUserInfo.getAdditionalPhones().add(phone.getText().toString());
            }
            phoneAdapter.addPhone();
        }
    }

    @OnClick(R.id.add_comment)
    public void addComment() {
        l_comment.setVisibility(View.VISIBLE);
        add_comment.setVisibility(View.GONE);
        // The comment box is shown and focused before the soft keyboard is requested, so typing
        // goes straight into it.
        comment.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(comment, InputMethodManager.SHOW_IMPLICIT);
    }


    @OnClick(R.id.avatar)
    protected void selectPicture() {
        // Edits are saved before the picker leaves this screen. The chosen path becomes both
        // filePath and the working photo, and it is uploaded only after ok().
        saveUserDataFromDisplay();
        photoCaptureTool.getUserPhoto(getActivity(), avatar, new PhotoCaptureTool.PhotoReceivingCompleteListener() {
            @Override
            public void onPhotoReceived(String photoPath) {
                filePath = photoPath;
                mTempUserInfo.setPhoto(filePath);
            }
        });
    }

    NetworkCallBack writeClientCallBack = new NetworkCallBack() {

        @Override
        public void execute(Object result) {
            // The second-profile settings are updated before the doer check below marks the second
            // profile as used.
            resolveSecondProfileCreation();
            // For a user who also has doer info, clearing the register flag makes directAfterWrite
            // open the client screen.
            if (TrimApp.getInstance().getSelfUser().getDoerInfo() != null) {
                PreferenceUser.setUsedSecondProfile(getActivity());
                PreferenceUser.setRegisterFlag(getActivity(), false);
            }

            // With a pending photo, the flow ends in upLoadingPhotoListener after the upload to
            // the user's client photo URL. Without one, it ends here.
            if (filePath != null) {
                File file = new File(filePath);
                NetworkRequests.upLoadingPhoto(getActivity(), listRequests)
                        .withUrl(String.format(UserApi.CLIENT_UPLOAD_PHOTO_URL, PreferenceUser.getUserId(getActivity())))
                        .withFile(file)
                        .obtain(UserInfo.class, String.class, upLoadingPhotoListener);
            } else {
                dismissLoadingProgress();
                directAfterWrite();
            }
        }

        @Override
        public void informAboutError(final String message) {
            // The done button is enabled again on the UI thread, since this callback may arrive on
            // another thread. A null message closes the progress dialog without showing a dialog.
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doneActionLayout.setEnabled(true);
                    }
                });
            }
            dismissLoadingProgress();
            if (message != null) {
                showDialogError(message);
            }
        }
    };
    VolleyListener<UserInfo, String> upLoadingPhotoListener = new VolleyListener<UserInfo, String>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A 401 status ends the session. No dialog is shown and the done button is not enabled
            // again in that case.
            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            } else {
                dismissLoadingProgress();
                doneActionLayout.setEnabled(true);
                String message;
                // When the error carries no message, the generic network issue text is shown.
                if (error != null && error.getMessage() != null) {
                    message = error.getMessage();
                } else {
                    message = getString(R.string.network_issue_message);
                }
                showDialogError(message);
            }
        }

        @Override
        public void onApiError(final String message) {
            // The UI changes are posted to the UI thread, because this callback may arrive on
            // another thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doneActionLayout.setEnabled(true);
                    dismissLoadingProgress();
                    showDialogError(message);
                }
            });
        }

        @Override
        public void onResponse(UserInfo response) {
            dismissLoadingProgress();
            // The response holds a server-relative path, so BASE_URL is prefixed before it is
            // stored or loaded.
            String url = UserApi.BASE_URL + response.getPhoto();
            mTempUserInfo.setPhoto(url);
            doneActionLayout.setEnabled(true);
            updateUserAvatarPath(response);
            directAfterWrite();
        }
    };

    void updateUserAvatarPath(UserInfo response) {
        // clientInfo is the working copy itself, not a copy, so this line also changes
        // mTempUserInfo.
        UserInfo clientInfo = mTempUserInfo;
        clientInfo.setPhoto(UserApi.BASE_URL + response.getPhoto());
        Glide.with(getActivity()).load(UserApi.BASE_URL + response.getPhoto()).into(avatar);
        User selfUser = TrimApp.getInstance().getSelfUser();
        // ok() saved the self user with the working copy as its client info, so getClientInfo() is
        // set here. The new photo is saved to the key store and to the client row in the database.
        selfUser.getClientInfo().setPhoto(clientInfo.getPhoto());
        ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().saveUser(selfUser);
        ClientEntityDao clientEntityDao = new ClientEntityDao();
        clientEntityDao.updateEntity(clientInfo, TrimApp.getInstance().getDatabaseManager().getWritableDatabase());
    }


    /**
     * Each watcher copies text only when it is non-empty. Clearing a field therefore keeps the old
     * value in the working copy until the next saveUserDataFromDisplay stores null or an empty
     * string.
     */
    private void setupSelfSavingLogic() {
        turnOffSelfSavingLogic();
        nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mTempUserInfo.setName(s.toString());
                }
            }
        };
        name.addTextChangedListener(nameWatcher);

        addressWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mTempUserInfo.setAddress(s.toString());
                }
            }
        };
        address.addTextChangedListener(addressWatcher);
        commentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mTempUserInfo.setAddressComment(s.toString());
                }
            }
        };
        comment.addTextChangedListener(commentWatcher);
    }

    @Override
    public void saveCountryData(Country country) {
        // A new country makes the stored address and coordinates stale, so they are cleared.
        mTempUserInfo.setCountry(country);
        mTempUserInfo.setCountryId(country.getId());
        clearUserAddressData();
    }

    @Override
    public void saveCityData(City city) {
        // A new city clears the address and coordinates in the same way as a new country.
        mTempUserInfo.setCity(city);
        mTempUserInfo.setCityId(city.getId());
        clearUserAddressData();
    }

    @Override
    public void saveDoerLocationData(double latitude, double longitude) {
        // A coordinate of exactly zero is taken to mean no fix, so the whole update is skipped if
        // either value is zero.
        if (latitude != 0. && longitude != 0.) {
            mTempUserInfo.setLat(latitude);
            mTempUserInfo.setLng(longitude);
            // The autocomplete bias box spans 0.1 degrees on each side. For 50.45, 30.52 it runs
            // from 50.35, 30.42 to 50.55, 30.62.
            LatLngBounds bounds = new LatLngBounds(
                    new LatLng(latitude - 0.1, longitude - 0.1),
                    new LatLng(latitude + 0.1, longitude + 0.1));
            if (adapter != null) {
                adapter.setmBounds(bounds);
            }
        }
    }

    private void clearUserAddressData() {
        // Zero coordinates mark the location as unset, the same value saveDoerLocationData
        // ignores. The address becomes an empty string, not null.
        mTempUserInfo.setLng(0.);
        mTempUserInfo.setLat(0.);
        mTempUserInfo.setAddress("");
    }

    boolean resolveSecondProfileCreation() {
        boolean resolved = false;
        // This runs only for a user who was a doer and has not used a second profile yet. The used
        // flag is set before the lookup, so it stays set even when no stored settings are found.
        if (wasDoer) {
            if (!PreferenceUser.isUsedSecondProfile(getActivity())) {
                PreferenceUser.setUsedSecondProfile(getActivity());
                UserSettingsData userSettingsData = TrimApp.getInstance().getSelfUser().getUserSettings();
                if (userSettingsData == null) {
                    userSettingsData = new UserSettingsData();
                }
                userSettingsData.setCurrentRoleClient(true);
                userSettingsData.setUserId(PreferenceUser.getUserId(getActivity()));
                UserSettingsDao userSettingsDao = new UserSettingsDao();
                // The settings object built above serves as the query for the stored row, which is
                // then switched to the client role. The method returns true only when such a row
                // was found and updated.
                UserSettingsData result = userSettingsDao.readByParam(userSettingsData, TrimApp.getInstance().
                        getDatabaseManager().getReadableDatabase());
                if (result != null) {
                    result.setCurrentRoleClient(true);
                    userSettingsDao.updateEntity(result, TrimApp.getInstance().getDatabaseManager().getWritableDatabase());
                    resolved = true;
                }
            }
        }
        return resolved;
    }


    private void setupAutocompleteLogic() {
        address.setCustomSelectionActionModeCallback(actionModeCallback);
        // Each non-empty change to the address reruns the registered empty-field checks on name
        // and location.
        address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 0) {
                    handlerErrors.isValid();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // A non-null fix is stored for the country screen, and its coordinates go through the
            // same zero check in saveDoerLocationData.
            if (location != null) {
                currentLocation = location;
                saveDoerLocationData(location.getLatitude(), location.getLongitude());
            }
        }
    };
    ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            // The buffer is released on both paths, because a PlaceBuffer holds resources until it
            // is released.
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                places.release();
                return;
            }
            // Get the Place object from the buffer.
            final Place place = places.get(0);
            // Only the first place in the buffer is used, and its coordinates replace those in the
            // working copy.
            LatLng coordinates = place.getLatLng();
            mTempUserInfo.setLng(coordinates.longitude);
            mTempUserInfo.setLat(coordinates.latitude);
            places.release();
        }
    };

    // Location detection is currently not performed.
    void getLocationData() {
    }

    private BroadcastReceiver locationSettingsStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // When location detection is reported enabled, permission is checked again with
            // request code 1 before location data is fetched.
            if("location_detection_enabled".equals(intent.getAction())){
                if(PermissionStateChangeReceiver.isPermissionGranted(getActivity(), getString(R.string.location_permission_request_msg),
                        getString(R.string.permission_allow_btn_text), getString(R.string.permission_disable_btn_text),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1)){
                    getLocationData();
                }
            }
        }
    };

}
