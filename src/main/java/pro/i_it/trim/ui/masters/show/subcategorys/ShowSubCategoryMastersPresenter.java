/*
 * Runs a screen that lists doers found by a search, either as a paged list or on a map. init reads
 * the category and the locations from the intent, sets up the shared searchRequestModel and wires
 * the view listeners. The location, filter, category and query actions edit that shared model and
 * call updateSearch, which loads page 1 from a fresh copy of it through loadPageList. The page,
 * maxPage and loadPage counters drive paging, and requests holds the one search in flight. Doers
 * the view reports as shown are kept with their result token and sent as statistics, grouped by
 * token, in onFinishActivity.
 */
package pro.i_it.trim.ui.masters.show.subcategorys;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IDBManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.remote.retrofit.model.category.SubCategory;
import pro.i_it.trim.remote.retrofit.model.premium.PremiumShowDoersModel;
import pro.i_it.trim.remote.retrofit.model.search.SearchRequestModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.autocomplete.location.location.LocationSelectActivity;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;
import pro.i_it.trim.ui.category.select.CategoryActivity;
import pro.i_it.trim.ui.category.select.model.CategorySelectInitModel;
import pro.i_it.trim.ui.dialog.sub_category.SubCategoryDialog;
import pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoActivity;
import pro.i_it.trim.ui.masters.show.subcategorys.interfaces.IShowSubCategoryMastersPresenter;
import pro.i_it.trim.ui.masters.show.subcategorys.interfaces.IShowSubCategoryMastersView;
import pro.i_it.trim.ui.masters.show.subcategorys.model.SearchDoerInfos;
import pro.i_it.trim.ui.search.master.filter.MasterSearchFilterActivity;

public class ShowSubCategoryMastersPresenter implements IShowSubCategoryMastersPresenter {
    private static final String TAG = ShowSubCategoryMastersPresenter.class.getSimpleName();

    /**
     * Request codes passed to the started activities and matched again in onActivityResult.
     */
    private static final int LOCATION = 1;
    private static final int SEARCH_FILTER = 2;
    private static final int CATEGORY = 3;

    /**
     * Values of filterType: false when the screen was opened for one category and sub-categories
     * are picked in a dialog, true when categories are picked through CategoryActivity.
     */
    private static final boolean FILTER_DIALOG = false;
    private static final boolean FILTER_ACTIVITY = true;

    private IShowSubCategoryMastersView view;
    private IKeyStoreManager keyStore;
    private IDBManager dbManager;


    /**
     * Doers of every page loaded since the last reset; each page appends here and updateSearch
     * empties it.
     */
    private ArrayList<DoerInfo> doerInfos;
    /**
     * currentLocationModel is the user's position and searchLocationModel the point searched
     * around; either may be null until resolved.
     */
    private LocationModel currentLocationModel;
    private LocationModel searchLocationModel;

    /**
     * page is the last page the server returned, maxPage its total page count and loadPage the
     * page most recently requested; loadNextPage compares them so the same page is not asked for
     * twice.
     */
    private long page;
    private long maxPage;
    private long loadPage;

    /**
     * Shared filter state edited by user actions; each request is sent from a copy built by
     * getSearchRequestModel.
     */
    private SearchRequestModel searchRequestModel;

    private boolean filterType;
    /**
     * The single search subscription in flight, disposed before each new load and when the screen
     * finishes.
     */
    private Disposable requests;
    /**
     * Doer id to the token of the result it was shown in; showing the same doer again overwrites
     * the earlier token.
     */
    private Map<Integer, String> userView;


