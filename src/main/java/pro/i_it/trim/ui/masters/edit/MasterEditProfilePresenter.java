/*
 * Presenter for the screen where a master fills in or edits a profile. It loads a doer record from
 * the view into a working copy, shows that copy in the view and its adapters, and writes the
 * view's fields back into it before saving. Category, schedule, location and photo choices come
 * back through onActivityResult under the request codes below, and service edits come back through
 * onResult from DoerAddServiceDialog. done() validates the copy, then chains a license call, a
 * create or update call, an optional photo upload and local storage writes, and closes the screen
 * on success. init must run first, because every other method uses the view, managers and adapters
 * it sets, and most of them also use tempUserInfo, which the getDoer subscription fills.
 */
package pro.i_it.trim.ui.masters.edit;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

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
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.nlopez.smartlocation.SmartLocation;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import mobi.lorviro.R;
import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IDBManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.local.data.model.SocialModel;
import pro.i_it.trim.local.utils.analytics.event.RegistrationEvent;
import pro.i_it.trim.local.utils.interfaces.IAnalyticsUtils;
import pro.i_it.trim.local.utils.interfaces.IValidator;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.remote.retrofit.ApiErrorException;
import pro.i_it.trim.remote.retrofit.model.ErrorModel;
import pro.i_it.trim.remote.retrofit.model.category.SubCategory;
import pro.i_it.trim.remote.retrofit.model.location.GoogleAddress;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.autocomplete.location.location.LocationSelectActivity;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;
import pro.i_it.trim.ui.category.adapters.SubcategoryListAdapter;
import pro.i_it.trim.ui.category.select.CategoryActivity;
import pro.i_it.trim.ui.category.select.model.CategorySelectInitModel;
import pro.i_it.trim.ui.main.activity.MainActivity;
import pro.i_it.trim.ui.masters.edit.adapter.MasterPhoneAdapter;
import pro.i_it.trim.ui.masters.edit.interfaces.IMasterEditProfileView;
import pro.i_it.trim.ui.masters.edit.interfaces.IMasterEditViewPresenter;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import pro.i_it.trim.ui.terms.TermsOfUseActivity;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.adapters.GooglePlacesAutocompleteAdapter;
import ua.raldara.trim.adapters.ServiceAdapter;
import ua.raldara.trim.adapters.TagsAdapter;
import ua.raldara.trim.dialogs.DoerAddServiceDialog;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.network.response.graph.DaySchedule;
import ua.raldara.trim.network.response.graph.Schedule;
import ua.raldara.trim.network.response.reference.City;
import ua.raldara.trim.network.response.reference.Country;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.service.location.LocationStaticMethods;
import ua.raldara.trim.tools.DoerScheduleTools;
import ua.raldara.trim.tools.image.ImageUtils;
import ua.raldara.trim.tools.image.PhotoCaptureTool;
import ua.raldara.trim.tools.text.StringTools;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

/**
 * One instance holds the whole editing session. Its fields carry state between view callbacks,
 * activity results and asynchronous Rx results.
 */
public class MasterEditProfilePresenter implements IMasterEditViewPresenter {

    private static final String TAG = MasterEditProfilePresenter.class.getSimpleName();

    /**
     * Limit passed to the category picker, so at most three subcategories can be chosen there.
     */
    private static final int MAX_SELECT_CATEGORY = 3;
    /**
     * Request codes for the category, schedule (WORK) and location screens. The values 0, 1 and 2
     * must stay distinct from the photo codes 111 and 112, which the default branch of
     * onActivityResult handles.
     */
    private static final int CATEGORY = 0;
    private static final int WORK = 1;
    private static final int LOCATIONS = 2;

    private IMasterEditProfileView view;
    private List<String> listAdditionalPhones = new ArrayList<>();
    private List<Service> listServices = new ArrayList<>();
    /**
     * Ids of the chosen subcategories. The adapter's change stream and the category picker result
     * replace them, and getSubCategorys turns them back into SubCategory objects through the local
     * DB.
     */
    private List<Long> selectCategorys = new ArrayList<>();
    /**
     * Fixed at init from the stored user. After a successful save, finishMasterUpdating uses it to
     * decide whether to open MainActivity.
     */
    private boolean isRegistration;

    /**
     * Uri of a newly captured or picked avatar. It is set only by a successful photo result, and
     * done uploads a photo only when it is non-null.
     */
    private Uri filePath;
    private IKeyStoreManager keyStore;
    private IValidator validator;

    private SubcategoryListAdapter subcategoryAdapter;
    private ServiceAdapter serviceAdapter;
    private TagsAdapter tagsAdapter;

    private MasterPhoneAdapter masterPhoneAdapter;

    /**
     * Working copy of the doer being edited. initDoerInfo sets it from view.getDoer(), it is null
     * until then, and most handlers dereference it.
     */
    private DoerInfo tempUserInfo;
    private IDBManager dbManager;
    private LocationModel locationModel;

    private GooglePlacesAutocompleteAdapter googlePlacesAutocompleteAdapter;
    private GoogleApiClient mGoogleApiClient;

    /**
     * True once the doer has a server record: a non-zero id at load, or a finished save. done then
     * calls masterUpdate instead of masterCreate and skips the registration analytics event.
     */
    private boolean isCreated;

