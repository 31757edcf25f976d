/*
 * Lets the signed-in user fill in or edit a client profile: name, phones, location, street
 * address, comment, avatar and terms acceptance. onCreate copies the cached client info into
 * tempUserInfo, initViews fills the form from it, and initClientInfo refreshes name, photo and
 * terms state from the server. Location results and address autocomplete write coordinates, city
 * and country back into tempUserInfo. done copies the form in, validates, accepts the license,
 * creates or updates the client on the server, optionally uploads a picked photo, saves the result
 * locally and leaves the screen.
 */
package pro.i_it.trim.ui.client.profile.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.local.utils.analytics.event.RegistrationEvent;
import pro.i_it.trim.local.utils.interfaces.IAnalyticsUtils;
import pro.i_it.trim.local.utils.interfaces.IValidator;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.remote.retrofit.ApiErrorException;
import pro.i_it.trim.remote.retrofit.model.location.GoogleAddress;
import pro.i_it.trim.remote.retrofit.model.location.Location;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.autocomplete.location.location.LocationSelectActivity;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;
import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.main.activity.MainActivity;
import pro.i_it.trim.ui.masters.edit.adapter.MasterPhoneAdapter;
import pro.i_it.trim.ui.terms.TermsOfUseActivity;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.TrimApp;
import ua.raldara.trim.adapters.GooglePlacesAutocompleteAdapter;
import ua.raldara.trim.dialogs.DialogError;
import ua.raldara.trim.network.response.reference.City;
import ua.raldara.trim.network.response.reference.Country;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.response.user.UserInfo;
import ua.raldara.trim.service.location.LocationStaticMethods;
import ua.raldara.trim.tools.image.ImageUtils;
import ua.raldara.trim.tools.image.PhotoCaptureTool;
import ua.raldara.trim.tools.text.HandlerErrors;
import ua.raldara.trim.tools.text.StringTools;

public class ClientRegistrationActivity extends BaseActivity {
    /**
     * Intent extra key. When the extra is true, back leads to the login screen and a successful
     * save always opens MainActivity.
     */
    private final static String IS_TERMINATE = "isTerm";
    @Bind(R.id.doer_profile_edit_phones_rv)
    RecyclerView phonesRecycler;
    private static final int WORK = 1;
    /**
     * Request code passed to LocationSelectActivity and matched in onActivityResult to read the
     * chosen LocationModel.
     */
    private static final int LOCATIONS = 2;
    private static final int CATEGORY = 0;
    /**
     * Working copy of the client profile. Form handlers and async callbacks all write into it, and
     * done sends it to the server.
     */
    private UserInfo tempUserInfo = null;
    /**
     * Holds the additional phones only; the first stored phone lives in the phone field instead.
     */
    private MasterPhoneAdapter clientPhoneAdapter;
    private IValidator validator;
    @Bind(R.id.client_profile_edit_license_parent_layout)
    LinearLayout licenseParentLayout;
    @Bind(R.id.name)
    EditText name;
    @Bind(R.id.phone)
    pro.i_it.trim.ui.custom.MaskedEditText phone;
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
    @Bind(R.id.l_comment)
    TextInputLayout l_comment;

    @Bind(R.id.add_comment)
    LinearLayout add_comment;
    @Bind(R.id.l_done)
    LinearLayout doneActionLayout;
    /**
     * Set to true in onCreate and cleared by initViews when tempUserInfo already has a non-zero
     * id. While true, a successful save opens MainActivity before finishing.
     */
    private boolean isCreateUserActivity;
    /**
     * Image Uri from the last picker or camera result. When it is non-null, done uploads it after
     * the profile call and uses the upload's result as the saved client info.
     */
    private Uri filePath;
    @Bind(R.id.avatar)
    SimpleDraweeView avatar;
    @Bind(R.id.email)
    ua.raldara.trim.tools.text.MaskedEditText email;
    @Bind(R.id.client_profile_toolbar_title)
    TextView toolbarTitle;
    /**
     * Chooses clientUpdate over clientCreate in done. It is set when the profile already has an
     * id, or after the first successful save.
     */
    private boolean isCreated;
    /**
     * The value setDefaultCode compares the phone field against. It starts from the default code
     * string and is replaced by each country code that a location lookup returns.
     */
    private String defaultPhoneCode;
    private IKeyStoreManager keyStore;