    @Override
    public void init(final IShowSubCategoryMastersView view) {
        this.view = view;
        userView = new HashMap<>();
        // remembers the statistic token of every doer shown to the user
        view.setOnShowUserListener((o, position) -> {
            DoerInfo item  = (DoerInfo) o;
            if(item instanceof SearchDoerInfos){
                userView.put(item.getId(),((SearchDoerInfos) item).getToken());
            }

        });
        doerInfos = new ArrayList<>();

        // Kept if it already exists, so a repeated init does not drop the current filters.
        if (searchRequestModel == null) {
            searchRequestModel = new SearchRequestModel();
        }
        keyStore = ModuleManager
                .getDefaultModuleManager()
                .getLocalManagers()
                .getDataManager()
                .getKeyStoreManager();

        dbManager = ModuleManager
                .getDefaultModuleManager()
                .getLocalManagers()
                .getDataManager()
                .getDBManager();

        searchLocationModel = view.getIntent().getParcelableExtra("searchLocation");
        currentLocationModel = view.getIntent().getParcelableExtra("currentLocation");

        // With categoryId 5 the mode is FILTER_DIALOG and the search covers every sub-category of
        // category 5; without the extra the value is -1, the mode is FILTER_ACTIVITY and the
        // keyboard opens for a query.
        int categoryId = view.getIntent().getIntExtra("categoryId", -1);
        filterType = (categoryId == -1) ? FILTER_ACTIVITY : FILTER_DIALOG;

        if (categoryId != -1) {
            List<SubCategory> subCategories = new ArrayList<>();
            subCategories.addAll(dbManager.getCategoryDao().getById(Long.valueOf(categoryId)).getSubCategories());
            List<Long> subCategorys = new ArrayList<>();
            for (SubCategory subCategory : subCategories) {
                subCategorys.add(subCategory.getId());
            }

            searchRequestModel.setCategoryIds(subCategorys);

        } else {
            view.showKeyBoard();
        }

        // Falls back to the coordinates in the stored user's client info when no current location
        // came with the intent.
        if (currentLocationModel == null) {
            if (keyStore.getUser() != null && keyStore.getUser().getClientInfo() != null) {
                currentLocationModel = new LocationModel();
                currentLocationModel.setLatLng(new LatLng(keyStore.getUser().getClientInfo().getLat(), keyStore.getUser().getClientInfo().getLng()));
            }
        }


        // Without a search location the device location is resolved asynchronously, and its
        // callback sets both locations and starts a search.
        if (searchLocationModel == null) {
            updateSearchPosition(view);
        } else {
            view.setLocation(searchLocationModel.getLocation());
        }

        // In category mode the search starts here at once; a pending location callback runs
        // another search once it arrives.
        if (!filterType) {
            view.setCategoryText(dbManager.getCategoryDao().getById((long) categoryId).getTitle());
            updateSearch();
        }
        // Reaching the end of the list asks for the next page.
        view.setPagerListener(() -> loadNextPage());

        // Camera moves limit the search to the visible bounds, but only while the map view is
        // shown.
        view.setMapMoveListener((northeast, southwest) -> {
            if (view.isMapView()) updateSearch(northeast, southwest);
        });

        view.setOnItemClickListener((o, position) -> {
            MasterFullProfileInfoActivity.start(view.getContext(), ((DoerInfo) o).getUserId(), searchLocationModel);
        });


    }

    /**
     * Errors from the location lookup are only printed, and both locations stay as they were.
     */
    private void updateSearchPosition(final IShowSubCategoryMastersView view) {
        ModuleManager.getDefaultModuleManager().getLocalManagers().getLocationUtils().getLocationText(view.getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((LocationModel location) -> {
                            view.setLocation(location.getLocation());
                            currentLocationModel = location;
                            searchLocationModel = location;
                            updateSearch();
                        },

                        Throwable::printStackTrace
                );

    }

    @Override
    public void locationOnClick() {
        LocationSelectActivity.startAddress(view.getActivity(), LOCATION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Unknown request codes are ignored.
        switch (requestCode) {
            case LOCATION:
                onLocationResult(resultCode, data);
                break;
            case SEARCH_FILTER:
                onSearchFilterResult(resultCode, data);
                break;
            case CATEGORY:
                onCategoryResult(resultCode, data);
                break;
        }


    }

    /**
     * The returned id list replaces the category filter; any result other than RESULT_OK leaves
     * the search unchanged.
     */
    private void onCategoryResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<Long> subCategoriesId = (List<Long>) data.getSerializableExtra("categorys");
            searchRequestModel.setCategoryIds(subCategoriesId);
            updateSearch();

        }
    }