    @Override
    public void init(IMasterEditProfileView view) {
        this.view = view;

        keyStore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
        dbManager = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getDBManager();
        validator = ModuleManager.getDefaultModuleManager().getLocalManagers().getValidator();
        // Registration mode means the stored user has no doer profile yet. initDoerInfo repeats
        // the same check to force the write-in-app switch on.
        isRegistration = keyStore.getUser().getDoerInfo() == null;

        subcategoryAdapter = new SubcategoryListAdapter(view.getContext(), view.getScrollView());


        // Currency.getInstance throws for a locale without a supported country. The catch then
        // leaves currency null and the adapter gets an empty code, until updateCurrency swaps in
        // the country's currency once a location is known.
        Currency currency = null;
        try {
            currency = Currency.getInstance(Locale.getDefault());
        } catch (Throwable ignore) {}

        // Taps on a service row open editService. The edited service comes back later through
        // onResult.
        serviceAdapter = new ServiceAdapter(view.getContext(), view.getScrollServices(),
                listServices, currency == null ? "" : currency.getCurrencyCode(),
                (data, position) -> editService((Service) data, position));
        view.setServicesAdapter(serviceAdapter);

        tagsAdapter = new TagsAdapter(view.getContext(), view.getScrollTags());

        masterPhoneAdapter = new MasterPhoneAdapter(view.getContext());
        // The phone adapter reports delete taps by row index to removeMasterPhone.
        masterPhoneAdapter.setOnDeletePhoneClickListener(this::removeMasterPhone);
        view.setPhoneAdapter(masterPhoneAdapter);

        // The progress dialog covers only the getDoer stream. The nested services reload below
        // runs without it.
        view.getDoer()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> view.showProgressDialog(true))
                .doOnTerminate(() -> view.showProgressDialog(false))
                .subscribe(doerInfo -> {
                        initDoerInfo(doerInfo);
                        // A non-zero user id means the doer exists on the server, so its service
                        // list is fetched again. The fetched list replaces the local one only when
                        // the sizes differ: 2 local and 3 remote services gives the 3 remote ones,
                        // while 3 and 3 keeps the local list.
                        if (doerInfo.getUserId() != 0) {
                            loadDoerInfo(doerInfo.getUserId())
                                    .subscribeOn(Schedulers.io())
                                    .map(DoerInfo::getServices)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            services -> {
                                                // A new doer may have no service list, so an empty
                                                // LinkedList is installed first so the clear and
                                                // addAll below have a list to work on.
                                                List<Service> curentServices = tempUserInfo.getServices();
                                                if (curentServices == null) {
                                                    curentServices = new LinkedList<>();
                                                    tempUserInfo.setServices(curentServices);
                                                }
                                                if (services.size() != curentServices.size()) {
                                                    curentServices.clear();
                                                    curentServices.addAll(services);
                                                    serviceAdapter.updateDataSet(services);
                                                    serviceAdapter.notifyDataSetChanged();
                                                }
                                            },
                                            throwable -> view.showError(throwable)
                                    );
                        }
                },
                throwable -> view.showError(throwable));

        // Each emission is the adapter's full current selection, so the id list is cleared and
        // rebuilt rather than appended to.
        subcategoryAdapter.getChangeObservable().subscribe(onNext -> {
            selectCategorys.clear();
            for (SubCategory subCategory : onNext) {
                selectCategorys.add(subCategory.getId());
            }
        });

        // Seeds the category adapter from the stored profile. initDoerInfo also calls
        // updateDataSet with the loaded doer's categories when it has any.
        ArrayList<SubCategory> currentSubCategorys = new ArrayList<>();
        if ( keyStore.getUser().getDoerInfo() != null) {
            currentSubCategorys.addAll(keyStore.getUser().getDoerInfo().getCategoryIds());
        }
        view.updateSubcategory(subcategoryAdapter);
        subcategoryAdapter.updateDataSet(currentSubCategorys);
        view.setTagsAdapter(tagsAdapter);
    }

    /**
     * Opens the service dialog prefilled with the tapped service. The currency text comes from
     * tempUserInfo's country and stays empty until a location lookup has set one.
     */
    final void editService(Service data, int position) {
        DoerAddServiceDialog dlg = new DoerAddServiceDialog();
        dlg.setCancelable(false);
        dlg.setService(data);

        dlg.setCurrenceText(tempUserInfo.getCountry() != null ? tempUserInfo.getCountry().getCurrency() : "");
        dlg.show(view.getSupportFragmentManager(), getClass().getSimpleName());

    }

    /**
     * Asks the server for location data at the point. On success it applies the country's phone
     * code to the main phone field and the extra phone rows, and stores the country on the copy.
     * It also rebuilds the service adapter, because the currency is a constructor argument of
     * ServiceAdapter here.
     */
    private void updateCurrency(LatLng latLng) {
        ModuleManager.getDefaultModuleManager()
                .getRemoteManagers()
                .getServerApi()
                .getLocationData(latLng)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((locationData, throwable) -> {
                    // Subscribing a Single with a BiConsumer passes either the value or the error,
                    // with the other null, so each branch is checked on its own.
                    if (locationData != null) {
                        String userLocationText = locationData.getCountry().getPhoneCode();

                        view.setDefaultCode(userLocationText);

                        masterPhoneAdapter.setCountryCode(userLocationText);

                        tempUserInfo.setCountry(locationData.getCountry());

                        // The new adapter takes over the old adapter's services, so a currency
                        // change keeps the list. The view is then handed the new adapter.
                        ServiceAdapter serviceAdapterTemp = new ServiceAdapter(
                                view.getContext(), view.getScrollServices(),
                                listServices, locationData.getCountry().getCurrency(),
                                (data, position) -> editService((Service) data, position));

                        if (serviceAdapter != null)
                            serviceAdapterTemp.updateDataSet(serviceAdapter.getServiceList());

                        serviceAdapter = serviceAdapterTemp;

                        view.setServicesAdapter(serviceAdapter);
                    }
                    if (throwable != null) {
                        view.showError(throwable);
                    }
                });
    }

    /**
     * Resolves the device UUID first, because getDoerInfoByUserId needs it, then fetches the doer.
     * The caller picks the schedulers.
     */
    private Single<DoerInfo> loadDoerInfo(long userId) {
        return ModuleManager.getDefaultModuleManager()
                .getLocalManagers()
                .getDeviceUtils()
                .getUUID(view.getActivity())
                .flatMap(uuid -> ModuleManager
                        .getDefaultModuleManager()
                        .getRemoteManagers()
                        .getServerApi()
                        .getDoerInfoByUserId(userId, uuid));
    }

    /**
     * Shows the loaded doer in the view and falls back to the stored user's name, email, photo and
     * social links where the doer has none. Without a stored user it returns right after setting
     * tempUserInfo, so the view stays unfilled.
     */
    private void initDoerInfo(DoerInfo doer) {

        tempUserInfo = doer;

        User user = keyStore.getUser();
        if (user == null)
            return;

        view.setAvatarImageUrl(Uri.parse(ImageUtils.buildAbsolutePhotoUrl(tempUserInfo.getPhoto() == null ? "" : tempUserInfo.getPhoto())));

        view.setName(tempUserInfo.getName() == null ? user.getName() : tempUserInfo.getName());
        view.setEmail(tempUserInfo.getEmail() == null ? user.getEmail() : tempUserInfo.getEmail());

        // This second avatar call falls back to the stored user's photo, and it is what the avatar
        // ends up showing.
        String path = (tempUserInfo.getPhoto() == null ? user.getPhoto() : tempUserInfo.getPhoto());
        view.setAvatarImageUrl(ImageUtils.buildAbsolutePhotoUrl(path));

        // Stored-user links are applied first, and the doer's own links further down run later, so
        // a doer link for the same provider wins.
        if (user.getSocials() != null) {
            for (SocialModel socialNetworks : user.getSocials()) {
                if ("vk".equals(socialNetworks.getProvider()))
                    view.setVk(socialNetworks.getLink());
                if ("instagram".equals(socialNetworks.getProvider()))
                    view.setInstagram(socialNetworks.getLink());
                if ("facebook".equals(socialNetworks.getProvider()))
                    view.setFacebook(socialNetworks.getLink());
            }
        }
        // This is the doer record id, separate from the userId used in init. A non-zero id means
        // done must update rather than create.
        if (tempUserInfo.getId() != 0) {
            isCreated = true;
        }

        view.setComment_service(tempUserInfo.getComment());

        // The server list holds the main phone at index 0 and the extras after it, the same layout
        // saveUserDataFromDisplay builds. For example, [A, B, C] shows A as the main phone and B
        // and C as extra rows.
        List<String> phones = tempUserInfo.getAdditionalPhones();

        if (phones != null && phones.size() > 0) {
            view.setPhone(phones.get(0));
            masterPhoneAdapter.setAdditionalPhones(phones.subList(1, phones.size()));
        }

        // A latitude or longitude of exactly 0 counts as unset. With a stored point, the location
        // text, currency and autocomplete are set from it. Otherwise a single location fix stores
        // the device position in the copy, without touching the view, and only while the activity
        // is still there.
        if (tempUserInfo.getLat() != 0 && tempUserInfo.getLng() != 0) {
            view.showLocation(tempUserInfo.getCountryText() + ", " +tempUserInfo.getCityText());
            locationModel = new LocationModel();
            locationModel.setLatLng(new LatLng(tempUserInfo.getLat(), tempUserInfo.getLng()));
            updateCurrency(locationModel.getLatLng());
            updateAutoComplete();
        } else {
            SmartLocation.with(view.getContext())
                    .location()
                    .oneFix()
                    .start(location -> {
                        if (view.getActivity() != null && location != null) {
                            tempUserInfo.setLat(location.getLatitude());
                            tempUserInfo.setLng(location.getLongitude());
                        }
                    });
        }

        // Address and address comment reach the view only when non-empty, so an empty value leaves
        // the field as the view has it.
        if (tempUserInfo.getAddress() != null && !tempUserInfo.getAddress().isEmpty())
            view.setAddress(tempUserInfo.getAddress());

        if (tempUserInfo.getAddressComment() != null && !tempUserInfo.getAddressComment().isEmpty())
            view.setAddressComment(tempUserInfo.getAddressComment());

        if ((tempUserInfo.getServices() != null) && (tempUserInfo.getServices().size() != 0)) {
            serviceAdapter.updateDataSet(tempUserInfo.getServices());
            serviceAdapter.notifyDataSetChanged();
        }

        // A user with no stored doer gets write-in-app switched on; an existing doer shows its
        // saved flag.
        if (ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser().getDoerInfo() == null)
            view.setWriteInApp(true);
        else
            view.setWriteInApp(tempUserInfo.getClientsCanRegisterByApp());

        // The view formats the work days for display. The private scheduleToString below only
        // feeds validation.
        view.scheduleToString(tempUserInfo.getWorkDays());
        view.setSelfArrive(tempUserInfo.getSelfArrive());
        view.setSelfArriveComment(tempUserInfo.getSelfArriveComment());

        if (tempUserInfo.getSocials() != null) {
            for (SocialModel socialNetworks : tempUserInfo.getSocials()) {
                if ("vk".equals(socialNetworks.getProvider()))
                    view.setVk(socialNetworks.getLink());
                if ("instagram".equals(socialNetworks.getProvider()))
                    view.setInstagram(socialNetworks.getLink());
                if ("facebook".equals(socialNetworks.getProvider()))
                    view.setFacebook(socialNetworks.getLink());
            }
        }

        if (tempUserInfo.getTags() != null)
            tagsAdapter.updateDataSet(tempUserInfo.getTags());

        // The loaded ids are appended to whatever selectCategorys already holds, and the adapter
        // is then given the doer's categories.
        if (tempUserInfo.getCategoryIds() != null) {
            for (SubCategory subCategory : tempUserInfo.getCategoryIds()) {
                selectCategorys.add(subCategory.getId());
            }
            subcategoryAdapter.updateDataSet(tempUserInfo.getCategoryIds());
        }
    }

    @Override
    public void done() {
        // Copies the form into tempUserInfo before validating, so validation and the request see
        // the latest input.
        if (view != null) {
            saveUserDataFromDisplay();
            if (checkValidationTempUser()) {
                IServerApi api = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
                IAnalyticsUtils<Bundle> analytics = ModuleManager.getDefaultModuleManager().getRemoteManagers().getAnalytics();

                // Each step runs only if the previous one succeeded, so a failed upload stops the
                // local saves. Any error that ends the chain goes to handleUpdateError, and
                // success goes to finishMasterUpdating.
                api.license(true)
                        .flatMap(user -> isCreated ? api.masterUpdate(tempUserInfo) : api.masterCreate(tempUserInfo))
                        .flatMap(doerInfo -> uploadMasterPhoto(api, filePath, doerInfo))
                        .doOnSuccess(this::saveDoerToLocalStorage)
                        .doOnSuccess(doerInfo -> {
                            // Runs after saveDoerToLocalStorage, so the user read here already
                            // holds the doer. This pass adds the filled flag and saves the user a
                            // second time.
                            User local = keyStore.getUser();
                            doerInfo.setProfileFilled(true); // mark profile as filled
                            local.setDoerInfo(doerInfo);
                            keyStore.saveUser(local);
                        })
                        .map(DoerInfo::getId)
                        .doOnSuccess(id -> {
                            // isCreated is still false here for a new doer, because
                            // finishMasterUpdating sets it only after the chain completes. The
                            // registration event therefore fires only on the create path.
                            if (!isCreated) {
                                analytics.logEvent(new RegistrationEvent(id));
                            }
                        })
                        .toCompletable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(subscribe -> view.showProgressDialog(true))
                        .doOnTerminate(() -> view.showProgressDialog(false))
                        .subscribe(
                                this::finishMasterUpdating,
                                this::handleUpdateError
                        );
            }
        }
    }

    @Override
    public void avatarOnClick() {
        // Storage read permission is requested first. The chosen image is taken up in the default
        // branch of onActivityResult, which handles codes 111 and 112.
        if (view != null) {
            RxPermissions rxPermissions = new RxPermissions(view.getActivity());
            rxPermissions
                    .request(READ_EXTERNAL_STORAGE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(granted -> {
                        if (granted) {
                            PhotoCaptureTool photoCaptureTool = new PhotoCaptureTool();
                            photoCaptureTool.getUserPhoto(view.getActivity(), view.getAvatarView(), photoPath -> {
                            });
                        } else {
                            view.showError(view.getContext().getString(R.string.permission_not_granted_error_msg));
                        }
                    });
        }
    }

    /**
     * Returns the upload result when there is a new photo, and otherwise the doer from the
     * previous step unchanged, so the chain always carries a DoerInfo forward.
     */
    private Single<DoerInfo> uploadMasterPhoto(IServerApi api, @Nullable Uri filePath, DoerInfo defaultValue) {
        return filePath != null
                ? api.masterUploadPhoto(filePath)
                : Single.just(defaultValue);
    }

    @Override
    public void categoryOnClick() {
        // Opens the picker with a copy of the current ids as its preselection and the three-item
        // limit. The result returns under CATEGORY.
        if (view != null) {
            CategorySelectInitModel categorySelectInitModel = new CategorySelectInitModel();
            categorySelectInitModel.setLimit(MAX_SELECT_CATEGORY);
            categorySelectInitModel.setCategorySelect(false);
            ArrayList<Long> subCategoryIds = new ArrayList<>();
            subCategoryIds.addAll(getSubCategorysIds());
            categorySelectInitModel.setSelectedCategory(subCategoryIds);
            CategoryActivity.start(view.getActivity(), CATEGORY, categorySelectInitModel);
        }
    }

    @Override
    public void back() {
        if (view != null) {
            view.finish();
        }
    }

    @Override
    public void locationOnClick() {
        if (view != null && view.getActivity() != null) {
            // Copies typed input into tempUserInfo first, so it is held there while the location
            // picker is open.
            saveUserDataFromDisplay();
            LocationSelectActivity.startLocation(view.getActivity(), LOCATIONS);
        }
    }

    @Override
    public void addService() {
        if (view != null) {
            addSerwice();
        }
    }

    /**
     * Builds and connects a new GoogleApiClient on every call, with the location and Places
     * geo-data APIs, for an adapter whose base search string is the doer's city.
     */
    private void updateAutoComplete() {
        mGoogleApiClient = new GoogleApiClient.Builder(view.getContext())
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build();

        mGoogleApiClient.connect();
        googlePlacesAutocompleteAdapter = new GooglePlacesAutocompleteAdapter(view.getContext(), mGoogleApiClient, R.layout.autocomplete_list_item, view.getLocation());
        googlePlacesAutocompleteAdapter.setBaseSearchString(LocationStaticMethods.locationToString(tempUserInfo.getCity()));
        // Bounds are a box of 0.1 degrees on each side of the stored point. For example, 50.45,
        // 30.52 gives corners 50.35, 30.42 and 50.55, 30.62. They are set only when both
        // coordinates are positive.
        if (tempUserInfo != null && tempUserInfo.getLat() > 0 && tempUserInfo.getLng() > 0) {
            LatLngBounds bounds = new LatLngBounds(new LatLng(tempUserInfo.getLat() - 0.1, tempUserInfo.getLng() - 0.1), new LatLng(tempUserInfo.getLat() + 0.1, tempUserInfo.getLng() + 0.1));
            googlePlacesAutocompleteAdapter.setmBounds(bounds);
        }
        view.updateAutoComplete(googlePlacesAutocompleteAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (view != null) {
            switch (requestCode) {
                case CATEGORY:
                    if (resultCode == Activity.RESULT_OK) {
                        // The picker returns the full id list under "categorys", which replaces
                        // selectCategorys. Each id is then looked up in the local DB to rebuild
                        // the doer's category list before the adapter is refreshed.
                        selectCategorys = (List<Long>) data.getSerializableExtra("categorys");
                        tempUserInfo.getCategoryIds().clear();
                        for (Long id : selectCategorys) {
                            tempUserInfo.getCategoryIds().add(dbManager.getSubCategoryDao().getById(id));
                        }
                        subcategoryAdapter.updateDataSet(getSubCategorys());
                    }
                    break;
                case WORK:
                    // The schedule is read back from the stored user's doer info rather than from
                    // data, and resultCode is not checked. A user with no stored doer info keeps
                    // the old work days.
                    if (keyStore.getUser().getDoerInfo() != null) {
                        tempUserInfo.setWorkDays(keyStore.getUser().getDoerInfo().getWorkDays());
                        view.scheduleToString(keyStore.getUser().getDoerInfo().getWorkDays());
                    }
                    break;
                case LOCATIONS:
                    if (resultCode == Activity.RESULT_OK) {
                        // updateLocation resolves names in the background and also calls
                        // updateCurrency, so this pick triggers the location data request twice.
                        locationModel = data.getParcelableExtra(LocationSelectActivity.LOCATION_RESULT);
                        updateLocation(locationModel);
                        updateCurrency(locationModel.getLatLng());

                    }
                    break;
                default:
                    // filePath stays set for done to upload, and the avatar previews the local
                    // file right away.
                    if (resultCode == Activity.RESULT_OK) {
                        filePath = null;
                        // 111 - camera capture, 112 - gallery pick
                        if (requestCode == 111) {
                            filePath = ImageUtils.mCurrentFilePhotoUri;
                        } else if (requestCode == 112) {
                            filePath = data.getData();
                        }
                        if (filePath != null) {
                            Intent intent = new Intent("captured_image_path_event");
                            intent.putExtra("image_path", filePath);
                            view.setAvatarImageUrl(filePath);
                        }
                    }
            }
        }
    }


    /**
     * Turns the picked point into country and city names. It tries the platform Geocoder first,
     * asking for one result, and falls back to the server reverse lookup when the Geocoder gives
     * nothing. The steps before subscribe run on the io scheduler, and the result is applied on
     * the main thread.
     */
    private void updateLocation(LocationModel selectedLocation) {
        IServerApi api = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
        Single.just(selectedLocation)
                .map(locationModel ->
                {
                    updateCurrency(locationModel.getLatLng());
                    Geocoder geocoder = new Geocoder(view.getContext(), Locale.getDefault());
                    List<Address> addresses = new ArrayList<>();
                    // An IOException leaves the list empty. The filter below then turns it into an
                    // empty Maybe, which switches to the fallback.
                    try {
                        addresses = geocoder.getFromLocation(selectedLocation.getLatLng().latitude, selectedLocation.getLatLng().longitude, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return addresses;
                })
                .filter(addresses -> !addresses.isEmpty())
                .flatMapObservable(Observable::fromIterable)
                .map(address -> new GoogleAddress(address.getCountryName(), address.getLocality()))
                .firstElement()
                .switchIfEmpty(
                        api.getGoogleLocation(new pro.i_it.trim.remote.retrofit.model.location.Location(selectedLocation.getLatLng().longitude, selectedLocation.getLatLng().latitude))
                                .flatMapObservable(Observable::fromIterable)
                                .filter(location -> location.isLocationContainsType("locality") && location.isLocationContainsType("country"))
                                .firstElement()
                                .map(location -> new GoogleAddress(location.getCountryName(), location.getCityName()))
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(address -> {
                            // Missing names become empty strings, so a point with a country but no
                            // locality shows as the country name followed by ", ".
                            String cityName = "";
                            String countryName = "";
                            if (address.getCity() != null) {
                                cityName = address.getCity();
                            }
                            if (address.getCountry() != null) {
                                countryName = address.getCountry();
                            }
                            Country country = new Country();
                            country.setTitle(countryName);
                            City city = new City();
                            city.setTitle(cityName);
                            city.setCountry(country);

                            // A fresh City with its Country is built from the names alone. The
                            // location check in validation later receives this city title.
                            tempUserInfo.setCity(city);
                            tempUserInfo.setCountryText(countryName);
                            tempUserInfo.setCityText(cityName);
                            tempUserInfo.setLat(selectedLocation.getLatLng().latitude);
                            tempUserInfo.setLng(selectedLocation.getLatLng().longitude);

                            view.showLocation(countryName + ", " + cityName);
                            updateAutoComplete();
                        },
                        throwable -> throwable.printStackTrace()
                );
    }


    @Override
    public void selectSchedule() {
        // Passes the current work days, converted to a Schedule, when there are any. The result is
        // read under WORK.
        if (view != null && view.getActivity() != null) {
            Bundle bundle = new Bundle();
            if (tempUserInfo != null && tempUserInfo.getWorkDays() != null) {
                bundle.putSerializable("schedule", DoerScheduleTools.workToSchedule(tempUserInfo.getWorkDays()));
            }
            OneFragmentActivity.startActivityForResult(view.getActivity(), FactoryFragment.ID.SCHEDULE, bundle, WORK);
        }
    }

    @Override
    public void addressAutoCompliteOnClick(int position) {
        if (view != null) {
            // The address text is set at once from the prediction's primary text. The coordinates
            // arrive later through the place lookup callback and overwrite the doer's lat and lng.
            final AutocompletePrediction item = googlePlacesAutocompleteAdapter.getDataItem(position);
            final String placeId = item.getPlaceId();
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {

                @Override
                public void onResult(PlaceBuffer places) {
                    if (!places.getStatus().isSuccess()) {
                    }
                    // Selecting the first object buffer.
                    final Place myPlace;
                    // An empty buffer throws on get(0). The PlaceBuffer is released on both exits
                    // because it holds data that must be freed.
                    try {
                        myPlace = places.get(0);
                    } catch (Exception ex) {
                        places.release();
                        return;
                    }
                    LatLng queriedLocation = myPlace.getLatLng();
                    tempUserInfo.setLat(queriedLocation.latitude);
                    tempUserInfo.setLng(queriedLocation.longitude);
                    places.release();
                }
            });
            view.setAddress(item.getPrimaryText(null).toString());
        }
    }

    @Override
    public void addTag(String tag) {
        if (view != null) {
            // Empty tags are ignored and the list is capped at 15 tags. Duplicates are not checked
            // here.
            if (tag.length() > 0 && tagsAdapter.getListTags().size() < 15) {
                tagsAdapter.addTag(tag);
            }
        }
    }

    @Override
    public void addPhone() {
        if (view != null) {
            // A new extra row is added only when the main phone is valid and the last extra row,
            // if any, is valid too. For example, a valid main phone with extras B and an empty
            // last row adds nothing. tempUserInfo then gets a new ArrayList copy.
            if (!validator.isPhoneValid(view.getPhone()))
                return;

            if (masterPhoneAdapter.getItemCount() > 0) {
                if (validator.isPhoneValid(masterPhoneAdapter.getAdditionalPhones().get(masterPhoneAdapter.getItemCount() - 1))) {
                    masterPhoneAdapter.addEmptyPhoneItem();
                }
            } else {
                masterPhoneAdapter.addEmptyPhoneItem();
            }
            tempUserInfo.setAdditionalPhones(new ArrayList<>(masterPhoneAdapter.getAdditionalPhones()));
        }
    }

    /**
     * Called with the row index from the adapter's delete listener. It removes the row only when
     * the list is non-empty and the entry is not null, then gives tempUserInfo the adapter's list.
     */
    final void removeMasterPhone(int position) {
        List<String> listPhone = masterPhoneAdapter.getAdditionalPhones();
        if (listPhone.size() > 0 && listPhone.get(position) != null) {
            masterPhoneAdapter.removePhone(position);
            tempUserInfo.setAdditionalPhones(masterPhoneAdapter.getAdditionalPhones());
        }
    }

    @Override
    public void termOnClick() {
        if (view != null) {
            TermsOfUseActivity.start(view.getContext());
        }
    }

    public void addSerwice() {
        // Opens the same dialog as editService but with a null service, so onResult receives a new
        // entry. tempUserInfo is needed for the currency text, hence the guard.
        if (tempUserInfo != null) {
            DoerAddServiceDialog dlg = new DoerAddServiceDialog();
            dlg.setCancelable(false);
            dlg.setCurrenceText(tempUserInfo.getCountry() != null ? tempUserInfo.getCountry().getCurrency() : "");
            dlg.setService(null);
            dlg.show(view.getSupportFragmentManager(), getClass().getSimpleName());

        }
    }

    /**
     * Runs every check but shows only the first failing message, because isValid guards each
     * dialog. For example, a valid name with a bad address and a bad email shows only the address
     * message and returns false. Each validator method returns null for valid input and a message
     * otherwise.
     */
    private boolean checkValidationTempUser() {
        boolean isValid = true;

        String mes = validator.checkUserName(tempUserInfo.getName());
        if (mes != null) {
            view.showInfoBadDialog(mes);
            isValid = false;
        }

        mes = validator.location(tempUserInfo.getCity() != null
                ? tempUserInfo.getCity().getTitle()
                : "");

        if (mes != null) {
            if (isValid) {
                view.showInfoBadDialog(mes);
            }
            isValid = false;
        }

        mes = validator.address(tempUserInfo.getAddress());
        if (mes != null) {
            if (isValid) {
                view.showInfoBadDialog(mes);
            }
            isValid = false;
        }

        mes = validator.comment(tempUserInfo.getComment());
        if (mes != null) {
            if (isValid) {
                view.showInfoBadDialog(mes);
            }
            isValid = false;
        }

        mes = validator.email(tempUserInfo.getEmail());
        if (mes != null) {
            if (isValid) {
                view.showInfoBadDialog(mes);
            }
            isValid = false;
        }

        // The main phone is read from the view and the extras from the adapter. Any extra that
        // fails the empty check marks the form invalid.
        mes = validator.isEmptyPhone(view.getPhone());
        if (mes != null) {
            if (isValid) {
                view.showInfoBadDialog(mes);
            }
            isValid = false;
        }

        for (String masterPhone : masterPhoneAdapter.getAdditionalPhones()) {
            mes = validator.isEmptyPhone(masterPhone);
            if (mes != null) {
                if (isValid) {
                    view.showInfoBadDialog(mes);
                }
                isValid = false;
            }
        }

        // Categories and services are never null here, because saveUserDataFromDisplay sets both
        // before done calls this method.
        if (tempUserInfo.getCategoryIds().size() == 0) {
            if (isValid) {
                view.showInfoBadDialog(view.getContext().getString(R.string.mast_be_select_category));
            }
            isValid = false;
        }
        if (tempUserInfo.getServices().size() == 0) {
            if (isValid) {
                view.showInfoBadDialog(view.getContext().getString(R.string.must_be_select_category));
            }
            isValid = false;
        }
        // An empty string means neither a day nor an alternating mode is chosen.
        if (scheduleToString().length() == 0) {
            if (isValid) {
                view.showInfoBadDialog(view.getContext().getString(R.string.schedule_mast_be_not_emplty));
            }
            isValid = false;
        }
        return isValid;
    }

    /**
     * With neither entry of getEvenSchedule selected, it joins the selected day names: days D1 and
     * D2 give "D1, D2, ", cut to "D1, D2". With only the first entry, only the second, or both
     * selected, it returns even_label[0], even_label[1] or even_un. A null schedule gives "".
     */
    private String scheduleToString() {
        String st = "";
        Schedule schedule = DoerScheduleTools.workToSchedule(tempUserInfo.getWorkDays());
        String[] eveneLabel = view.getContext().getResources().getStringArray(R.array.even_label);
        if (schedule != null) {
            if (!schedule.getEvenSchedule().get(0).isSelect() && !schedule.getEvenSchedule().get(1).isSelect()) {
                List<DaySchedule> listSchedule = schedule.getListSchedule();
                String separ = ", ";
                for (int i = 0; i < listSchedule.size(); i++) {
                    DaySchedule ds = listSchedule.get(i);
                    if (ds.isSelect()) {
                        st += (ds.getDay() + separ);
                    }
                }
                if (st.length() > 0) {
                    st = st.substring(0, st.length() - 2); // cut trailing ", "
                }
            } else if (schedule.getEvenSchedule().get(0).isSelect() && !schedule.getEvenSchedule().get(1).isSelect()) {
                st = eveneLabel[0];
            } else if (!schedule.getEvenSchedule().get(0).isSelect() && schedule.getEvenSchedule().get(1).isSelect()) {
                st = eveneLabel[1];
            } else if (schedule.getEvenSchedule().get(0).isSelect() && schedule.getEvenSchedule().get(1).isSelect()) {
                st = view.getContext().getResources().getString(R.string.even_un);
            }
        }
        return st;
    }

    /**
     * Copies every form field into tempUserInfo. done and locationOnClick call it, so the copy
     * matches the screen when saving or when leaving for the location picker.
     */
    private void saveUserDataFromDisplay() {
        if (view != null) {
            tempUserInfo.setName(view.getName());
            List<String> phones = masterPhoneAdapter.getAdditionalPhones();
            // The main phone goes in at index 0 ahead of the adapter's extras, forming the single
            // list the server gets. initDoerInfo splits it the same way on load.
            phones.add(0, view.getPhone());
            tempUserInfo.setAdditionalPhones(phones);
            tempUserInfo.setClientsCanRegisterByApp(view.getCanRegistration());

            if (tempUserInfo.getServices() == null) {
                tempUserInfo.setServices(new LinkedList<>());
            }
            tempUserInfo.getServices().clear();
            tempUserInfo.getServices().addAll(serviceAdapter.getServiceList());
            tempUserInfo.setEmail(view.getEmail());
            // The value set here is replaced below by the trimmed text of getComment(), so the
            // final address comment comes from that field.
            tempUserInfo.setAddressComment(view.getAddressComment());


            String address=view.getAddress();

            // An empty address or address comment is stored as null, while an empty service
            // comment or self-arrive comment is stored as "".
            if (address.length() > 0) {
                tempUserInfo.setAddress(StringTools.trimNewLines(address));
            } else {
                tempUserInfo.setAddress(null);
            }


            String comment=view.getComment();
            if (comment.length() > 0) {
                tempUserInfo.setAddressComment(StringTools.trimNewLines(comment));
            } else {
                tempUserInfo.setAddressComment(null);
            }

            String comment_service=view.getCommentService();
            if (comment_service.length() > 0) {
                tempUserInfo.setComment(StringTools.trimNewLines(comment_service));
            } else {
                tempUserInfo.setComment("");
            }

            tempUserInfo.setSelfArrive(view.getLivingAt());

            String selfArriveComment=view.getSelfArriveComment();
            if (selfArriveComment.length() > 0) {
                tempUserInfo.setSelfArriveComment(selfArriveComment);
            } else {
                tempUserInfo.setSelfArriveComment("");
            }

            if (tempUserInfo.getTags() == null ) {
                tempUserInfo.setTags(new LinkedList<>());
            }
            tempUserInfo.getTags().clear();
            tempUserInfo.getTags().addAll(tagsAdapter.getListTags());
            // Categories are rebuilt from selectCategorys through the DB, not taken from the
            // adapter.
            tempUserInfo.setCategoryIds(getSubCategorys());

            // All three providers are always sent, and a link that fails isURL is sent as null.
            ArrayList<SocialModel> tempSocial = new ArrayList<>();
            tempSocial.add(new SocialModel("vk", validator.isURL(view.getVk()) ? view.getVk() : null));
            tempSocial.add(new SocialModel("instagram", validator.isURL(view.getInstogram()) ? view.getInstogram() : null));
            tempSocial.add(new SocialModel("facebook", validator.isURL(view.getFacebook()) ? view.getFacebook() : null));
            tempUserInfo.setSocialNetworks(tempSocial);
        }
    }

    /**
     * Maps each selected id to its SubCategory from the DB, keeping the order of selectCategorys.
     */
    public List<SubCategory> getSubCategorys() {
        ArrayList<SubCategory> listSubCatOfDB = new ArrayList<>();
        for (Long sub : selectCategorys) {
            listSubCatOfDB.add(dbManager.getSubCategoryDao().getById(sub));
        }
        return listSubCatOfDB;
    }

    @Override
    public boolean isPhoneValid(String phone) {
        return validator.isPhoneValid(phone);
    }

    /**
     * Returns the live list, not a copy. categoryOnClick copies it before passing it on.
     */
    public List<Long> getSubCategorysIds() {
        return selectCategorys;
    }

    /**
     * Marks the profile as created, so a later done updates it. A registration, or a view that
     * reports getIsTerm, goes on to MainActivity, and the screen then closes in every case.
     */
    final void finishMasterUpdating() {
        isCreated = true;
        if (isRegistration || view.getIsTerm()) {
            MainActivity.start(view.getContext());
        }
        view.finish();
    }

    /**
     * Server errors show the first ErrorModel message when the list has one, and the exception's
     * localized message otherwise. Other failures print the trace and show the raw message in a
     * short toast.
     */
    final void handleUpdateError(Throwable throwable) {
        if (throwable instanceof ApiErrorException) {
            ApiErrorException errorEx = (ApiErrorException) throwable;
            view.showError(
                    errorEx.getErrorMessage() != null
                            && errorEx.getErrorMessage().size() > 0
                            ? ((ErrorModel) errorEx.getErrorMessage().get(0)).getMessage()
                            : errorEx.getLocalizedMessage()
            );
        } else {
            throwable.printStackTrace();
            Toast.makeText(view.getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the master role, then stores the saved doer on the stored user. In done this runs
     * before the profile-filled save.
     */
    final void saveDoerToLocalStorage(DoerInfo doerInfo) {
        IKeyStoreManager keystore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
        // role 1 - doer
        keystore.setRole(Roles.MASTER);
        User user = keystore.getUser();
        user.setDoerInfo(doerInfo);
        keystore.saveUser(user);
    }

    /**
     * Dialog callback. It removes the old instance from the adapter list, rebuilds tempUserInfo's
     * services from that list and appends the returned service, so an edited service moves to the
     * end. A null service only refreshes the adapter with the current list.
     */
    @Override
    public void onResult(Service service, Service oldService) {
        if (service != null){
            serviceAdapter.getServiceList().remove(oldService);
            if (tempUserInfo.getServices() == null) {
                tempUserInfo.setServices(new LinkedList<>());
            }
            tempUserInfo.getServices().clear();
            tempUserInfo.getServices().addAll(serviceAdapter.getServiceList());
            tempUserInfo.getServices().add(service);
        }
        serviceAdapter.updateDataSet(tempUserInfo.getServices());
        serviceAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog changes nothing before it returns, so there is nothing to undo on cancel.
     */
    @Override
    public void cancel() {

    }
}
