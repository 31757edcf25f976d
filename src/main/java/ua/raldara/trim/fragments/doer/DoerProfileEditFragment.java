/*
 * Lets a user fill in and send a doer profile: name, photo, phones, category, services, tags,
 * schedule, city, address and self-arrive options. All edits live in mTempUserInfo, a copy of the
 * self user's doer info that survives this fragment's view being rebuilt. showUserDataOnDisplay
 * copies it into the views on resume, and saveUserDataFromDisplay copies the views back on pause
 * and before opening another screen or dialog. Country, city, schedule, service and category
 * choices come back through listener methods that write into the same copy. ok validates, stores
 * the copy on the self user, writes it through UserDataManager, then optionally uploads the photo
 * and navigates on, while location permission, settings and Places autocomplete supply coordinates
 * that narrow address suggestions.
 */
package ua.raldara.trim.fragments.doer;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.db.interfaces.IDao;
import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.retrofit.model.category.SubCategory;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.TrimApp;
import ua.raldara.trim.activity.MainActivity;
import ua.raldara.trim.adapters.DoerPhoneAdapter;
import ua.raldara.trim.adapters.GooglePlacesAutocompleteAdapter;
import ua.raldara.trim.adapters.ServiceAdapter;
import ua.raldara.trim.adapters.TagsAdapter;
import ua.raldara.trim.dialogs.DialogError;
import ua.raldara.trim.dialogs.DialogFragmentOkListener;
import ua.raldara.trim.dialogs.DialogTools;
import ua.raldara.trim.dialogs.DoerAddServiceDialog;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.LocationSaveListener;
import ua.raldara.trim.fragments.ScheduleSaveListener;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.graph.DaySchedule;
import ua.raldara.trim.network.response.graph.Schedule;
import ua.raldara.trim.network.response.reference.City;
import ua.raldara.trim.network.response.reference.Country;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.response.user.UserSettingsData;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.service.location.LocationStaticMethods;
import ua.raldara.trim.storage.dao.CategoryDao;
import ua.raldara.trim.storage.dao.DoerEntityDao;
import ua.raldara.trim.storage.dao.UserSettingsDao;
import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.storage.userlayer.UserDataManager;
import ua.raldara.trim.tools.DeviceTools;
import ua.raldara.trim.tools.DoerScheduleTools;
import ua.raldara.trim.tools.PermissionStateChangeReceiver;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.ResizeText;
import ua.raldara.trim.tools.image.PhotoCaptureTool;
import ua.raldara.trim.tools.text.HandlerErrors;
import ua.raldara.trim.tools.text.HandlerErrors.TYPE_ERROR;
import ua.raldara.trim.tools.text.MaskedEditText;
import ua.raldara.trim.tools.text.StringTools;
import ua.raldara.view.listscroll.ListScroll;

/**
 * Fragment for profile's editing
 */
public class DoerProfileEditFragment extends BaseFragment implements DialogFragmentOkListener, LocationSaveListener, ScheduleSaveListener, DoerAddServiceDialog.CallBack {

    /**
     * Fields filled by ButterKnife.bind in onCreateView; they are null before that and after the
     * binder's unbind, so touch them only while a view exists.
     */
    @Bind(R.id.name) EditText name;

    @Bind(R.id.location) EditText location;
    @Bind(R.id.time_work) EditText time_work;
    @Bind(R.id.phone) MaskedEditText phone;
    @Bind(R.id.address) AppCompatAutoCompleteTextView address;
    @Bind(R.id.et_category) EditText et_category;
    @Bind(R.id.comment) EditText comment;
    @Bind(R.id.comment_service) EditText comment_service;
    @Bind(R.id.tags) EditText tags;

    @Bind(R.id.img_back) ImageView img_back;
    @Bind(R.id.img_location) ImageView img_location;
    @Bind(R.id.img_category) ImageView img_category;

    @Bind(R.id.avatar) SimpleDraweeView avatar;

    @Bind(R.id.list_phones) ListScroll scrollPhones;//scroll_view phones
    @Bind(R.id.list_service) ListScroll scrollServices;//scroll_view services
    @Bind(R.id.list_tags) ListScroll scrollTags;//scroll_view tags

    @Bind(R.id.l_comment) TextInputLayout l_comment;
    @Bind(R.id.add_comment) LinearLayout add_comment;

    @Bind(R.id.client_profilel_back) LinearLayout l_back;
    @Bind(R.id.l_click_leaving_at) RelativeLayout l_click_leaving_at;
    @Bind(R.id.l_swich_leaving_at) LinearLayout l_swich_leaving_at;
    @Bind(R.id.swich_leaving_at) SeekBar swich_leaving_at;
    @Bind(R.id.self_arrive_input_layout_comment) TextInputLayout selfArriveInputLayoutComment;
    @Bind(R.id.self_arrive_comment) TextView selfArriveComment;

    @Bind(R.id.l_done) LinearLayout doneActionLayout;

    /**
     * Adapters are created in onCreateView for the three ListScroll views, so each new view gets
     * fresh adapters while the lists below and mTempUserInfo stay on the fragment.
     */
    private DoerPhoneAdapter phoneAdapter;
    private TagsAdapter tagsAdapter;
    private ServiceAdapter serviceAdapter;

    /**
     * listAdditionalPhones and listTags are pointed at the profile's own lists in
     * showUserDataOnDisplay; listServices keeps its identity and is cleared and refilled instead.
     */
    private List<String> listAdditionalPhones = new ArrayList<>();
    private List<String> listTags = new ArrayList<>();
    private List<Service> listServices = new ArrayList<>();

    /**
     * Work categories read from the local database by getCategories; an empty list means base data
     * has not arrived and leads to syncBaseData.
     */
    private List<WorkCategory> categories = new ArrayList<>();
    /**
     * Variable for saving doer's info during possible transitions
     */
    DoerInfo mTempUserInfo = null;
    /**
     * Temporary category for doers
     */
    private int mTempCategoryId;

    /**
     * Shared photo picker; the callback passed in selectPicture stores the chosen path.
     */
    private PhotoCaptureTool photoCaptureTool = new PhotoCaptureTool();

