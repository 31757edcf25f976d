/*
 * Presenter for a master search filter screen. It fills a SearchRequestModel from the
 * "searchParams" intent extra, seeds the view, and folds later slider moves and picker-activity
 * results into that same model. Price and rating slider moves go through a debounced stream that
 * asks the server for a pre-search result. Picker results ask for one right away.
 * fetchSearchParams loads the price bounds, which the price sliders need before they do anything.
 * init must run before any other method because it sets the view and the model, and done hands the
 * merged model back to the view.
 */
package pro.i_it.trim.ui.search.master.filter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.MathUtils;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.remote.retrofit.model.search.PriceRangeModel;
import pro.i_it.trim.remote.retrofit.model.search.SearchRequestModel;
import pro.i_it.trim.ui.category.select.CategoryActivity;
import pro.i_it.trim.ui.category.select.model.CategorySelectInitModel;
import pro.i_it.trim.ui.date.select.CalendarDaySelectActivity;
import pro.i_it.trim.ui.search.master.filter.interfaces.IMasterSearchFilterPresenter;
import pro.i_it.trim.ui.search.master.filter.interfaces.IMasterSearchFilterView;
import pro.i_it.trim.ui.search.master.select.distance.DistanceSelectActivity;
import pro.i_it.trim.ui.search.master.select.sort_type.SortedTypeActivity;
import pro.i_it.trim.ui.search.master.select.sort_type.model.SortedTypeModel;

public class MasterSearchFilterPresenter implements IMasterSearchFilterPresenter {
    private final static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Request codes passed to the picker activities and matched again in onActivityResult, so each
     * must be distinct.
     */
    private final static int CALENDAR = 1;
    private final static int DISTANCE = 2;
    private final static int SORT_TYPE = 3;
    private final static int CATEGORY = 4;

    private IMasterSearchFilterView view;
    /**
     * Stays null until it comes from the intent, the sort picker or clear. createSearchModel
     * copies the sort type only when it is set.
     */
    private SortedTypeModel sortedTypeModel;
    /**
     * Zero means no radius limit; createSearchModel turns it into a null radius.
     */
    private long distance;
    /**
     * The one request model that every setter and picker result changes. The same instance goes to
     * the pre-search calls and to done.
     */
    private SearchRequestModel searchRequestModel;
    private ArrayList<Long> subcategory = new ArrayList<>();
    /**
     * Server price bounds, null until fetchSearchParams gets a price range. Until then the price
     * setters return at once and the money calculations give 0.
     */
    private PriceRangeModel minMaxSearchPrice;

    /**
     * Each filter change emits a throwaway object. Only the timing of the emits matters, because
     * the request always reads the current model.
     */
    private Subject<Object> updateEventStream = PublishSubject.create();
    /**
     * -1 means no price was chosen yet, so the server's full range is taken when it arrives.
     */
    private int latestMinPrice = -1;
    private int latestMaxPrice = -1;