    /**
     * Both start overloads go through here; the flag is stored under IS_TERMINATE and read back by
     * onBackPressed and getIsTerm.
     */
    public static Intent getStartIntent(Context context, boolean backIsterminate){
        Intent intent=new Intent(context,ClientRegistrationActivity.class);
        intent.putExtra(IS_TERMINATE,backIsterminate);
        return intent;
    }

    public static Intent getStartIntent(Context context) {
        return getStartIntent(context,false);
    }
    public static void start(Context context) {
        context.startActivity(getStartIntent(context));
    }
    public static void start(Context context,boolean backIsTerminate) {
        context.startActivity(getStartIntent(context,backIsTerminate));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: views must be bound before tempUserInfo and the phone adapter are
        // used, and initViews needs both.
        super.onCreate(savedInstanceState);
        isCreated = false;
        isCreateUserActivity = true;
        setContentView(R.layout.client_profile_edit);
        ButterKnife.bind(this);

        // The JSON round trip builds a separate UserInfo, so form edits do not touch the app's
        // cached self user until done saves a result. When the user has no client info, Gson
        // writes "null" and parses it back as null, so a blank UserInfo carrying only the user id
        // is used.
        if (tempUserInfo == null) {
            Gson serializer = TrimApp.getInstance().getSerializer();
            String stringClientInfo = serializer.toJson(TrimApp.getInstance().getSelfUser().getClientInfo());
            tempUserInfo = serializer.fromJson(stringClientInfo, UserInfo.class);
            if (tempUserInfo == null) {
                tempUserInfo = new UserInfo();
                tempUserInfo.setUserId(TrimApp.getInstance().getSelfUser().getId());
            }
        }

        validator = ModuleManager
                .getDefaultModuleManager()
                .getLocalManagers()
                .getValidator();
        keyStore = ModuleManager
                .getDefaultModuleManager()
                .getLocalManagers()
                .getDataManager()
                .getKeyStoreManager();
        // Deleting a row goes through removeMasterPhone, which also copies the new list into
        // tempUserInfo.
        clientPhoneAdapter = new MasterPhoneAdapter(this);
        clientPhoneAdapter.setOnDeletePhoneClickListener(position -> {
            removeMasterPhone(position);
        });

        phonesRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        phonesRecycler.setAdapter(clientPhoneAdapter);
        // initViews pushes the stored extra phones into the adapter and builds the autocomplete
        // from tempUserInfo, so it must run after the adapter is attached. initClientInfo may
        // later replace tempUserInfo with the server's copy.
        initViews();
        initClientInfo();
        defaultPhoneCode = getString(R.string.defult_code_contry);
    }

    @Override
    public void onBackPressed() {
       // With IS_TERMINATE set, back does not return to the previous screen; it opens login mode
       // and closes this one.
       if(getIntent().getBooleanExtra(IS_TERMINATE,false)){
           AuthActivity.startLoginMod(ClientRegistrationActivity.this);
           finish();
        }else {
           super.onBackPressed();
       }
    }

    /**
     * Ignores the request when the list is empty or the slot holds null. Otherwise it removes the
     * row and mirrors the adapter's list into tempUserInfo.
     */
    final void removeMasterPhone(int position) {
        List<String> aAdditionalPhones = clientPhoneAdapter.getAdditionalPhones();
        if (aAdditionalPhones.size() == 0 || aAdditionalPhones.get(position) == null) {
            return;
         }

        clientPhoneAdapter.removePhone(position);
        tempUserInfo.setAdditionalPhones(clientPhoneAdapter.getAdditionalPhones());
    }

