/*
 * Drives the client home screen. On init it reads the device location, then loads work categories
 * and top doers for that location. Each onResume reloads both, plus the recent doers for the
 * device UUID. Click handlers open the search, doer-profile and location-picker screens with the
 * chosen search location and the device location. While the screen is up it records which shown
 * doers carry which statistic token, and onStop sends one show-statistic request per token. init
 * must run first, since it sets the view and managers every other method uses.
 */
package pro.i_it.trim.ui.category.view.client;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IDataManager;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.remote.retrofit.model.doer.TopDoersResponse;
import pro.i_it.trim.remote.retrofit.model.premium.PremiumShowDoersModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.autocomplete.location.location.LocationSelectActivity;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;
import pro.i_it.trim.ui.category.view.client.interfaces.ICategoryClientPresenter;
import pro.i_it.trim.ui.category.view.client.interfaces.ICategoryClientView;
import pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoActivity;
import pro.i_it.trim.ui.masters.show.subcategorys.ShowSubCategoryMastersActivity;
import pro.i_it.trim.ui.masters.show.subcategorys.model.SearchDoerInfos;

public class CategoryClientPresenter implements ICategoryClientPresenter {

    private static final String TAG = CategoryClientPresenter.class.getSimpleName();
    private ICategoryClientView view;
    private IServerApi serverApi;
    private IDataManager dataManager;

    /**
     * Location used for the top-doers query and passed to every opened screen. initLocation sets
     * it, and a picker result overwrites it. While it is null, top doers are requested with null
     * coordinates.
     */
    private LocationModel searchLocationModel;
    /**
     * Set only from the device location in initLocation, never from the picker, so search screens
     * receive both the chosen and the actual location.
     */
    private LocationModel currentLocationModel;
    /**
     * Request code for the location picker. onActivityResult routes only this code to
     * onAddressResult.
     */
    private static final int ADDRESS = 1;
    // doer id -> statistic token of the shown doers
    private HashMap<Integer, String> userView;


    @Override
    public void init(ICategoryClientView view) {
        // The view is stored before initLocation and initShowStatistic run, because both call into
        // it.
        this.view = view;
        serverApi = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
        dataManager = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager();
        initLocation();
        initShowStatistic();
    }

    private void initShowStatistic() {
        userView = new HashMap<>();
        view.setOnShowDoerListener((o, position) -> {
            DoerInfo data = (DoerInfo) o;
            // Only wrapped doers carry a token. Other DoerInfo items are not recorded.
            if(data instanceof SearchDoerInfos){
                userView.put(data.getId(), ((SearchDoerInfos) data).getToken());
            }
        });
    }

    /**
     * Gets the device UUID first, then requests recent doers for it. A UUID failure is shown on
     * the view before any request is made.
     */
    private void updateLastDoers(){
        ModuleManager.getDefaultModuleManager().getLocalManagers()
                .getDeviceUtils().getUUID(view.getActivity())
                .subscribe((s, throwable) -> {
                    if (throwable != null) {
                        view.showError(throwable);
                        return;
                    }
                    ModuleManager.getDefaultModuleManager().getRemoteManagers()
                            .getServerApi().getRecentDoers(s)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((doerInfos, throwable1) -> {view.showLastDoer(doerInfos);});
                        });
    }