    /**
     * Local path of a newly picked photo; when it is non-null after a successful write,
     * writeDoerCallBack uploads this file before leaving the screen.
     */
    String filePath = null;
    /**
     * Places autocomplete adapter for the address field. saveDoerLocationData narrows its search
     * bounds, so it must exist before location fixes arrive, which initViews ensures by setting it
     * up before getLocationData.
     */
    GooglePlacesAutocompleteAdapter adapter;
    /**
     * Last device fix from locationListener, passed to the country selection screen; null until a
     * fix arrives.
     */
    Location currentLocation;
    /**
     * The doer flag as it was when done was pressed, before ok() switched it to the doer role.
     */
    boolean wasDoer;
    /**
     * Two separate Play services clients: placesApiClient backs autocomplete and place lookups,
     * and locationApiClient backs the settings check and location updates. onDestroyView
     * disconnects both.
     */
    private GoogleApiClient placesApiClient;
    private GoogleApiClient locationApiClient;
    /**
     * Self-saving watchers are kept in fields so they can be removed: setupSelfSavingLogic
     * replaces them, and turnOffSelfSavingLogic drops them.
     */
    private TextWatcher nameWatcher, addressWatcher, commentWatcher;
    /**
     * Validator created in initViews; the fields registered with it are checked together by
     * isValid in allFieldsIsValid.
     */
    HandlerErrors handlerErrors;
    LocationPermissionChangeReceiver
            locationPermissionChangeReceiver = new LocationPermissionChangeReceiver();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, container, savedInstanceState);

        // parentLayout is a BaseFragment field, and binding fills every @Bind field from this
        // layout.
        parentLayout = layoutInflater.inflate(R.layout.doer_profile_edit, container, false);
        ButterKnife.bind(this, parentLayout);

        // mTempUserInfo stays on this instance across onDestroyView, so coming back from the
        // country or schedule screen keeps the edits instead of reloading the stored profile.
        if (mTempUserInfo == null) {

            Gson serializer = TrimApp.getInstance().getSerializer();

            if (TrimApp.getInstance() != null && TrimApp.getInstance().getSelfUser() != null) {
                // The Gson round trip gives an independent copy, so editing does not touch the
                // self user's doer info until ok stores it. When the user has no doer info the
                // copy comes back null, and a blank DoerInfo carrying only the user id is used.
                String stringDoerInfo = serializer.toJson(TrimApp.getInstance().getSelfUser().getDoerInfo());
                mTempUserInfo = serializer.fromJson(stringDoerInfo, DoerInfo.class);
                if (mTempUserInfo == null) {
                    mTempUserInfo = new DoerInfo();
                    mTempUserInfo.setUserId(TrimApp.getInstance().getSelfUser().getId());
                }
            }
        }
        //инит телефонов
        phoneAdapter = new DoerPhoneAdapter(getContext(), scrollPhones, listAdditionalPhones);
        scrollPhones.setAdapter(phoneAdapter, false);

        //инит сервисов
        Currency currency = Currency.getInstance(Locale.getDefault());
        // Prices in the service list are labelled with the currency of the device's default
        // locale, while the add-service dialog uses the profile country's currency.
        serviceAdapter = new ServiceAdapter(getContext(), scrollServices, listServices, currency.getCurrencyCode(), new IOnItemClickListener() {
            @Override
            public void onClick(Object object, int position) {
                // Tapping a service row reopens the dialog with that service, so onResult can
                // replace it in place.
                editService((Service) object, position);
            }
        });
        scrollServices.setAdapter(serviceAdapter, false);

        //инит метки
        tagsAdapter = new TagsAdapter(getContext(), scrollTags, listTags);
        scrollTags.setAdapter(tagsAdapter, true);

        // initViews runs after the adapters exist and before onResume, where showUserDataOnDisplay
        // fills the views.
        initViews();

        return parentLayout;
    }

    private void editService(Service data, int position) {
        // A null service opens the dialog for a new one. Its result comes back to onResult, as
        // this fragment is its target in the same manager.
        DoerAddServiceDialog dlg = new DoerAddServiceDialog();
        // The dialog is not cancelable, so it closes only through its own actions.
        dlg.setCancelable(false);
        dlg.setService(data);
        // The country's currency labels the price; with no country chosen yet the label is empty.
        dlg.setCurrenceText(mTempUserInfo.getCountry() != null ? mTempUserInfo.getCountry().getCurrency() : "");
        dlg.setTargetFragment(this, 0);
        dlg.show(getFragmentManager(), DoerAddServiceDialog.class.getSimpleName());
    }

    /**
     * An edited service replaces the one it was opened with; a new one is added to the list.
     */
    @Override
    public void onResult(Service service, Service editService) {
        // indexOf matches by Service.equals against the edited original. A new service arrives
        // with editService null, which is not in the list, so indexOf returns -1 and the service
        // is appended. Example: for a list [A, B] where B is edited into B2, index 1 is set to B2,
        // giving [A, B2].
        int position = serviceAdapter.getServiceList().indexOf(editService);
        if (position >= 0) {
            serviceAdapter.getServiceList().set(position, service);
        } else {
            serviceAdapter.getServiceList().add(service);
        }
        serviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are refilled from mTempUserInfo on every resume, including the return from the
        // location, schedule or photo screens.
        showUserDataOnDisplay();
    }

    @Override
    public void onPause() {
        // Watchers come off before the views are read, and saveUserDataFromDisplay then captures
        // every field, including changes the watchers skip, such as cleared text.
        turnOffSelfSavingLogic();
        saveUserDataFromDisplay();
        super.onPause();
    }

    @Override
    public void onStart() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // The receivers are registered only between onStart and onStop, so broadcasts sent while
        // the fragment is stopped are not seen.
        localBroadcastManager.registerReceiver(locationSettingsStateReceiver,
                new IntentFilter("location_detection_enabled"));
        localBroadcastManager.registerReceiver(locationPermissionChangeReceiver, new IntentFilter("permission_change_action"));
        super.onStart();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.unregisterReceiver(locationSettingsStateReceiver);
        localBroadcastManager.unregisterReceiver(locationPermissionChangeReceiver);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Updates are removed while the client is still connected, because stopLocationUpdates
        // skips removal on a disconnected client.
        stopLocationUpdates();
        if (locationApiClient != null) {
            locationApiClient.disconnect();
        }
        if (placesApiClient != null) {
            placesApiClient.disconnect();
        }
        super.onDestroyView();
    }

    private void stopLocationUpdates() {
        if (locationApiClient != null && locationApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(locationApiClient, locationListener);
        }
    }

    /**
     * Initialization of appropriate views on a screen
     */
    private void initViews() {
        //имя юзера

        name.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);

        //телефон
        phone.setMask(getString(R.string.mask_tel));
        // The mask is set before the default code is written, so the code appears in masked form.
        // showUserDataOnDisplay later overwrites it with the stored first phone when there is one.
        phone.setText(getString(R.string.defult_code_contry));

        // Name, phone, category, schedule, location and address are required; isValid and
        // isEmptyPhoneError later check them and mark errors on the fields.
        handlerErrors = new HandlerErrors(getContext());
        handlerErrors.add(name, TYPE_ERROR.EMPTY);
        handlerErrors.addPhone(phone, TYPE_ERROR.EMPTYPHONE);
        handlerErrors.add(et_category, TYPE_ERROR.EMPTY);
        handlerErrors.add(time_work, TYPE_ERROR.EMPTY);
        handlerErrors.add(location, TYPE_ERROR.EMPTY);
        handlerErrors.add(address, TYPE_ERROR.EMPTY);

        name.setCustomSelectionActionModeCallback(actionModeCallback);
        phone.setCustomSelectionActionModeCallback(actionModeCallback);
        comment.setCustomSelectionActionModeCallback(actionModeCallback);
        comment_service.setCustomSelectionActionModeCallback(actionModeCallback);
        tags.setCustomSelectionActionModeCallback(actionModeCallback);

        // The whole row toggles self-arrive through onClickListener, and the SeekBar only holds a
        // two-state value of 0 or 1.
        l_click_leaving_at.setOnClickListener(onClickListener);

        getCategories();
        // An empty category table triggers a base-data sync.
        if (categories.size() == 0) {
            //А базовые данные ещё не пришли :-(
            syncBaseData();
        }

        // Autocomplete is set up before getLocationData because location fixes write bounds into
        // adapter.
        setupAutocompleteLogic();
        // getLocationData starts now only when this check reports the permission granted;
        // otherwise LocationPermissionChangeReceiver can start it after the user answers.
        if(PermissionStateChangeReceiver.isPermissionGranted(
                getActivity(), getString(R.string.location_permission_request_msg),
                getString(R.string.permission_allow_btn_text),
                getString(R.string.permission_disable_btn_text),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                1)) {
            getLocationData();
        }
    }


    private void getCategories() {
        CategoryDao categoryDao = new CategoryDao();
        // Replaces categories with every category in the local database. It is called again before
        // the category dialog, so rows saved by a later sync become visible.
        categories = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getDBManager().getCategoryDao().getAll();
    }

    /**
     * MainActivity's base-data sync; another host (OneFragmentActivity) asks for the categories
     * itself, as the newer screens do.
     */
    private void syncBaseData() {
        // Under MainActivity the activity's own sync is used, and nothing else runs here.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).syncBaseData();
            return;
        }
        IDao<WorkCategory> categoryDao = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getDBManager().getCategoryDao();
        // The result is handled on the main thread. On success the table is cleared and refilled,
        // with each icon path prefixed with BASE_URL, so an icon "/ico/a.png" becomes BASE_URL +
        // "/ico/a.png". On failure list is null and the throwable is dropped, leaving the table as
        // it was. The categories field is not refreshed here; getCategories picks up the new rows
        // later.
        ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().getCategory()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list, throwable) -> {
                    if (list != null) {
                        categoryDao.clearAllTableData();
                        for (WorkCategory category : list) {
                            category.setIco(UserApi.BASE_URL + category.getIco());
                            categoryDao.save(category);
                        }
                    }
                });
    }

    /**
     * Method for uploading and representing current data on a screen
     */
    private void showUserDataOnDisplay() {

        selfArriveComment.setText(mTempUserInfo.getSelfArriveComment());

        // Reapplies a category picked in the dialog, since mTempCategoryId outlives the view.
        initWorkCategory();

        // Photo sources are tried in order: a full server URL is loaded as is, then a freshly
        // picked local file, then the stored relative path prefixed with BASE_URL. With no photo
        // at all a placeholder drawable is shown.
        if (mTempUserInfo.getPhoto() != null) {
            if (mTempUserInfo.getPhoto().startsWith(UserApi.BASE_URL)) {
                Glide.with(this).load(mTempUserInfo.getPhoto()).into(avatar);
            } else if (filePath != null) {
                Glide.with(this).load(filePath).into(avatar);
            } else if (mTempUserInfo.getPhoto() != null) {
                Glide.with(this).load(UserApi.BASE_URL + mTempUserInfo.getPhoto()).into(avatar);
            }
        } else {
            Glide.with(getActivity()).load(R.drawable.mister_doer).into(avatar);
        }

        name.setText(mTempUserInfo.getName());

        // A stored phone list fills the main field from its first entry and hands the list to the
        // extra-phones adapter. saveUserDataFromDisplay builds the list in the same order, with
        // the main phone first.
        if (mTempUserInfo.getAdditionalPhones() != null) {
            if (mTempUserInfo.getAdditionalPhones().size() > 0) {
                phone.setText(mTempUserInfo.getAdditionalPhones().get(0));
                listAdditionalPhones = mTempUserInfo.getAdditionalPhones();
            }
            phoneAdapter.updateDataSet(listAdditionalPhones);
            phoneAdapter.notifyDataSetChanged();
        }

        // Once the profile has categories, the field is locked and shows the title of the first
        // entry's sub-category from the sub-category table. Only a profile without categories can
        // pick one.
        if (mTempUserInfo.getCategoryIds().size() == 0) {
            et_category.setEnabled(true);
        } else {
            et_category.setEnabled(false);
            IDao<SubCategory> subCategoryDao = ModuleManager.getDefaultModuleManager().getLocalManagers()
                    .getDataManager().getDBManager().getSubCategoryDao();
            et_category.setText(subCategoryDao.getById(((SubCategory) mTempUserInfo.getCategoryIds().get(0)).getId()).getTitle());
        }

        if (mTempUserInfo.getServices() == null) {
            mTempUserInfo.setServices(new LinkedList<Service>());
        }

        // Sorts services by creation time ascending and then reverses them, so the newest comes
        // first: times 100, 300, 200 become 300, 200, 100. A service without a time compares equal
        // to any other.
        Collections.sort(mTempUserInfo.getServices(), new Comparator<Service>() {
            @Override
            public int compare(Service lService, Service rService) {
                int result = 0;
                if (lService.getCreatedAt() != null && rService.getCreatedAt() != null)
                    result = Long.valueOf(lService.getCreatedAt().getTime()).compareTo(rService.getCreatedAt().getTime());

                return result;
            }
        });
        Collections.reverse(mTempUserInfo.getServices());
        // listServices keeps its identity: it is cleared and refilled from the sorted profile list
        // before the adapter is refreshed.
        listServices.clear();
        listServices.addAll(mTempUserInfo.getServices());
        serviceAdapter.updateDataSet(listServices);
        serviceAdapter.notifyDataSetChanged();

        String timeWork = scheduleToString();
        time_work.setText(timeWork);

        //местонахождение
        String strLocation = LocationStaticMethods.locationToString(mTempUserInfo.getCity());
        // The location text is written only when the city gives a non-empty string, and ResizeText
        // is attached to fit it after layout.
        if (!TextUtils.isEmpty(strLocation)) {
            location.setText(strLocation);
            location.getViewTreeObserver().addOnGlobalLayoutListener(new ResizeText(getActivity(), location));
        }

        //адрес
        String st = mTempUserInfo.getAddress();
        if (st != null) {
            address.setText(st);
        }

        //доп информация к адресу
        st = mTempUserInfo.getAddressComment();
        // A non-empty address comment shows its input and hides the add-comment button. With no
        // comment the input is hidden and the button keeps its current visibility.
        if (st != null && st.length() > 0) {
            l_comment.setVisibility(View.VISIBLE);
            add_comment.setVisibility(View.GONE);
            comment.setText(st);
        } else {
            l_comment.setVisibility(View.GONE);
        }

        //свитч свой выезд на заявку
        if (mTempUserInfo.getSelfArrive()) {
            // Progress 1 means self-arrive is on and 0 means off; the background and the comment
            // input follow it, matching onClickListener.
            swich_leaving_at.setProgress(1);
            l_swich_leaving_at.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_accent));
            selfArriveInputLayoutComment.setVisibility(View.VISIBLE);
        } else {
            l_swich_leaving_at.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_gray));
            swich_leaving_at.setProgress(0);
            selfArriveInputLayoutComment.setVisibility(View.GONE);
        }

        //доп информация к сервису
        st = mTempUserInfo.getComment();
        if (st != null) {
            comment_service.setText(st);
        }
        //теги
        listTags = mTempUserInfo.getTags();
        // The tags adapter gets the profile's own tag list, the same list listTags now points at
        // and addTag appends to.
        tagsAdapter.updateDataSet(listTags);
        tagsAdapter.notifyDataSetChanged();

        // Watchers are attached last, after every setText above, so filling the views does not run
        // them.
        setupSelfSavingLogic();
    }

    private List<View> getAllPhonesViews() {
        // The main phone field comes first, followed by the rows of extra phones, for the
        // empty-phone check.
        List<View> listPhones = new ArrayList<>();
        listPhones.add(phone);
        listPhones.addAll(phoneAdapter.getListView());
        return listPhones;
    }

    private void initWorkCategory() {
        // The category chosen in the list goes to the profile as its sub-categories, the model's
        // form; the first one's parent names the category.
        for (WorkCategory category : categories) {
            // mTempCategoryId 0 means nothing has been picked, so a stored profile keeps its own
            // categories; otherwise the matching category's sub-categories replace them.
            if (mTempCategoryId != 0 && mTempCategoryId == category.getId()) {
                mTempUserInfo.setCategoryIds(category.getSubCategories());
            }
        }
    }

    /**
     * Method saves inputted data
     */
    private void saveUserDataFromDisplay() {
        mTempUserInfo.setName(name.getText().toString());

        // A server URL already in the profile is kept; otherwise a picked local file path is
        // stored, which writeDoerCallBack uploads after the write.
        if ((mTempUserInfo.getPhoto() == null || !mTempUserInfo.getPhoto().startsWith(UserApi.BASE_URL)) && filePath != null) {
            mTempUserInfo.setPhoto(filePath);
        }

        // The main phone is put in front of the extra phones, so main "111" with extras ["222",
        // "333"] becomes ["111", "222", "333"].
        List<String> phones = phoneAdapter.getListPhone();
        phones.add(0, phone.getText().toString());

        mTempUserInfo.setAdditionalPhones(phones);

        // Services and tags are cleared and refilled in place from their adapters, so the
        // profile's list objects stay the same.
        if (mTempUserInfo.getServices() == null)
            mTempUserInfo.setServices(new LinkedList<Service>());
        mTempUserInfo.getServices().clear();
        mTempUserInfo.getServices().addAll(serviceAdapter.getServiceList());

        String st = address.getText().toString();
        // An empty address or address comment becomes null, while empty service and self-arrive
        // comments become empty strings. trimNewLines applies to the address, address comment and
        // service comment, but not to the self-arrive comment.
        if (st.length() > 0) {
            mTempUserInfo.setAddress(StringTools.trimNewLines(st));
        } else {
            mTempUserInfo.setAddress(null);
        }
        st = comment.getText().toString();
        if (st.length() > 0) {
            mTempUserInfo.setAddressComment(StringTools.trimNewLines(st));
        } else {
            mTempUserInfo.setAddressComment(null);
        }
        st = comment_service.getText().toString();
        if (st.length() > 0) {
            mTempUserInfo.setComment(StringTools.trimNewLines(st));
        } else {
            mTempUserInfo.setComment("");
        }
        // Progress 1 is the only value read as self-arrive on.
        mTempUserInfo.setSelfArrive(swich_leaving_at.getProgress() == 1);
        String selfArriveComm = selfArriveComment.getText().toString();
        if (selfArriveComm.length() > 0) {
            mTempUserInfo.setSelfArriveComment(selfArriveComm);
        } else {
            mTempUserInfo.setSelfArriveComment("");
        }
        if (mTempUserInfo.getTags() == null)
            mTempUserInfo.setTags(new LinkedList<String>());
        mTempUserInfo.getTags().clear();
        mTempUserInfo.getTags().addAll(tagsAdapter.getListTags());
    }

    @OnClick(R.id.client_profilel_back)
    public void onBackPressed() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.l_done)
    public void ok() {

        // Checks run in order: connection, then field validation, then a non-empty location, and
        // each failure stops here. Only the connection and location failures show a dialog from
        // this method.
        if (DeviceTools.checkInternetConnection(getActivity())) {

            if (allFieldsIsValid()) {

                if (location.getText().length() > 0) {
                    // The done button stays disabled until a failure callback or the photo upload
                    // result enables it again, so the profile cannot be sent twice.
                    doneActionLayout.setEnabled(false);

                    // resolveSecondProfileCreation reads wasDoer after the write to decide whether
                    // the role settings need updating.
                    wasDoer = PreferenceUser.isDoer(getActivity());
                    PreferenceUser.setIsDoer(getActivity(), true);
                    // The views are copied into mTempUserInfo before that copy is stored on the
                    // self user.
                    saveUserDataFromDisplay();

                    showLoadingProgress("MyProgressDialog");
                    // The edited copy replaces the stored doer info before the write is sent; the
                    // self user is a fresh copy of the key store's, so it is saved back.
                    User selfUser = TrimApp.getInstance().getSelfUser();
                    selfUser.setDoerInfo(mTempUserInfo);
                    ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().saveUser(selfUser);
                    UserDataManager.writeDoer(this, writeDoerCallBack);
                } else showDialogError(getString(R.string.fill_location_message));
            }

        } else showDialogError(getString(R.string.network_issue_message));
    }

    private boolean allFieldsIsValid() {
        // All three checks run without stopping at the first failure, so each marks its own
        // errors. A false result from isEmptyPhoneError counts as invalid, and an empty service
        // list also shows a dialog.
        boolean allFieldsIsValid = true;

        if (!handlerErrors.isEmptyPhoneError(getAllPhonesViews())) {
            allFieldsIsValid = false;
        }
        if (!handlerErrors.isValid()) {
            allFieldsIsValid = false;
        }
        if (serviceAdapter.getServiceList().size() == 0) {
            showDialogError(getString(R.string.no_services));
            allFieldsIsValid = false;
        }
        return allFieldsIsValid;
    }

    /**
     * Callback realization(a method results in, after successful or a failed data transmission)
     */
    NetworkCallBack writeDoerCallBack = new NetworkCallBack() {
        @Override
        public void execute(Object networkCallResult) {

            // Runs first, so the role settings are updated before the flags below change.
            resolveSecondProfileCreation();

            // With client info present the user now has both profiles, so the second profile is
            // marked used and the register flag is cleared. directAfterWrite then sees the cleared
            // flag, sets it again and opens the doer screen.
            if (TrimApp.getInstance().getSelfUser().getClientInfo() != null) {
                PreferenceUser.setUsedSecondProfile(getActivity());
                PreferenceUser.setRegisterFlag(getActivity(), false);
            }
            // A picked photo is uploaded to the doer photo URL built from the user id, and
            // progress and navigation then wait for upLoadingPhotoListener. Without a photo the
            // flow finishes here.
            if (filePath != null) {
                File file = new File(filePath);
                NetworkRequests.upLoadingPhoto(getActivity(), listRequests).withUrl(
                        String.format(UserApi.DOER_UPLOAD_PHOTO_URL, PreferenceUser.getUserId(getActivity()))).withFile(file).obtain(DoerInfo.class, String.class, upLoadingPhotoListener);
            } else {
                dismissLoadingProgress();
                directAfterWrite();
            }
        }

        @Override
        public void informAboutError(String message) {
            // Re-enabling the button is posted to the UI thread and is skipped when the fragment
            // has no activity.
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

            // A null message closes the progress without showing a dialog.
            if (message != null) {
                showDialogError(message);
            }
        }
    };

    /**
     * Listener to handle answers to request of photo transmission
     */
    VolleyListener upLoadingPhotoListener = new VolleyListener<DoerInfo, String>() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // A 401 status ends the session through SessionUtils and leaves the progress and
            // button as they are. Any other failure closes the progress, enables done and shows a
            // network error.
            if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            } else {
                dismissLoadingProgress();
                doneActionLayout.setEnabled(true);
                showDialogError(getString(R.string.network_issue_message));
            }
        }

        @Override
        public void onResponse(DoerInfo object) {
            // The returned photo path is stored with BASE_URL prefixed, so showUserDataOnDisplay
            // later loads it as a full URL.
            dismissLoadingProgress();
            String url = UserApi.BASE_URL + object.getPhoto();
            mTempUserInfo.setPhoto(url);

            doneActionLayout.setEnabled(true);
            updateUserAvatarPath(object);
            directAfterWrite();
        }

        @Override
        public void onApiError(String error) {
            // API errors are shown on the UI thread with the server's message, after the progress
            // closes and done is enabled.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingProgress();
                    doneActionLayout.setEnabled(true);
                    showDialogError(error);
                }
            });
        }
    };

    void directAfterWrite() {
        // A cleared register flag means the profile flow is still open, so the flag is set and the
        // doer screen starts in OneFragmentActivity. Otherwise the user goes back to the previous
        // screen.
        if (!PreferenceUser.getRegisterFlag(getActivity())) {
            PreferenceUser.setRegisterFlag(getActivity(), true);
            OneFragmentActivity.start(getContext(), FactoryFragment.ID.DOER);
        } else {
            onBackPressed();
        }
    }

    @OnClick({R.id.add_phone})
    public void addPhone() {
        // A new row is added only when isEmptyPhoneError returns true for the main and extra phone
        // fields. If the profile's phone list is still empty, the trimmed main phone goes into it
        // first.
        if (handlerErrors.isEmptyPhoneError(getAllPhonesViews())) {
            if (mTempUserInfo.getAdditionalPhones().size() == 0) {
                mTempUserInfo.getAdditionalPhones().add(phone.getText().toString().trim());
            }
            phoneAdapter.addPhone();
        }
    }

    @OnClick({R.id.img_location, R.id.location})
    protected void handleLoactionSelection() {

        // Edits are copied into mTempUserInfo before this view is replaced.
        saveUserDataFromDisplay();
        Fragment fragment = FactoryFragment.getFragment(getActivity().getSupportFragmentManager(),
                FactoryFragment.ID.COUNTRY_SELECTION_FRAGMENT);
        Bundle locationData = new Bundle();
        // The last device fix, or null, goes to the country screen under user_country. The choices
        // come back through saveCountryData, saveCityData and saveDoerLocationData.
        locationData.putParcelable("user_country", currentLocation);
        fragment.setTargetFragment(this, 1025);
        fragment.setArguments(locationData);

        String fragmentTag = MainActivity.RALDARA + FactoryFragment.ID.COUNTRY_SELECTION_FRAGMENT.toString();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces this screen in whichever container holds it (MainActivity or OneFragmentActivity).
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_exit_t_b, R.anim.slide_enter_t_b);
        transaction.replace(((View) getView().getParent()).getId(), fragment, fragmentTag);
        // The transaction joins the back stack only when no fragment with this tag is in the
        // manager yet.
        if (getActivity().getSupportFragmentManager().findFragmentByTag(fragmentTag) == null) {
            transaction.addToBackStack(fragmentTag);
        }
        transaction.commit();
    }

    /**
     * При клике на поле выбора графика
     */
    @OnClick(R.id.time_work)
    protected void selectSchedule() {
        saveUserDataFromDisplay();
        Fragment fragment = FactoryFragment.getFragment(getActivity().getSupportFragmentManager(),
                FactoryFragment.ID.SCHEDULE);
        String fragmentTag = MainActivity.RALDARA + FactoryFragment.ID.SCHEDULE.toString();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        fragment.setTargetFragment(this, 1035);
        Bundle data = new Bundle();

        // An existing schedule is converted and passed to the schedule screen; with no work days
        // the screen gets an empty bundle. The result comes back through saveUserSchedule.
        if (mTempUserInfo.getWorkDays() != null) {
            Schedule schedule = DoerScheduleTools.workToSchedule(mTempUserInfo.getWorkDays());
            data.putSerializable("schedule", schedule);
        }

        fragment.setArguments(data);

        // Replaces this screen in whichever container holds it (MainActivity or OneFragmentActivity).
        transaction.replace(((View) getView().getParent()).getId(), fragment, fragmentTag);
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                R.anim.slide_exit_t_b, R.anim.slide_enter_t_b);
        if (getActivity().getSupportFragmentManager().findFragmentByTag(fragmentTag) == null) {
            transaction.addToBackStack(fragmentTag);
        }
        transaction.commit();
    }

    @OnClick(R.id.add_comment)
    public void addComment() {
        // Shows the address comment input in place of its button, focuses the input and asks for
        // the soft keyboard.
        l_comment.setVisibility(View.VISIBLE);
        add_comment.setVisibility(View.GONE);
        comment.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(comment, InputMethodManager.SHOW_IMPLICIT);

    }

    @OnClick({R.id.et_category, R.id.img_category})
    public void selectCategoryInDialog() {

        // Categories are reread, so rows saved by an earlier sync show up.
        getCategories();

        if (categories.size() > 0) {
            // A profile that already has categories gets no dialog; the field is also disabled in
            // that case.
            if (mTempUserInfo.getCategoryIds().size() == 0) {
                saveUserDataFromDisplay();

                ArrayList<String> categoryNames = new ArrayList<>();
                int position = 0;
                // The dialog preselects the current pick by index: categories [A id 5, B id 9]
                // with mTempCategoryId 9 give position 1. With no match, position stays 0.
                for (int i = 0; i < categories.size(); i++) {
                    WorkCategory workCategory = categories.get(i);
                    String st = workCategory.getTitle();
                    categoryNames.add(st);
                    if (mTempCategoryId == workCategory.getId()) {
                        position = i;
                    }
                }
                // In this fragment's own manager: the list dialog targets this fragment.
                DialogTools.showListDialog(this, getFragmentManager(), categoryNames, position);
            }
        } else {
            // With no categories, the user is told to wait and a sync is requested, and the dialog
            // is not shown.
            Toast.makeText(getActivity(), getString(R.string.wait_categories), Toast.LENGTH_SHORT).show();
            syncBaseData();
        }
    }

    @Override
    public void onSelectItem(String category) {
        // The picked title is matched against category titles. The first match sets the id, shows
        // the title, applies its sub-categories and clears the field error; a title with no match
        // changes nothing.
        for (WorkCategory cat : categories) {
            if (category.equals(cat.getTitle())) {
                mTempCategoryId = cat.getId();
                et_category.setText(category);
                initWorkCategory();
                handlerErrors.resetError(et_category);
                break;
            }
        }
    }

    @OnClick(R.id.img_add_tag)
    public void addTag() {

        String st = tags.getText().toString().trim();
        // A tag is added only when the trimmed text is not empty and fewer than 15 tags exist;
        // with 15 tags the input is left as typed. The text goes into listTags and the adapter's
        // list, then the input is cleared and refocused.
        boolean edit = st.length() > 0;
        edit &= listTags.size() < 15;

        if (edit) {
            listTags.add(st);
            tags.setText("");
            tags.requestFocus();
            tagsAdapter.getListTags().add(st);
            tagsAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.avatar)
    protected void selectPicture() {
        // Edits are saved before the picker opens. With storage permission, the picked path goes
        // to filePath and the profile photo, which showUserDataOnDisplay then loads as a local
        // file. Without it, an error dialog is shown in the child manager.
        saveUserDataFromDisplay();
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            photoCaptureTool.getUserPhoto(getActivity(), avatar, new PhotoCaptureTool.PhotoReceivingCompleteListener() {
                @Override
                public void onPhotoReceived(String path) {
                    filePath = path;
                    mTempUserInfo.setPhoto(path);
                }
            });
        } else {
            DialogError dialogError = new DialogError();
            Bundle data = new Bundle();
            data.putString("errormessage", getString(R.string.permission_not_granted_error_msg));
            dialogError.setArguments(data);
            dialogError.show(getChildFragmentManager(), "PermissionErrorDialog");
        }
    }

    @OnClick(R.id.add_service)
    public void addService() {
        String category = et_category.getText().toString();
        // Services need a category first: with an empty category field only the category error is
        // shown; otherwise the dialog opens for a new service.
        if (category.length() <= 0) {
            handlerErrors.isCategory(et_category);
        } else {
            editService(null, -1);
        }
    }

    /**
     * Builds a text representation of doer's working days
     */
    private String scheduleToString() {
        String st = "";
        // Returns an empty string when there is no schedule. The two entries of getEvenSchedule
        // pick the text: with neither selected it lists the selected days, only the first gives
        // even_label[0], only the second gives even_label[1], and both give even_un.
        Schedule schedule = DoerScheduleTools.workToSchedule(mTempUserInfo.getWorkDays());

        String[] evenLabel = getResources().getStringArray(R.array.even_label);
        if (schedule != null) {
            if (!schedule.getEvenSchedule().get(0).isSelect() && !schedule.getEvenSchedule().get(1).isSelect()) {
                List<DaySchedule> listSchedule = schedule.getListSchedule();
                String separ = ", ";
                // Days are joined with ", " and the last separator is cut, so Mon and Wed selected
                // build "Mon, Wed, ", which becomes "Mon, Wed".
                for (int i = 0; i < listSchedule.size(); i++) {
                    DaySchedule ds = listSchedule.get(i);
                    if (ds.isSelect()) st += ds.getDay() + separ;
                }
                if (st.length() > 0) {
                    st = st.substring(0, st.length() - 2);
                }
            } else if (schedule.getEvenSchedule().get(0).isSelect() && !schedule.getEvenSchedule().get(1).isSelect()) {
                st = evenLabel[0];
            } else if (!schedule.getEvenSchedule().get(0).isSelect() && schedule.getEvenSchedule().get(1).isSelect()) {
                st = evenLabel[1];
            } else if (schedule.getEvenSchedule().get(0).isSelect() && schedule.getEvenSchedule().get(1).isSelect()) {
                st = getResources().getString(R.string.even_un);
            }
        }
        return st;
    }

    /**
     * Обновление пути аватара юзера
     */
    void updateUserAvatarPath(DoerInfo object) {
        // The full URL is shown in the avatar, set on the in-memory self user's doer info and
        // written to the local doer table through DoerEntityDao.
        String url = UserApi.BASE_URL + object.getPhoto();
        Glide.with(this).load(url).into(avatar);
        // записываем локально в базу
        TrimApp.getInstance().getSelfUser().getDoerInfo().setPhoto(url);

        object.setPhoto(url);
        DoerEntityDao doerEntityDao = new DoerEntityDao();
        doerEntityDao.updateEntity(object, TrimApp.getInstance().getDatabaseManager().getWritableDatabase());
    }

    /**
     * Method handles view for an address field
     */
    private void setupAutocompleteLogic() {
        address.setCustomSelectionActionModeCallback(actionModeCallback);
        address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change re-runs the validator, so an address error clears while
                // typing.
                boolean is = s.length() > 0;
                if (is) handlerErrors.isValid();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This client is kept in placesApiClient, so onDestroyView can disconnect it.
        final GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(getContext()).addApi(LocationServices.API).addApi(Places.GEO_DATA_API).build();
        mGoogleApiClient.connect();
        placesApiClient = mGoogleApiClient;

        address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Picking a suggestion looks up the place by id asynchronously, and
                // mUpdatePlaceDetailsCallback then stores its coordinates. The field shows only
                // the prediction's primary text.
                final AutocompletePrediction rawData = adapter.getDataItem(position);
                final String placeId = rawData.getPlaceId();
                PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                        .getPlaceById(mGoogleApiClient, placeId);
                placeResult.setResultCallback(mUpdatePlaceDetailsCallback);

                address.setText(rawData.getPrimaryText(null).toString());
            }
        });

        adapter = new GooglePlacesAutocompleteAdapter(getActivity(), mGoogleApiClient,
                R.layout.autocomplete_list_item, location.getText().toString());

        // Suggestions start from the city text. With stored coordinates both above 0, they are
        // limited to a box 0.1 degrees each way, so 50.45, 30.52 gives 50.35 to 50.55 by 30.42 to
        // 30.62.
        adapter.setBaseSearchString(LocationStaticMethods.locationToString(mTempUserInfo.getCity()));
        if (mTempUserInfo != null && mTempUserInfo.getLat() > 0.0 && mTempUserInfo.getLng() > 0.0) {
            LatLngBounds bounds = new LatLngBounds(
                    new LatLng(mTempUserInfo.getLat() - 0.1, mTempUserInfo.getLng() - 0.1), new LatLng(mTempUserInfo.getLat() + 0.1, mTempUserInfo.getLng() + 0.1));
            adapter.setmBounds(bounds);
        }
        address.setAdapter(adapter);
    }

    ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(@NonNull PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
            }
            // The first returned place's coordinates go to the profile, and device location
            // updates stop, so a later fix cannot overwrite the chosen address position.
            if (places.getCount() > 0) {
                Place place = places.get(0);
                LatLng coordinates = place.getLatLng();
                mTempUserInfo.setLat(coordinates.latitude);
                mTempUserInfo.setLng(coordinates.longitude);
                stopLocationUpdates();
            }
            // The buffer is released whether or not a place came back.
            places.release();
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the switch between 0 and 1 and sets the background and the comment input to
            // match.
            int progress = swich_leaving_at.getProgress() == 0 ? 1 : 0;
            swich_leaving_at.setProgress(progress);
            if (progress == 1) {
                l_swich_leaving_at.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_accent));
                selfArriveInputLayoutComment.setVisibility(View.VISIBLE);
            } else {
                l_swich_leaving_at.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_gray));
                selfArriveInputLayoutComment.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Method implements realtime self-saving logic
     */
    private void setupSelfSavingLogic() {
        // Any earlier watcher is removed first, so each field has at most one.
        if (nameWatcher != null) {
            name.removeTextChangedListener(nameWatcher);
        }

        nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text reaches the profile; clearing a field is recorded by
                // saveUserDataFromDisplay instead.
                if (s.length() > 0) {
                    mTempUserInfo.setName(s.toString());
                }
            }
        };
        name.addTextChangedListener(nameWatcher);

        if (addressWatcher != null) {
            address.removeTextChangedListener(addressWatcher);
        }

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

        if (commentWatcher != null) {
            comment.removeTextChangedListener(commentWatcher);
        }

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
        // A new country or city makes the address and coordinates stale, so clearUserAddressData
        // resets them.
        mTempUserInfo.setCountry(country);
        mTempUserInfo.setCountryId(country.getId());
        clearUserAddressData();
    }

    @Override
    public void saveCityData(City city) {
        mTempUserInfo.setCity(city);
        mTempUserInfo.setCityId(city.getId());
        clearUserAddressData();
    }

    @Override
    public void saveDoerLocationData(double latitude, double longitude) {
        // A zero latitude or longitude is treated as no fix and ignored. Otherwise the coordinates
        // are stored and the suggestion box is centred on them.
        if (latitude != 0.0 && longitude != 0.0) {
            mTempUserInfo.setLat(latitude);
            mTempUserInfo.setLng(longitude);

            LatLngBounds bounds = new LatLngBounds(
                    new LatLng(latitude - 0.1, longitude - 0.1), new LatLng(latitude + 0.1, longitude + 0.1));
            adapter.setmBounds(bounds);
        }
    }

    @Override
    public void saveUserSchedule(Schedule schedule) {
        // A null schedule leaves the work days unchanged.
        if (schedule != null) {
            mTempUserInfo.setWorkDays(DoerScheduleTools.scheduleToWork(schedule));
        }
    }

    /**
     * Resets address data after the location has been changed
     */
    private void clearUserAddressData() {
        // Zero coordinates read as unset in setupAutocompleteLogic and saveDoerLocationData.
        mTempUserInfo.setLat(0.0);
        mTempUserInfo.setLng(0.0);
        mTempUserInfo.setAddress("");
    }

    /**
     * Method removes listeners of text-input fields
     */
    private void turnOffSelfSavingLogic() {
        name.removeTextChangedListener(nameWatcher);
        // The fields are nulled, so setupSelfSavingLogic has nothing left to remove.
        nameWatcher = null;

        comment.removeTextChangedListener(commentWatcher);
        commentWatcher = null;

        address.removeTextChangedListener(addressWatcher);
        addressWatcher = null;
    }

    /**
     * Method implements creation of the first profile after socond one has been registered
     */
    boolean resolveSecondProfileCreation() {
        boolean resolved = false;
        // Acts only when the user was not a doer before ok and the second profile is not yet
        // marked used, and it marks it used at once.
        if (!wasDoer && !PreferenceUser.isUsedSecondProfile(getActivity())) {
            PreferenceUser.setUsedSecondProfile(getActivity());
            UserSettingsData userSettingsData = TrimApp.getInstance().getSelfUser().getUserSettings();
            if (userSettingsData == null) {
                userSettingsData = new UserSettingsData();
            }
            userSettingsData.setCurrentRoleClient(false);
            userSettingsData.setUserId(PreferenceUser.getUserId(getActivity()));
            UserSettingsDao userSettingsDao = new UserSettingsDao();
            // The stored settings row matching these values is switched to the doer role. True is
            // returned only when such a row is found and updated.
            UserSettingsData result = userSettingsDao.readByParam(userSettingsData, TrimApp.getInstance().getDatabaseManager().getReadableDatabase());
            if (result != null) {
                result.setCurrentRoleClient(false);
                userSettingsDao.updateEntity(result, TrimApp.getInstance().getDatabaseManager().getWritableDatabase());
                resolved = true;
            }
        }
        return resolved;
    }

    void getLocationData() {
        // Returns when neither fine nor coarse location is granted.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // This one-shot request is used only for the settings check. The repeating request below,
        // every second with a fastest interval of 333 ms, is the one handed to the location
        // updates.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setNumUpdates(1);
        // Running updates and the previous client are dropped before a new client is built, so
        // repeated calls keep one client.
        stopLocationUpdates();
        if (locationApiClient != null) {
            locationApiClient.disconnect();
        }
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(getContext()).addApi(LocationServices.API).build();
        googleApiClient.connect();
        locationApiClient = googleApiClient;
        LocationRequest mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(DateUtils.SECOND_IN_MILLIS)
                .setFastestInterval(DateUtils.SECOND_IN_MILLIS / 3);
        LocationSettingsRequest.Builder locationSettingsRequestBuilder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        googleApiClient, locationSettingsRequestBuilder.build());
        // connect is asynchronous, so the settings result arrives later, and
        // handleLocationSettingsResult requests updates only if the client is connected by then.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                handleLocationSettingsResult(DoerProfileEditFragment.this, googleApiClient, mLocationRequest, locationSettingsResult);
            }
        });
    }

    /**
     * Receiver for turning on location detection system settings
     */
    private BroadcastReceiver locationSettingsStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When location detection is turned on, the permission is checked again, and location
            // reading restarts if it is granted.
            if ("location_detection_enabled".equals(intent.getAction())) {
                if (PermissionStateChangeReceiver.isPermissionGranted(
                        getActivity(), getString(R.string.location_permission_request_msg),
                        getString(R.string.permission_allow_btn_text),
                        getString(R.string.permission_disable_btn_text),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1)) {
                    getLocationData();
                }
            }
        }
    };

    /**
     * Any status other than SUCCESS and RESOLUTION_REQUIRED leaves location updates off.
     */
    static void handleLocationSettingsResult(final DoerProfileEditFragment fragment, final GoogleApiClient mGoogleApiClient,
                                             final LocationRequest locationRequest,
                                             LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                // All location settings are satisfied. The client can
                // initialize location requests here.
                if (mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            mGoogleApiClient,
                            locationRequest,
                            fragment.locationListener);
                }
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult().
                    if (fragment.getActivity() != null)
                        status.startResolutionForResult(fragment.getActivity(), 125);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
        }
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Each non-null fix becomes currentLocation and updates the profile coordinates and
            // suggestion bounds. Updates keep coming until stopLocationUpdates runs.
            if (location != null) {
                currentLocation = location;
                saveDoerLocationData(currentLocation.getLatitude(), currentLocation.getLongitude());
            }
        }
    };

    /**
     * A class representing implementation of a receiver to obtain data on user's permission granting decision
     */
    class LocationPermissionChangeReceiver extends PermissionStateChangeReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "permission_change_action".equals(intent.getAction())) {
                // Location reading restarts when the first result is granted and fine location is
                // granted.
                int[] result = intent.getIntArrayExtra("permission_granting_results");
                if (result.length > 0) {
                    if (result[0] == PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                            getLocationData();
                        }
                    }
                }
                // After any permission answer, storage permission is requested too if it is still
                // missing, since selectPicture needs it.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    PermissionStateChangeReceiver.isPermissionGranted(
                            getActivity(), getString(R.string.camera_external_storage_permission_request_msg),
                            getString(R.string.permission_allow_btn_text),
                            getString(R.string.permission_disable_btn_text),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            4);
                }

            }
        }
    }
}