    /**
     * Fetches the current user from the server, showing a progress dialog that is hidden on
     * success or error. The single callback receives either the user or the throwable.
     */
    private void initClientInfo() {
        ModuleManager.getDefaultModuleManager()
                .getRemoteManagers()
                .getServerApi()
                .selfUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showProgressDialog(true))
                .doOnError(throwable -> showProgressDialog(false))
                .doOnSuccess(user -> showProgressDialog(false))
                .subscribe((user, throwable) -> {
                    showError(throwable);
                    if (user != null) {
                        // Done is only forced visible when terms are already accepted. Otherwise
                        // the visibility set by initViews and the license checkbox stays as it is.
                        if (user.isTermsAccepted()) {
                            licenseParentLayout.setVisibility(View.GONE);
                            doneActionLayout.setVisibility(View.VISIBLE);
                        }
                        // When the locally stored user has client info, the server's client info
                        // becomes the working copy; otherwise the working copy becomes a blank
                        // UserInfo. Either way, it replaces what onCreate copied.
                        tempUserInfo = keyStore.getUser().getClientInfo() != null ? user.getClientInfo() : new UserInfo();
                        // Each field prefers the client profile value and falls back to the
                        // account-level value when that is null.
                        setName(tempUserInfo.getName() == null ? user.getName() : tempUserInfo.getName());
                        setEmail(tempUserInfo.getEmail() == null ? user.getEmail() : tempUserInfo.getEmail());
                        setAvatarImageUrl(tempUserInfo.getPhoto() == null ? user.getPhoto() : tempUserInfo.getPhoto());
                        email.setText(user.getEmail());
                        showError(throwable);
                    }
                });

    }

    /**
     * Copies the form into tempUserInfo just before validation and sending; nothing is sent to the
     * server here.
     */
    private void saveUserDataFromDisplay() {
        tempUserInfo.setName(name.getText().toString());
        List<String> phonesResult = new ArrayList<>();
        List<String> phones = clientPhoneAdapter.getAdditionalPhones();
        // The primary phone goes in at index 0, so the stored list always starts with it.
        // initViews depends on this order when it splits the list back into the field and the
        // adapter.
        phones.add(0, getPrimaryPhone());
        for (String phone : phones) {
            // Every number gets a leading plus, so "380501234567" is stored as "+380501234567"
            // while "+33612345678" stays as it is.
            if (!phone.startsWith("+")) phone = "+" + phone;
            phonesResult.add(phone);
        }
        tempUserInfo.setAdditionalPhones(phonesResult);
        String st = address.getText().toString();
        // Empty text stores null instead of an empty string; non-empty text has its newlines
        // trimmed by StringTools.
        if (st.length() > 0) tempUserInfo.setAddress(StringTools.trimNewLines(st));
        else tempUserInfo.setAddress(null);
        st = comment.getText().toString();
        if (st.length() > 0) tempUserInfo.setAddressComment(StringTools.trimNewLines(st));
        else tempUserInfo.setAddressComment(null);

        st = comment.getText().toString();
        if (st.length() > 0) tempUserInfo.setComment(StringTools.trimNewLines(st));
        else tempUserInfo.setComment("");
    }

    /**
     * Nothing is sent when validation fails; the first failing message is shown instead. On
     * success it runs license(true), then update or create depending on isCreated, then the
     * optional photo upload, then the local saves, and finally navigates and finishes. Any error
     * along the chain goes to showUserUpdateError.
     */
    @OnClick(R.id.l_done)
    public void done() {

        saveUserDataFromDisplay();
        if (checkValidationTempUser()) {
            showProgressDialog(true);
            IServerApi serverApi= ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
            IAnalyticsUtils<Bundle> analytics = ModuleManager.getDefaultModuleManager().getRemoteManagers().getAnalytics();
            // The license call comes first and its user is ignored; the profile call only runs
            // after it succeeds. When filePath is set, the upload result replaces the profile
            // response as the value saved afterwards.
            serverApi.license(true)
                    .doOnSubscribe(this::addDisposable)
                    .flatMap(user -> (isCreated ? serverApi.clientUpdate(tempUserInfo)
                            : serverApi.clientCreate(tempUserInfo))
                            .observeOn(AndroidSchedulers.mainThread()))
                    .flatMapMaybe(clientInfo -> filePath != null ? uploadPhoto(filePath) : Maybe.just(clientInfo))
                    .doOnSuccess(clientInfo -> saveUserToLocalStorage(clientInfo, keyStore))
                    .doOnSuccess(clientInfo-> {
                        // isCreated is still false here on a first save, because it is only set in
                        // the next step, so RegistrationEvent is logged for a creation only.
                        if (!isCreated) analytics.logEvent(new RegistrationEvent(clientInfo.getId()));
                        User user = keyStore.getUser();
                        // The stored copy is marked as filled, so the profile is flagged complete
                        // locally after any successful save.
                        clientInfo.setProfileFilled(true);
                        user.setClientInfo(clientInfo);
                        keyStore.saveUser(user);
                    })
                    .doOnSuccess(clientInfo -> isCreated = true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> showProgressDialog(true))
                    .doAfterTerminate(() -> showProgressDialog(false))
                    .subscribe(success -> {
                        // New profiles and IS_TERMINATE launches go on to MainActivity. An edit of
                        // an existing profile just closes and returns to the caller.
                        if (isCreateUserActivity||getIsTerm()) {
                            MainActivity.start(this);
                            }
                        finish();
                    }, throwable -> showUserUpdateError(throwable));
        }
    }

    /**
     * Reads the same IS_TERMINATE extra as onBackPressed, with false as the default.
     */
    public boolean getIsTerm(){
        return getIntent().getBooleanExtra(IS_TERMINATE,false);
    }

    /**
     * API errors show the first server message when the list is non-empty, or else the exception's
     * localized message. Other non-null errors are printed, passed to showError and shown in a
     * short toast. A null error does nothing.
     */
    final void showUserUpdateError(Throwable e) {
        if (e instanceof ApiErrorException) {
            ApiErrorException errorException = (ApiErrorException) e;
            showError((errorException.getErrorMessage() != null && errorException.getErrorMessage().size() > 0)
                    ? errorException.getErrorMessage().get(0).getMessage()
                    : errorException.getLocalizedMessage());
        } else if (e != null) {
            e.printStackTrace();
            showError(e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private Maybe<UserInfo> uploadPhoto(Uri filePath) {
        Maybe<UserInfo> maybe;
        // Returns an empty Maybe for a null Uri. done only calls this with a non-null path and
        // passes the existing client info through in the other case.
        if (filePath == null) {
            maybe = Maybe.empty();
        } else {
            IServerApi api = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
            maybe = api.clientUploadPhoto(filePath).toMaybe();
        }
        return maybe;

    }

    /**
     * Besides storing the client info on the cached user, this switches the stored role to CLIENT.
     */
    private void saveUserToLocalStorage(UserInfo clientInfo, IKeyStoreManager keyStore) {
        User user = keyStore.getUser();
        user.setClientInfo(clientInfo);
        keyStore.saveUser(user);
        keyStore.setRole(Roles.CLIENT);
    }

    /**
     * Runs every check but shows a dialog only for the first failure, because later checks show
     * theirs only while isValid is still true. The order is: name, city, each additional phone,
     * then the primary phone.
     */
    private boolean checkValidationTempUser() {
        boolean isValid = true;
        String userValidMessage = validator.checkUserName(tempUserInfo.getName());
        if (userValidMessage != null) {
            showInfoBadDialog(userValidMessage);
            isValid = false;
        }
        // With no city chosen, an empty title is passed and the validator decides the message.
        String locationValidMessage = validator.location(tempUserInfo.getCity() != null ?
                tempUserInfo.getCity().getTitle() :
                "");
        if (locationValidMessage != null) {
            Log.i(getLocalClassName(), "checkValidationTempUser: " + locationValidMessage);
            if (isValid) showInfoBadDialog(locationValidMessage);
            isValid = false;
        }
        // Every row in the adapter is checked, including rows addPhone added that the user has not
        // filled in yet.
        for (String phone : clientPhoneAdapter.getAdditionalPhones()) {
            String additionalPhoneValidMessage = validator.isEmptyPhone(phone);
            if (additionalPhoneValidMessage != null) {
                if (isValid) showInfoBadDialog(additionalPhoneValidMessage);
                isValid = false;
            }
        }
        // The primary phone is read from the field here, not from tempUserInfo, although
        // saveUserDataFromDisplay already put it first in the stored list.
        String phoneValidMessage = validator.isEmptyPhone(phone.getText().toString().trim());
        if (phoneValidMessage != null) {
            if (isValid) showInfoBadDialog(phoneValidMessage);
            isValid = false;
        }
        return isValid;
    }


    /**
     * Fills the form from tempUserInfo and sets the flags. It reads the stored user for the title
     * and terms block, and finishes by building the address autocomplete.
     */
    private void initViews() {
        User user= ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser();
        // With no client info yet, show the title and the terms block and hide Done until they are
        // ticked; terms already accepted hide the block again and show Done.
        if (user.getClientInfo() == null) {
            toolbarTitle.setVisibility(View.VISIBLE);
            licenseParentLayout.setVisibility(View.VISIBLE);
            doneActionLayout.setVisibility(View.GONE);
        }
        // Accepted terms override the previous branch, so a user with no client info but accepted
        // terms sees Done straight away.
        if (user.isTermsAccepted()) {
            licenseParentLayout.setVisibility(View.GONE);
            doneActionLayout.setVisibility(View.VISIBLE);
        }
        // The default country code is a placeholder; the stored phones below overwrite it when
        // there are any.
        phone.setText(getString(R.string.defult_code_contry));
        // A non-zero id means the profile already exists, so done will update instead of create
        // and will not open MainActivity unless IS_TERMINATE is set.
        if (tempUserInfo.getId() != 0) {
            isCreated = true;
            isCreateUserActivity = false;
        }
        if (tempUserInfo.getAdditionalPhones() != null && tempUserInfo.getAdditionalPhones().size() > 0) {
            phone.setText(tempUserInfo.getAdditionalPhones().get(0));
            // The list is split back into the field and the adapter. For example, ["+111", "+222",
            // "+333"] puts "+111" in the phone field and gives the adapter ["+222", "+333"].
            List<String> listAdditionalPhones = tempUserInfo.getAdditionalPhones().subList(1, tempUserInfo.getAdditionalPhones().size());
            clientPhoneAdapter.setAdditionalPhones(listAdditionalPhones);
        }
        // Both coordinates must be non-zero. A LocationModel is rebuilt from the stored texts, and
        // updateLocation geocodes it again and refreshes the location field and phone code.
        if (tempUserInfo.getLat() != 0 && tempUserInfo.getLng() != 0) {
            locationModel = new LocationModel();
            locationModel.setLatLng(new com.google.android.gms.maps.model.LatLng(tempUserInfo.getLat(), tempUserInfo.getLng()));
            locationModel.setLocation(tempUserInfo.getCountryText() + ", " + tempUserInfo.getCityText());
            locationModel.setCity(tempUserInfo.getCityText());
            locationModel.setCountry(tempUserInfo.getCountryText());
            updateLocation(locationModel);
        }
        if (tempUserInfo.getAddress() != null && !tempUserInfo.getAddress().isEmpty()) {
            address.setText(tempUserInfo.getAddress());
        }
        // A stored address comment opens the collapsed comment section through addComment.
        if (tempUserInfo.getAddressComment() != null && !tempUserInfo.getAddressComment().isEmpty()) {
            comment.setText(tempUserInfo.getAddressComment());
            addComment();
        }

        // Capitalises each word of the name and turns off suggestions.
        name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Registers the name and location fields with HandlerErrors for its empty-field error
        // type.
        HandlerErrors handlerErrors = new HandlerErrors(getContext());
        handlerErrors.add(name, HandlerErrors.TYPE_ERROR.EMPTY);
        handlerErrors.add(location, HandlerErrors.TYPE_ERROR.EMPTY);

        // This must come last, because it reads the city and coordinates set above for the search
        // base and bounds.
        setupAutocompleteLogic();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.client_profilel_back)
    public void back() {
        onBackPressed();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.client_profile_edit_license_layout)
    public void termOnClick() {
        TermsOfUseActivity.start(this);
    }

    /**
     * Does nothing unless the primary phone is valid. A new blank row is added only when the list
     * is empty or its last row is valid, so repeated taps cannot stack several blank rows.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.add_phone)
    public void addPhone() {

        if (validator.isPhoneValid(getPrimaryPhone())) {
            if (clientPhoneAdapter.getItemCount() > 0) {
                if (validator.isPhoneValid(clientPhoneAdapter.getAdditionalPhones().get(clientPhoneAdapter.getItemCount() - 1)))
                    clientPhoneAdapter.addEmptyPhoneItem();
            } else clientPhoneAdapter.addEmptyPhoneItem();

            // A new ArrayList is stored, so tempUserInfo keeps a snapshot of the adapter's list at
            // this moment.
            tempUserInfo.setAdditionalPhones(new ArrayList<>(clientPhoneAdapter.getAdditionalPhones()));
        }
    }


    /**
     * Reads the masked field through getTextValue and trims it; done and addPhone both use this
     * value.
     */
    private String getPrimaryPhone() {
        return phone.getTextValue().trim();
    }

    private View getPhoneRecyclerLastChild() {
        return phonesRecycler.getChildAt(clientPhoneAdapter.getItemCount() - 1);
    }


    @SuppressWarnings("unused")
    @OnClick(R.id.add_comment)
    public void addComment() {
        // Shows the comment field, hides the add button and asks for the soft keyboard. initViews
        // also calls this to expand a comment that is already stored.
        l_comment.setVisibility(View.VISIBLE);
        add_comment.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(comment, InputMethodManager.SHOW_IMPLICIT);
    }

    @OnClick({R.id.img_location, R.id.location})
    protected void handleLocationSelection() {
        // The chosen place comes back in onActivityResult under LOCATIONS and is applied by
        // updateLocation.
        LocationSelectActivity.startLocation(this, LOCATIONS);
    }

    /**
     * Asks for storage read permission each time. When it is granted, PhotoCaptureTool handles the
     * capture with an empty callback; when it is denied, an error dialog is shown instead.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.avatar)
    public void avatarOnClick() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    if (granted) {
                                PhotoCaptureTool photoCaptureTool=new PhotoCaptureTool();
                                photoCaptureTool.getUserPhoto(getActivity(), avatar, photoPath -> {});
                    } else {
                        DialogError dialogError = new DialogError();
                        Bundle data = new Bundle();
                        // DialogError reads its message from the "errormessage" argument key.
                        data.putString("errormessage", getString(R.string.permission_not_granted_error_msg));
                        dialogError.setArguments(data);
                        dialogError.show(getSupportFragmentManager(), "PermissionErrorDialog");
                    }
                });
    }

    /**
     * Rebuilds the address autocomplete. It replaces the Google API client, sets a click handler
     * that resolves the chosen place's coordinates, and attaches a suggestion adapter biased
     * toward the current city and coordinates.
     */
    private void setupAutocompleteLogic() {
        // The previous client is disconnected before being replaced, so only the newest one stays
        // connected; onDestroy disconnects the last one.
        if (googleApiClient != null) googleApiClient.disconnect();
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build();
        mGoogleApiClient.connect();
        googleApiClient = mGoogleApiClient;
        address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final AutocompletePrediction rawData = adapter.getDataItem(position);
                final String placeId = rawData.getPlaceId();

                // The place is resolved asynchronously, so lat and lng arrive later, while the
                // address text is set at once below.
                PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId);
                placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
                    @Override
                    public void onResult(PlaceBuffer places) {
                        // A failed lookup leaves the coordinates unchanged. The buffer is released
                        // on both paths.
                        if (!places.getStatus().isSuccess()) {
                            places.release();
                            return;
                        }
                        Place place = places.get(0);
                        LatLng coordinates = place.getLatLng();
                        tempUserInfo.setLat(coordinates.latitude);
                        tempUserInfo.setLng(coordinates.longitude);
                        places.release();
                    }
                });
                address.setText(rawData.getPrimaryText(null).toString());
            }
        });
        // The adapter is built with the location field's text, and its base search string comes
        // from the stored city.
        adapter = new GooglePlacesAutocompleteAdapter(
                getActivity(), mGoogleApiClient, R.layout.autocomplete_list_item, location.getText().toString());
        adapter.setBaseSearchString(LocationStaticMethods.locationToString(tempUserInfo.getCity()));

        // Bounds span 0.1 degrees on each side of the stored point. For example, 50.45, 30.52
        // gives corners 50.35, 30.42 and 50.55, 30.62. The bias is skipped unless both coordinates
        // are positive.
        if (tempUserInfo != null && tempUserInfo.getLat() > 0 && tempUserInfo.getLng() > 0) {
            LatLngBounds bounds = new LatLngBounds(new LatLng(tempUserInfo.getLat() - 0.1, tempUserInfo.getLng() - 0.1),
                    new LatLng(tempUserInfo.getLat() + 0.1, tempUserInfo.getLng() + 0.1));
            adapter.setmBounds(bounds);
        }

        address.setAdapter(adapter);
    }

    /**
     * Repeats setupAutocompleteLogic step for step. updateLocation calls it after the city and
     * coordinates change, so suggestions follow the new area.
     */
    @SuppressWarnings("unused")
    void updateAutoComlite() {

        if (googleApiClient != null) googleApiClient.disconnect();
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build();
        mGoogleApiClient.connect();
        googleApiClient = mGoogleApiClient;
        address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final AutocompletePrediction rawData = adapter.getDataItem(position);
                final String placeId = rawData.getPlaceId();

                PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId);
                placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
                    @Override
                    public void onResult(PlaceBuffer places) {
                        if (!places.getStatus().isSuccess()) {
                            places.release();
                            return;
                        }
                        Place place = places.get(0);
                        LatLng coordinates = place.getLatLng();
                        tempUserInfo.setLat(coordinates.latitude);
                        tempUserInfo.setLng(coordinates.longitude);
                        places.release();
                    }
                });
                address.setText(rawData.getPrimaryText(null).toString());
            }
        });
        adapter = new GooglePlacesAutocompleteAdapter(getActivity(), mGoogleApiClient, R.layout.autocomplete_list_item, location.getText().toString());
        adapter.setBaseSearchString(LocationStaticMethods.locationToString(tempUserInfo.getCity()));

        if (tempUserInfo != null && tempUserInfo.getLat() > 0 && tempUserInfo.getLng() > 0) {
            LatLngBounds bounds = new LatLngBounds(new LatLng(tempUserInfo.getLat() - 0.1, tempUserInfo.getLng() - 0.1),
                    new LatLng(tempUserInfo.getLat() + 0.1, tempUserInfo.getLng() + 0.1));
            adapter.setmBounds(bounds);
        }

        address.setAdapter(adapter);
    }

    /**
     * Picking a country clears the street address and coordinates, because they belong to the
     * previous area.
     */
    public void saveCountryData(Country country) {
        tempUserInfo.setCountry(country);
        tempUserInfo.setCountryId(country.getId());
        clearUserAddressData();
    }

    /**
     * Same as saveCountryData, but for the city, which also changes the autocomplete's base search
     * string on the next rebuild.
     */
    public void saveCityData(City city) {
        tempUserInfo.setCity(city);
        tempUserInfo.setCityId(city.getId());
        clearUserAddressData();
    }

    /**
     * Zeroed coordinates also mean initViews will not rebuild a location from them, and the
     * autocomplete bounds are skipped.
     */
    private void clearUserAddressData() {
        tempUserInfo.setLng(0.0);
        tempUserInfo.setLat(0.0);
        tempUserInfo.setAddress("");
    }

    @OnCheckedChanged(R.id.activity_login_licence_check)
    public void onCheck(CheckBox checked) {
        // Done is visible only while the terms box is ticked.
        doneActionLayout.setVisibility(checked.isChecked() ? View.VISIBLE : View.GONE);
    }

    private LocationModel locationModel;
    private GooglePlacesAutocompleteAdapter adapter;
    private GoogleApiClient googleApiClient;

    /**
     * Dispatches results by request code. LOCATIONS applies the chosen place, 125 may send a local
     * broadcast, and any other code may carry an avatar image.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case LOCATIONS:
                if (resultCode == Activity.RESULT_OK) {
                    // The result is ignored unless it is OK; an OK result's model is kept in
                    // locationModel and applied.
                    locationModel = (LocationModel) data.getParcelableExtra(LocationSelectActivity.LOCATION_RESULT);
                    updateLocation(locationModel);
                }
                break;

            // On OK, a local "location_detection_enabled" broadcast is sent. Every branch calls
            // super and returns, so the super call at the end is not made twice.
            case 125:
                switch (resultCode) {
                    case RESULT_OK:
                        Intent intent = new Intent("location_detection_enabled");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    case RESULT_CANCELED:
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        return;

                }
            default:
                // Minus one is Activity.RESULT_OK. Code 111 takes its Uri from
                // ImageUtils.mCurrentFilePhotoUri, and code 112 from the result intent's data. Any
                // other code leaves filePath null.
                if (resultCode == -1) {
                    filePath = null;
                    if (requestCode == 111) {
                        filePath = ImageUtils.mCurrentFilePhotoUri;
                    } else if (requestCode == 112) {
                        filePath = data.getData();
                    }
                    if (filePath != null) {
                        Intent intent = new Intent("captured_image_path_event");
                        intent.putExtra("image_path", filePath);
                        // The preview is decoded at up to 500 by 500. Passing the old controller
                        // lets Fresco reuse it when the avatar image is swapped.
                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(filePath)
                                .setResizeOptions(new ResizeOptions(500, 500))
                                .build();
                        DraweeController controller = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                                .setOldController(avatar.getController()))
                                .setImageRequest(request)
                                .build();
                        avatar.setController(controller);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void updateLocation(LocationModel locationModel) {
        IServerApi api = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
        tempUserInfo.setLat(locationModel.getLatLng().latitude);
        tempUserInfo.setLng(locationModel.getLatLng().longitude);
        // The server result updates the primary phone's default code, the adapter's country code
        // and the stored country. Errors go to showError.
        ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().getLocationData(locationModel.getLatLng())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response, throwable) -> {
                    if (response != null) {
                        setDefaultCode(response.getCountry().getPhoneCode());
                        clientPhoneAdapter.setCountryCode(response.getCountry().getPhoneCode());
                        tempUserInfo.setCountry(response.getCountry());
                    }
                    if (throwable != null) {
                        showError(throwable);
                    }
                });

        // Geocoding runs on the io thread and keeps the first address returned. The server
        // fallback is subscribed only when the geocoder yields nothing, and it takes the first
        // result that has both the locality and country types.
        Single.just(locationModel)
                .map(ignored -> {
                    Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                    List<Address> addresses = new ArrayList<>();
                    try {
                        addresses = geocoder.getFromLocation(locationModel.getLatLng().latitude, locationModel.getLatLng().longitude, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return addresses;
                })
                .filter(addresses -> !addresses.isEmpty())
                .flatMapObservable(list -> Observable.fromIterable(list))
                .map(address -> new GoogleAddress(address.getCountryName(), address.getLocality()))
                .firstElement()
                .switchIfEmpty(
                        api.getGoogleLocation(new Location(locationModel.getLatLng().longitude, locationModel.getLatLng().latitude))
                                .flatMapObservable(list -> Observable.fromIterable(list))
                                .filter(location -> location.isLocationContainsType("locality") && location.isLocationContainsType("country"))
                                .firstElement()
                                .map(location -> new GoogleAddress(location.getCountryName(), location.getCityName()))
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(address -> {
                            // Null names become empty strings, so the field never shows "null".
                            String city = "";
                            String country = "";
                            if (address.getCity() != null) {
                                city = address.getCity();
                            }
                            if (address.getCountry() != null) country = address.getCountry();
                            // A City linked to a Country is built from the names only and stored,
                            // so the city validator and the autocomplete base search see the new
                            // city.
                            Country countryBrended = new Country();
                            countryBrended.setTitle(country);
                            City cityBrended = new City();
                            cityBrended.setTitle(city);
                            cityBrended.setCountry(countryBrended);
                            tempUserInfo.setCountryText(country);
                            tempUserInfo.setCityText(city);
                            tempUserInfo.setLat(locationModel.getLatLng().latitude);
                            tempUserInfo.setLng(locationModel.getLatLng().longitude);
                            tempUserInfo.setCity(cityBrended);

                            // For example, country "France" and city "Lyon" show "France, Lyon".
                            location.setText(country + ", " + city);
                            // The autocomplete is rebuilt so its base search and bounds use the
                            // new city and coordinates.
                            updateAutoComlite();
                        },
                        throwable -> throwable.printStackTrace());


    }

    /**
     * The field is replaced only if it is empty or still shows the last default code. For example,
     * with a default of "+380" and the field showing "+380", code "33" sets "+33". A number the
     * user typed is kept. The raw code becomes the new default.
     */
    public void setDefaultCode(String phoneCone) {
        String currentField = phone.getTextValue();
        if (currentField.equals(defaultPhoneCode) || currentField.isEmpty()) {
            phone.setText("+" + phoneCone);
        }
        defaultPhoneCode = phoneCone;
    }

    public void setName(String name) {
        this.name.setText(name);
    }

    @SuppressWarnings("unused")
    public void setEmail(String email) {
    }

    /**
     * SimpleDraweeView loads the image from the given URL string.
     */
    public void setAvatarImageUrl(String avatarImageUrl) {
        this.avatar.setImageURI(avatarImageUrl);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides any progress dialog still showing when the screen stops.
        showProgressDialog(false);
    }

    @Override
    protected void onDestroy() {
        // Disconnects the last Google API client that the autocomplete setup created.
        if (googleApiClient != null) googleApiClient.disconnect();
        super.onDestroy();
    }
}