    private void updateData(){
        // The dialog is hidden when categories arrive (in initCategory) and again when the whole
        // chain ends.
        view.showProgressDialog(true);
        // The top-doers request starts only after categories succeed. A failure in either step
        // ends the chain and reaches the error branch below.
        initCategory()
                .flatMap(categories -> initTopDoers(searchLocationModel != null ? searchLocationModel.getLatLng() : null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((topDoersResponse, throwable) -> {
                    view.showProgressDialog(false);
                    if (throwable != null) {
                        view.showError(throwable);
                    }
                });
    }

    /**
     * A null latLng sends null latitude and longitude. The chain switches to the main thread for
     * the view callback, then back to io. Because of that, updateData observes on main again
     * before touching the view.
     */
    private Single<TopDoersResponse> initTopDoers(LatLng latLng){
        return serverApi.getTopDoers(latLng != null ? latLng.latitude : null,
                latLng != null ? latLng.longitude : null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterSuccess(doerInfos -> {
                            // A missing or empty list skips showTopDoers, so whatever the view
                            // already shows is left in place.
                            if(doerInfos != null
                                    && doerInfos.getDoerInfos() != null
                                    && !doerInfos.getDoerInfos().isEmpty()){
                                view.showTopDoers(wrapDoers(doerInfos.getDoerInfos(), doerInfos.getToken()));
                            }
                        })
                        .observeOn(Schedulers.io());
    }

    /**
     * Stamps the response's single token on every doer. For example, three doers with token T give
     * three SearchDoerInfos, each holding T. The show listener reads this token back later.
     */
    private ArrayList<SearchDoerInfos> wrapDoers(ArrayList<DoerInfo> doerInfos, String token){
        ArrayList<SearchDoerInfos> doerInfoses = new ArrayList<>();
        for (DoerInfo doerInfo : doerInfos) {
            SearchDoerInfos searchDoerInfos = SearchDoerInfos.wrap(doerInfo);
            searchDoerInfos.setToken(token);
            doerInfoses.add(searchDoerInfos);
        }
        return doerInfoses;
    }

    @Override
    public void autoLocationOnClick() {
        LocationSelectActivity.startAddress(view.getActivity(), ADDRESS);
    }

    @Override
    public void searchOnClick() {
        // Passes -1 in the category-id slot that categoryOnClick fills with the selected
        // category's id.
        ShowSubCategoryMastersActivity.start(view.getContext(),
                searchLocationModel,
                currentLocationModel,
                -1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes other than ADDRESS are ignored.
        switch (requestCode){
            case ADDRESS: onAddressResult(resultCode, data); break;
        }
    }

    @Override
    public void categoryOnClick(WorkCategory data) {
        ShowSubCategoryMastersActivity.start(view.getContext(),
                searchLocationModel,
                currentLocationModel,
                data.getId());
    }

    @Override
    public void topDoerOnClick(DoerInfo info) {
        MasterFullProfileInfoActivity.start(view.getContext(),
                info.getUserId(),
                searchLocationModel);
    }

    @Override
    public void lastDoerOnClick(DoerInfo info) {
        // Opens the same profile screen as topDoerOnClick, carrying the search location.
        MasterFullProfileInfoActivity.start(view.getContext(),
                info.getUserId(),
                searchLocationModel);
    }

    @Override
    public void onResume() {
        // Runs on every resume. initLocation also calls updateData once the location arrives, so
        // it can run twice early on, the first time possibly with no search location yet.
        updateData();
        updateLastDoers();
    }

    @Override
    public void onStop() {

        // Inverts userView into token to doer ids. For example, {5:"A", 7:"A", 9:"B"} becomes
        // {"A":[5,7], "B":[9]}, which leads to two requests.
        HashMap<String, ArrayList<Integer>> resultShowMap = new HashMap<>();
        for (Map.Entry<Integer, String> integerStringEntry : userView.entrySet()) {
            if(!resultShowMap.containsKey(integerStringEntry.getValue())){
                resultShowMap.put(integerStringEntry.getValue(), new ArrayList<>());
            }
            resultShowMap.get(integerStringEntry.getValue()).add(integerStringEntry.getKey());
        }

        IServerApi api = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
        // Iterates synchronously over entries. sendStatistic subscribes each request separately.
        // resultShowMap is already built, so clearing userView on the first entry does not change
        // the remaining entries.
        Observable.fromIterable(resultShowMap.entrySet())
                .doOnNext(stringArrayListEntry -> {
                    sendStatistic(api, stringArrayListEntry.getKey(), stringArrayListEntry.getValue());
                })
                .subscribe(stringArrayListEntry -> {
                    userView.clear();
                }, throwable -> {throwable.printStackTrace();});
    }

    /**
     * Sends one token with its doer ids. The outcome is only logged, and nothing is retried or
     * reported to the view.
     */
    private void sendStatistic(IServerApi api, String token, ArrayList<Integer> doers){
        PremiumShowDoersModel showDoersModel = new PremiumShowDoersModel();
        showDoersModel.setToken(token);
        showDoersModel.setDoerIds(doers);
        api.statisticUserShow(showDoersModel)
                .subscribe(() -> {
                    Log.d(TAG, "Send Statistic token:" + token + " doersSize:" + doers.size());
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    private void onAddressResult(int resultCode, Intent data) {
        // A picker result is applied only when it is RESULT_OK and carries a location. A cancelled
        // picker keeps the previous search location.
        if(resultCode == Activity.RESULT_OK && data.getParcelableExtra(LocationSelectActivity.LOCATION_RESULT) != null){
            // Changing the location does not reload top doers here. The next onResume's updateData
            // uses the new value.
            searchLocationModel = data.getParcelableExtra(LocationSelectActivity.LOCATION_RESULT);
            view.setLocation(searchLocationModel.getLocation());
        }
    }

    /**
     * On success it sets both locations to the same model and loads data. On failure the error is
     * only printed, and both locations stay as they were.
     */
    private void initLocation(){
        ModuleManager
                .getDefaultModuleManager()
                .getLocalManagers()
                .getLocationUtils()
                .getLocationText(view.getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(location -> {
                            searchLocationModel = location;
                            currentLocationModel = location;
                            view.setLocation(searchLocationModel.getLocation());
                            updateData();
                        },
                        throwable -> {
                            throwable.printStackTrace();
                        });
    }

    /**
     * Shows the categories, then replaces the cached category table with the server list. A null
     * list leaves both the view and the cache unchanged.
     */
    private Single<ArrayList<WorkCategory>> initCategory(){
        return serverApi.getCategory()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    throwable.printStackTrace();
                })
                .doAfterSuccess(workCategories -> {
                    view.showProgressDialog(false);
                    if (workCategories != null) {
                        view.showCategory(workCategories);
                        // The table is cleared before saving, so it holds only the latest server
                        // list.
                        dataManager.getDBManager().getCategoryDao().clearAllTableData();
                        dataManager.getDBManager().getCategoryDao().save(workCategories);
                    }
                })
                .observeOn(Schedulers.io());
    }

    /**
     * Reverse-geocodes at most one address on an io thread. An IOException is printed and yields
     * an empty list, so the subscriber then finds nothing to read.
     */
    private void getAddresByLatLng(Location location){
        Observable
                .just(location)
                .map(currentLocation -> {
                    Geocoder geocoder = new Geocoder(view.getContext(), Locale.getDefault());
                    List<Address> addresses = new ArrayList<>();
                    try {
                        addresses = geocoder.getFromLocation(
                                currentLocation.getLatitude(),
                                currentLocation.getLongitude(),
                                1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return addresses;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                            // Takes the locality and country name from the first address, leaving
                            // each null when the geocoder omits it.
                            if(value.size() > 0){
                                String city = null;
                                String country = null;

                                if(value.get(0).getLocality() != null) {
                                    city = value.get(0).getLocality();
                                }

                                if(value.get(0).getCountryName() != null) {
                                    country = value.get(0).getCountryName();
                                }
                            }
                        },
                        throwable -> {
                            throwable.printStackTrace();
                        });
    }
}