    @Override
    public void init(IMasterSearchFilterView view) {
        IServerApi serverApi = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
        subcategory = new ArrayList<>();
        this.view = view;
        // Without this extra a fresh empty model is used and only the defaults are pushed to the
        // view.
        searchRequestModel = view.getActivity().getIntent().getParcelableExtra("searchParams");
        if (searchRequestModel != null) {
            // A missing start date is passed as 0, which clears both date bounds.
            updateData(searchRequestModel.getDateFrom() != null ? searchRequestModel.getDateFrom().getTime() : 0);
            subcategory.addAll(searchRequestModel.getCategoryIds());
            if (searchRequestModel.getRadius() != null) {
                distance = searchRequestModel.getRadius();
            }
            if (searchRequestModel.getSortType() != null) {
                sortedTypeModel = new SortedTypeModel(searchRequestModel.getSortType());
                view.updateSortedType(sortedTypeModel);
            }
            // Both prices must be present. Otherwise both stay -1 and the server range replaces
            // them later.
            if (searchRequestModel.getPriceMin() != null && searchRequestModel.getPriceMax() != null) {
                latestMinPrice = searchRequestModel.getPriceMin();
                latestMaxPrice = searchRequestModel.getPriceMax();
            }
            // Ratings on the 0..5 scale become slider insets, the left one from the start and the
            // right one from the end. A rating of 2..4 gives 0.4 and 1 - 0.8 = 0.2.
            float left = searchRequestModel.getRatingMin() / 5f;
            float right = 1 - searchRequestModel.getRatingMax() / 5f;
            view.setRatingSeekbarPercentage(left, right);
            view.setRating(searchRequestModel.getRatingMin(), searchRequestModel.getRatingMax());
        } else {
            // Opened without search params: the filters start empty.
            searchRequestModel = new SearchRequestModel();
        }
        // The search point wins over the current location for the currency lookup. With neither
        // point, no currency is set.
        if (searchRequestModel.getSearchLat() != null && searchRequestModel.getSearchLng() != null) {
            updateCurrency(new LatLng(searchRequestModel.getSearchLat(), searchRequestModel.getSearchLng()));
        } else if (searchRequestModel.getCurrentLat() != null && searchRequestModel.getCurrentLng() != null) {
            updateCurrency(new LatLng(searchRequestModel.getCurrentLat(), searchRequestModel.getCurrentLng()));
        }

        // Pushed on both paths, so a fresh screen shows no categories and a zero distance.
        view.updateCategory(subcategory);
        view.updateDistance(distance);

        // Filter changes are debounced before requesting the pre-search result count
        updateEventStream
                .debounce(200, TimeUnit.MILLISECONDS)
                .doOnNext(msg -> Log.d("Event", "event: "))
                .flatMap(msg -> serverApi.getPreSearchSearch(searchRequestModel).toObservable())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(view::showError)
                .retry()
                .subscribe(view::updatePreSearch, view::showError);
        // after the subscription: the event its answer sends is not lost when it comes back first
        fetchSearchParams();
    }