    /**
     * The filter screen returns a whole new model that replaces the shared one; from then on
     * category choice goes through CategoryActivity even if the screen was opened for one
     * category.
     */
    private void onSearchFilterResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            searchRequestModel = data.getParcelableExtra("searchParams");
            updateSearch();
            filterType = FILTER_ACTIVITY;
        }
    }

    @Override
    public void filterOnClick() {
        // Both locations are copied into the shared model before it is handed over, so the filter
        // screen gets the coordinates.
        if (currentLocationModel != null) {
            searchRequestModel.setCurrentLat(currentLocationModel.getLatLng().latitude);
            searchRequestModel.setCurrentLng(currentLocationModel.getLatLng().longitude);
        }

        if (searchLocationModel != null) {
            searchRequestModel.setSearchLat(searchLocationModel.getLatLng().latitude);
            searchRequestModel.setSearchLng(searchLocationModel.getLatLng().longitude);
        }

        MasterSearchFilterActivity.start(view.getActivity(), SEARCH_FILTER, searchRequestModel);
    }

    @Override
    public void subCategoryOnCLick() {
        // In dialog mode the dialog offers the sub-categories of the intent's category with the
        // current ids preselected, and the chosen set replaces the filter's ids in the same list.
        if (filterType) {
            categoryOnClick();
        } else {
            new SubCategoryDialog(view.getContext()).update(
                    new ArrayList<>(dbManager.getCategoryDao().getById(Long.valueOf(view.getIntent().getIntExtra("categoryId", -1))).getSubCategories()),
                    new HashSet<>(searchRequestModel.getCategoryIds()))
                    .setOnItemClickListener((Set<Long> result) -> {
                        searchRequestModel.getCategoryIds().clear();
                        searchRequestModel.getCategoryIds().addAll(result);
                        updateSearch();

                    }).show();
        }


    }

    @Override
    public void queryChange(final String s) {
        // A new query resets all three page counters before the search restarts.
        page = loadPage = maxPage = 0;
        searchRequestModel.setQuery(s);
        updateSearch();
    }

    @Override
    public void changeView() {
        // Reloads only when the view is now the list; the map reloads through the camera-move
        // listener instead.
        if (!view.isMapView()) {
            updateSearch();
        }
    }

    @Override
    public void onFinishActivity() {
        // Groups userView by token, e.g. {7:"a", 9:"a", 12:"b"} becomes {"a":[7,9], "b":[12]}, so
        // one statistic request goes out per token.
        Map<String, ArrayList<Integer>> resultShowMap = new HashMap<>();
        for (Map.Entry<Integer, String> entry :
                userView.entrySet()) {
            if (!resultShowMap.containsKey(entry.getValue())) {
                resultShowMap.put(entry.getValue(), new ArrayList<>());
            }
            resultShowMap.get(entry.getValue()).add(entry.getKey());
        }


        IServerApi api = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
        // The entries are handed to sendStatistic one by one on the calling thread, and userView
        // is cleared as each entry passes.
        Observable
                .fromIterable(resultShowMap.entrySet())
                .doOnNext(entry -> sendStatistic(api, entry.getKey(), entry.getValue()))
                .subscribe(entry -> userView.clear(),
                        Throwable::printStackTrace);
        Log.d(TAG, "onFinishActivity: ");
        if (requests != null) {
            requests.dispose();
        }
    }

    /**
     * Sends one statistic request; on failure the error is only printed.
     */
    private void sendStatistic(IServerApi api, String token, ArrayList<Integer> doers) {
        PremiumShowDoersModel showDoersModel = new PremiumShowDoersModel();
        showDoersModel.setToken(token);
        showDoersModel.setDoerIds(doers);

        api.statisticUserShow(showDoersModel).subscribe(() -> {
                    Log.d(TAG, "Send Statistic token:" + token + " doersSize:" + doers.size());
                },
                Throwable::printStackTrace);

    }

    /**
     * Opens category selection with no practical limit, a select-all button and the current ids
     * preselected; the result comes back under CATEGORY.
     */
    public void categoryOnClick() {
        CategorySelectInitModel initModel = new CategorySelectInitModel();
        initModel.setLimit(Integer.MAX_VALUE);
        initModel.setCategorySelect(true);
        initModel.setSelectAllButton(true);
        initModel.setSelectedCategory(new ArrayList<>(searchRequestModel.getCategoryIds()));
        CategoryActivity.start(view.getActivity(), CATEGORY, initModel);
    }


    /**
     * The chosen location becomes the search point and is shown before the new search starts.
     */
    private void onLocationResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            searchLocationModel = data.getParcelableExtra(LocationSelectActivity.LOCATION_RESULT);
            view.setLocation(searchLocationModel.getLocation());
            updateSearch();
        }
    }



    /**
     * Starts a fresh list search: the request copy is built, the shared bounds are cleared, the
     * stored doers and the list are emptied, page 1 loads in normal mode and the currency is
     * refreshed.
     */
    private void updateSearch() {
        SearchRequestModel search = getSearchRequestModel();
        searchRequestModel.setBoundsNortheastLat(null);
        searchRequestModel.setBoundsNortheastLng(null);
        searchRequestModel.setBoundsSouthwestLat(null);
        searchRequestModel.setBoundsSouthwestLng(null);
        doerInfos.clear();
        view.clearList();
        loadPageList(search, 1);
        updateCurrency();
    }

    /**
     * Map variant: the visible bounds are stored in the shared model before the copy is made, so
     * the request is limited to them, and every page loads in full mode; the list itself is not
     * cleared.
     */
    private void updateSearch(LatLng northeast, LatLng southwest) {
        searchRequestModel.setBoundsNortheastLat(northeast.latitude);
        searchRequestModel.setBoundsNortheastLng(northeast.longitude);
        searchRequestModel.setBoundsSouthwestLat(southwest.latitude);
        searchRequestModel.setBoundsSouthwestLng(southwest.longitude);

        SearchRequestModel search = getSearchRequestModel();
        doerInfos.clear();
        loadPageList(search, 1, true);
        updateCurrency();
    }

    /**
     * Asks for the currency of the search location, else of the current location, and does nothing
     * when neither is known; a response without a country shows an empty string.
     */
    private void updateCurrency() {
        if (searchLocationModel != null || currentLocationModel != null) {
            ModuleManager.getDefaultModuleManager().getRemoteManagers()
                    .getServerApi()
                    .getLocationData(searchLocationModel != null ? searchLocationModel.getLatLng() : currentLocationModel.getLatLng())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe((currencyText, throwable) -> {
                if (currencyText != null) {
                    view.updateCurrency(currencyText.getCountry() != null ? currencyText.getCountry().getCurrency() : "");
                }
                if (throwable != null) {
                    view.showError(throwable);
                }
            });
        }
    }

    /**
     * Builds a new model for each request, so the setPage calls in loadPageList and the page size
     * never touch the shared model. When the current coordinates are unknown they default to the
     * search location, and the page size is fixed at 20.
     */
    @NonNull
    private SearchRequestModel getSearchRequestModel() {

        SearchRequestModel searchRequestModel = new SearchRequestModel();
        if (currentLocationModel != null) {
            searchRequestModel.setCurrentLat(currentLocationModel.getLatLng().latitude);
            searchRequestModel.setCurrentLng(currentLocationModel.getLatLng().longitude);
        }

        if (searchLocationModel != null) {
            searchRequestModel.setSearchLat(searchLocationModel.getLatLng().latitude);
            searchRequestModel.setSearchLng(searchLocationModel.getLatLng().longitude);
            if(searchRequestModel.getCurrentLat()==null || searchRequestModel.getCurrentLng()==null){
                searchRequestModel.setCurrentLat(searchLocationModel.getLatLng().latitude);
                searchRequestModel.setCurrentLng(searchLocationModel.getLatLng().longitude);
            }

        }
        if (this.searchRequestModel != null) {
            searchRequestModel.setRatingMax(this.searchRequestModel.getRatingMax());
            searchRequestModel.setRatingMin(this.searchRequestModel.getRatingMin());
            searchRequestModel.setPriceMax(this.searchRequestModel.getPriceMax());
            searchRequestModel.setPriceMin(this.searchRequestModel.getPriceMin());
            searchRequestModel.setDateTo(this.searchRequestModel.getDateTo());
            searchRequestModel.setDateFrom(this.searchRequestModel.getDateFrom());
            searchRequestModel.setRadius(this.searchRequestModel.getRadius());
            searchRequestModel.setSortType(this.searchRequestModel.getSortType());
            searchRequestModel.setCategoryIds(this.searchRequestModel.getCategoryIds());
            searchRequestModel.setQuery(this.searchRequestModel.getQuery());
            searchRequestModel.setQuery(this.searchRequestModel.getQuery());
            searchRequestModel.setQuery(this.searchRequestModel.getQuery());
            searchRequestModel.setQuery(this.searchRequestModel.getQuery());
            searchRequestModel.setQuery(this.searchRequestModel.getQuery());
            searchRequestModel.setBoundsNortheastLat(this.searchRequestModel.getBoundsNortheastLat());
            searchRequestModel.setBoundsNortheastLng(this.searchRequestModel.getBoundsNortheastLng());
            searchRequestModel.setBoundsSouthwestLat(this.searchRequestModel.getBoundsSouthwestLat());
            searchRequestModel.setBoundsSouthwestLng(this.searchRequestModel.getBoundsSouthwestLng());
        }
        searchRequestModel.setPageSize(20);
        return searchRequestModel;
    }

    @Override
    public boolean loadNextPage() {
        boolean complete = false;
        if (page < maxPage && loadPage != page + 1) {
            SearchRequestModel search = getSearchRequestModel();
            loadPageList(search, page + 1);
        } else if (page >= maxPage) {
            complete = true;
        }
        return complete;
    }

    /**
     * Same check as loadNextPage, but loads in full mode; loadPageList calls it to chain the map
     * pages one after another.
     */
    public boolean loadNextPageFull() {
        boolean complete = false;
        if (page < maxPage && loadPage != page + 1) {
            SearchRequestModel search = getSearchRequestModel();
            loadPageList(search, page + 1, true);
        } else if (page >= maxPage) {
            complete = true;
        }
        return complete;
    }

    private void loadPageList(SearchRequestModel searchRequestModel, long pagePosition) {

        loadPageList(searchRequestModel, pagePosition, false);
    }

    /**
     * Disposing the previous request means only the latest load can update the view, and loadPage
     * is set at once so loadNextPage sees the pending page. The progress dialog opens only for
     * page 1.
     */
    private void loadPageList(SearchRequestModel searchRequestModel, long pagePosition, boolean full) {
        if (requests != null) {
            requests.dispose();
        }
        loadPage = pagePosition;
        if (pagePosition == 1) {
            view.showProgressDialog(true);
        }
        searchRequestModel.setPage(pagePosition);

        requests = ModuleManager.getDefaultModuleManager().getRemoteManagers()
                .getServerApi()
                .getSearch(searchRequestModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(response -> {
                    Log.d(TAG, "loadPageList: " + Thread.currentThread().getName());

                    // Each page is appended to the doers already loaded.
                    doerInfos.addAll(response.getDoerInfos());
                    if (response != null) {
                        page = response.getPager().getPage();
                        maxPage = response.getPager().getTotalPages();
                        // In full mode the view is updated only when the last page arrives, with
                        // every doer collected; before that the next page is requested. With 3
                        // total pages, pages 1 and 2 chain on and page 3 updates the map.
                        if (full) {
                            if (page == maxPage) {
                                view.updateDoer(wrapDoers(doerInfos, response.getToken()));
                            } else {
                                loadNextPageFull();
                            }
                        } else {
                            // In normal mode every page pushes the whole collected list, and the
                            // camera is updated with it while the list is shown.
                            if (!view.isMapView()) {
                                view.updateCamera(new ArrayList<>(doerInfos));
                            }
                            view.updateDoer(new ArrayList<>(wrapDoers(doerInfos, response.getToken())));
                        }
                    }
                })
                .subscribe((response, throwable) -> {
                    // The progress dialog shown for the first page is hidden on both success and
                    // error. In full mode each next page disposes the request before it, so only
                    // the last page gets here.
                    if (pagePosition == 1 || full) {
                        view.showProgressDialog(false);
                    }
                    if (throwable != null) {
                        view.showError(throwable);
                    }
                });
    }

    /**
     * Every doer is wrapped with the token of the latest response, so doers from earlier pages
     * carry the newest token too; these wrappers are what the show listener records in userView.
     */
    private ArrayList<SearchDoerInfos> wrapDoers(ArrayList<DoerInfo> doerInfos, String token) {
        ArrayList<SearchDoerInfos> doerInfoses = new ArrayList<>();

        for (DoerInfo doerInfo :
                doerInfos) {
            SearchDoerInfos searchDoerInfos = SearchDoerInfos.wrap(doerInfo);
            searchDoerInfos.setToken(token);
            doerInfoses.add(searchDoerInfos);
        }
        return doerInfoses;
    }
}