    /**
     * Loads the filter parameters for the search point. On success it first emits a pre-search
     * event, before switching to the main thread. On the main thread it then either seeds the
     * prices from the server range or places the slider for prices that are already chosen.
     */
    private void fetchSearchParams() {
        IServerApi serverApi = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
        serverApi.getSearchParam(searchRequestModel.getSearchLat(), searchRequestModel.getSearchLng())
                .doOnSuccess(searchParamResponse -> updateEventStream.onNext(new Object()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((searchParamResponse, throwable) -> {
                    // The callback also runs on failure with a null response. The error is shown
                    // here, and the price controls stay unset.
                    if (throwable != null) view.showError(throwable);
                    // Without a range, minMaxSearchPrice stays null and price slider moves are
                    // ignored.
                    if (searchParamResponse == null || searchParamResponse.getPriceRange() == null) return;
                    PriceRangeModel range = searchParamResponse.getPriceRange();
                    minMaxSearchPrice = range;
                    // First load: the request takes the full server range, and the slider keeps
                    // its default positions.
                    if (latestMinPrice == -1 || latestMaxPrice == -1) {
                        latestMinPrice = (int) range.getMinPrice();
                        latestMaxPrice = (int) range.getMaxPrice();
                        searchRequestModel.setPriceMin(latestMinPrice);
                        searchRequestModel.setPriceMax(latestMaxPrice);
                    } else {
                        double left;
                        double right;
                        double _latestMaxPrice = latestMaxPrice;
                        double _latestMinPrice = latestMinPrice;
                        double max = minMaxSearchPrice.getMaxPrice();
                        double min = minMaxSearchPrice.getMinPrice();
                        double span = max - min;
                        // Seekbar fractions are taken against max minus min. With prices 300..900
                        // and range 100..1100, the insets are 0.2 and 1 - 0.8 = 0.2. A zero span
                        // shows the full bar.
                        right = Double.compare(span, 0d) == 0 ? 1 : ((_latestMaxPrice - min) / span);
                        left = Double.compare(span, 0d) == 0 ? 0 : ((_latestMinPrice - min) / span);
                        view.setMoneySeekbarPercentage(left, 1 - right);
                    }
                    // Runs on both paths, so the shown prices always match latestMinPrice and
                    // latestMaxPrice.
                    view.drawMoneyValues(latestMinPrice, latestMaxPrice);
                });

    }

    /**
     * A nonzero epoch-millisecond date sets both the from and to dates to that same day, so the
     * search covers one day. Zero clears both dates and leaves the shown text as it is.
     */
    private void updateData(long date) {
        if (date != 0) {
            view.setData(dateFormatter.format(new Date(date)));
            searchRequestModel.setDateFrom(new Date(date));
            searchRequestModel.setDateTo(new Date(date));
        } else {
            searchRequestModel.setDateFrom(null);
            searchRequestModel.setDateTo(null);
        }
    }

    /**
     * Asks the server for data about the location and shows the currency of its country. An empty
     * result is dropped by the filter, and errors go to the view.
     */
    private void updateCurrency(LatLng location) {
        IServerApi serverApi = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
        serverApi.getLocationData(location)
                .filter(Objects::nonNull)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> view.setCurrency(value.getCountry().getCurrency()),
                        error -> view.showError(error));
    }

    @Override
    public void calendarOnClick() {
        // The chosen day comes back through onActivityResult under the CALENDAR code.
        CalendarDaySelectActivity.start(view.getActivity(), CALENDAR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An unknown code skips the switch but still triggers a pre-search.
        switch (requestCode) {
            case CALENDAR:
                onCalendarResult(resultCode, data);
                break;
            case DISTANCE:
                onDistanceResult(resultCode, data);
                break;
            case SORT_TYPE:
                onSortTypeResult(resultCode, data);
                break;
            case CATEGORY:
                onCategoryResult(resultCode, data);
                break;
        }
        // Runs after every result, even a cancelled one, so the count matches the model as it now
        // stands.
        updatePreSearch();
    }

    /**
     * Sends at once, without the debounce. It first merges the picker-held fields through
     * createSearchModel.
     */
    private void updatePreSearch() {
        IServerApi serverApi = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
        serverApi.getPreSearchSearch(createSearchModel())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(Objects::nonNull)
                .subscribe(view::updatePreSearch, view::showError);
    }

    @Override
    public void done() {
        // Categories, distance and sort are written into the model only by createSearchModel, so
        // done returns the fully merged model.
        view.setOnResult(createSearchModel());
    }

    private SearchRequestModel createSearchModel() {
        // Price, rating and date are written into the model as they change. The fields held apart
        // until here are copied now.
        searchRequestModel.setCategoryIds(subcategory);
        searchRequestModel.setRadius(distance == 0 ? null : distance);
        searchRequestModel.setRadius(distance != 0 ? distance : null);
        // A null sort model leaves the sort type already in the request unchanged.
        if (sortedTypeModel != null) {
            searchRequestModel.setSortType(sortedTypeModel.getValue());
        }
        return searchRequestModel;
    }

    @Override
    public void setMinPrice(double selected) {
        // Slider moves before the server range arrives send nothing.
        if (minMaxSearchPrice == null) return;
        long newValue = calculateMinMoney(selected);
        searchRequestModel.setPriceMin((int) newValue);
        view.drawMinMoneyValue(newValue);
        // Drags less than 200 ms apart collapse into one pre-search request.
        updateEventStream.onNext(new Object());
    }

    @Override
    public void setMaxPrice(double selected) {
        if (minMaxSearchPrice == null) return;
        long newValue = calculateMaxMoney(selected);
        searchRequestModel.setPriceMax((int) newValue);
        view.drawMaxMoneyValue(newValue);
        updateEventStream.onNext(new Object());
    }

    @Override
    public void setMinRating(double selected) {
        // Turns the 0..1 slider fraction into the 0..5 scale, then rounds it with
        // MathUtils.roundToHalf.
        float newValue = (float) MathUtils.roundToHalf(5 * selected);
        view.drawMinRating(newValue);
        searchRequestModel.setRatingMin(newValue);
        updateEventStream.onNext(new Object());
    }

    @Override
    public void setMaxRating(double selected) {
        // The max thumb is measured from the right end, so a fraction of 0.2 gives 5 * 0.8 = 4
        // before rounding.
        float newValue = (float) MathUtils.roundToHalf(5 * (1 - selected));
        view.drawMaxRating(newValue);
        searchRequestModel.setRatingMax(newValue);
        updateEventStream.onNext(new Object());
    }

    @Override
    public void distanceOnClick() {
        // The current distance is passed along with DEFAULT_DISTANCE for the picker to start from.
        DistanceSelectActivity.start(view.getActivity(), DISTANCE, DistanceSelectActivity.DEFAULT_DISTANCE, distance);
    }

    @Override
    public void sortTypeOnClick() {
        SortedTypeActivity.start(view.getActivity(), SORT_TYPE);
    }

    @Override
    public void categoryOnClick() {
        CategorySelectInitModel initModel = new CategorySelectInitModel();
        initModel.setLimit(Integer.MAX_VALUE);
        initModel.setCategorySelect(true);
        initModel.setSelectAllButton(true);
        // A separate list is handed over, so subcategory changes only when onCategoryResult runs.
        ArrayList<Long> ids = new ArrayList<>();
        ids.addAll(subcategory);
        initModel.setSelectedCategory(ids);

        CategoryActivity.start(view.getActivity(), CATEGORY, initModel);
    }

    @Override
    public void clear() {
        searchRequestModel.setPriceMin(null);
        searchRequestModel.setPriceMax(null);
        searchRequestModel.setRatingMin(null);
        searchRequestModel.setRatingMax(null);
        searchRequestModel.setCategoryIds(new ArrayList<>());
        searchRequestModel.setRadius(null);
        searchRequestModel.setSortType(null);

        view.clearRating();
        view.clearPrice();
        distance = 0;
        updateData(0);
        subcategory.clear();
        // The sort is reset to "topnear" rather than null, so the next createSearchModel writes
        // that value into the request.
        sortedTypeModel = new SortedTypeModel("topnear");

        view.updateDistance(distance);
        view.setData("");
        view.updateSortedType(sortedTypeModel);
        view.updateCategory(subcategory);
    }

    private void onCalendarResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                view.setData("");
            } else {
                // The "data" extra holds epoch milliseconds, and 0 when it is absent.
                updateData(data.getLongExtra("data", 0));
                view.setData(dateFormatter.format(searchRequestModel.getDateFrom()));
            }
        }
    }

    private void onDistanceResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A missing "distances" extra gives 0, which means no radius limit.
            distance = data.getLongExtra("distances", 0);
            view.updateDistance(distance);
        }
    }

    private void onSortTypeResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The picker's "sortedType" parcelable replaces the current sort model.
            sortedTypeModel = data.getParcelableExtra("sortedType");
            view.updateSortedType(sortedTypeModel);
        }
    }

    private void onCategoryResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                view.setData("");
            } else {
                // The list from the "categorys" extra replaces subcategory outright; it is not
                // merged.
                subcategory = (ArrayList<Long>) data.getSerializableExtra("categorys");
                view.updateCategory(subcategory);
            }
        }
    }

    @Override
    public long calculateMinMoney(double selected) {
        if (minMaxSearchPrice == null) return 0;
        double range = minMaxSearchPrice.getMaxPrice() - minMaxSearchPrice.getMinPrice();
        int newValue = (int) (minMaxSearchPrice.getMinPrice() + (int) (range * selected));
        return newValue;
    }

    @Override
    public long calculateMaxMoney(double selected) {
        if (minMaxSearchPrice == null) return 0;
        // Selection is measured from the right end. With min 100, max 1100 and selected 0.25: 0.75
        // * 1000 = 750 (cut to int), plus 100 gives 850. Returns 0 until the price range is
        // loaded.
        int newValue = (int) (minMaxSearchPrice.getMinPrice()
                + (int) ((1 - selected) * (minMaxSearchPrice.getMaxPrice() - minMaxSearchPrice.getMinPrice())));
        return newValue;
    }
}
