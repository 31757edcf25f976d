/*
 * Shows doers for a category as a two-column list that loads page by page from the search API,
 * filtered by city, date and time. onCreateView runs initViews, which builds the adapters,
 * resolves the filter fields (falling back to the signed-in user's city and country) and requests
 * page 1; the endless adapter then asks for later pages. Click handlers open the filter, search,
 * map and profile screens. Values that come back through execute or the LocationSaveListener
 * callbacks only change fields, which initViews reads the next time it runs. Between onStart and
 * onStop, local broadcasts about location settings and permission trigger a location fix through
 * the host's Google API client.
 */
package ua.raldara.trim.fragments.client;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import mobi.lorviro.R;

import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.TrimApp;
import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.activity.MainActivity;
import ua.raldara.trim.adapters.RecycleViewAdapterOnItemClickListener;
import ua.raldara.trim.adapters.SearchAdapter;
import ua.raldara.trim.adapters.gallery.decorator.UserGalleryFolderItemDecorator;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.LocationSaveListener;
import ua.raldara.trim.fragments.doer.DoerClientProfileFragment;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.network.response.reference.City;
import ua.raldara.trim.network.response.reference.Country;
import ua.raldara.trim.network.response.user.SearchList;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.tools.PermissionStateChangeReceiver;
import ua.raldara.trim.tools.ResponseSearchInterface;
import ua.raldara.trim.tools.SearchHandlerUser;
import ua.raldara.trim.tools.text.StringTools;

public class ClientDoersListFragment extends BaseFragment implements NetworkCallBack<Map>, LocationSaveListener {

    /**
     * Argument key for the WorkCategory the list is filtered by; categoryId reads it and location
     * forwards it.
     */
    public static final String CATEGORY = "category";
    /**
     * Keys that execute looks up in its map, alongside the literal date and time keys.
     */
    public static String COUNTRY = "country";
    public static String CITY = "city";
    public static String CITY_ID = "city_id";

    @Bind(R.id.doers_rv)
    RecyclerView mDoersRv;
    @Bind(R.id.srl_rv)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.ll_progress_bar)
    ProgressBar mProgressBar;
    @Bind(R.id.tv_date)
    TextView dateFilterValue;
    @Bind(R.id.tv_city)
    TextView cityFilterValue;
    @Bind(R.id.loading_spinner)
    ProgressBar mainProgress;
    @Bind(R.id.no_items_stub)
    LinearLayout noItemsStub;

    private SearchAdapter mSearchAdapter;
    private EndlessRecyclerViewAdapter mEndlessRecyclerViewAdapter;
    private UserGalleryFolderItemDecorator folderDecorator;
    /**
     * Date and time start empty, so the first search sends empty filters and the date label shows
     * its placeholder title until execute fills them.
     */
    private String mTimeString = "";
    private String mDateString = "";
    private String mDateInWords;
    /**
     * City and country titles shown and passed to other screens; null until setupCityFilterViews
     * and setupCountryFilterViews fill them from a pick or from the signed-in user's client info.
     */
    private String mСityString;
    private String mCountryString;
    /**
     * -1000 marks that no city has been chosen. Any value at or below 0 makes setupCityFilterViews
     * take the user's own city id, and location() does nothing while the id is negative.
     */
    private int cityId = -1000;
    private SearchHandlerUser mSearchHandler;
    /**
     * Largest page length seen so far, which the load-more check uses as the size of a full page;
     * 0 until the first result arrives.
     */
    private int mPageSize;
    /**
     * Pending delayed search, kept so that a newer runSearch can cancel it before it fires.
     */
    private Runnable mSearchRunnable;
    Bundle bundle;
    /**
     * Last page number requested; 0 means nothing has been requested since the last reset.
     */
    private int mPage;
    Bundle savedInstanceState;
    LocationPermissionChangeReceiver locationPermissionChangeReceiver = new LocationPermissionChangeReceiver();
    private Location currentLocation;
    /**
     * False between onSaveInstanceState and onViewStateRestored, so search errors that arrive in
     * that window skip the UI update.
     */
    private boolean activeInstance;

    EndlessRecyclerViewAdapter.RequestToLoadMoreListener requestToLoadMoreListener
            = new EndlessRecyclerViewAdapter.RequestToLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Loads the next page only while the list looks full. With pages of 20 and page 2
            // requested, 40 >= 40 items fetches page 3; a short second page also passes (40 >=
            // 35), so fetching stops only when an empty page calls onDataReady(false).
            if (mPageSize * mPage >= mSearchAdapter.getItemCount()) {
                mProgressBar.setVisibility(View.VISIBLE);
                mPage += 1;
                runSearch(mPage);
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are kept so that categoryId and location can read the category later;
        // activeInstance returns to true each time the view is created.
        bundle = getArguments();
        activeInstance = true;
        super.onCreateView(inflater, container, savedInstanceState);
        // parentLayout is the inherited field that initViews searches for the header views, so it
        // must be set before initViews runs.
        parentLayout = inflater.inflate(R.layout.client_doers_list, container, false);
        ButterKnife.bind(this, parentLayout);
        this.savedInstanceState = savedInstanceState;
        // Reset here, then set to 1 by preLoadListData, so every newly created view starts again
        // from the first page.
        mPage = 0;
        initViews();
        return parentLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both receivers are registered here and unregistered in onStop, so location broadcasts
        // are handled only while the fragment is started.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(locationSettingsStateReceiver,
                new IntentFilter("location_detection_enabled"));
        localBroadcastManager.registerReceiver(locationPermissionChangeReceiver,
                new IntentFilter("permission_change_action"));
        // isPermissionGranted receives the prompt texts and request code 1. A fix is fetched at
        // once only when it returns true; otherwise a later permission_change_action broadcast
        // with a granted result triggers the fetch.
        if (PermissionStateChangeReceiver.isPermissionGranted(getActivity(),
                getString(R.string.location_permission_request_msg),
                getString(R.string.permission_allow_btn_text),
                getString(R.string.permission_disable_btn_text),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                1)) {
            getLocationData();
        }
    }

    @Override
    public void onStop() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.unregisterReceiver(locationSettingsStateReceiver);
        localBroadcastManager.unregisterReceiver(locationPermissionChangeReceiver);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marks the fragment inactive once its state is saved; after this point the error callback
        // skips UI changes.
        activeInstance = false;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        activeInstance = true;
    }

    private void initViews() {
        // The list stays hidden until showPageContent runs for the first response.
        mSwipeRefreshLayout.setVisibility(View.GONE);
        // Both spinners are tinted with the client primary color; SRC_IN keeps each drawable's
        // shape and replaces its color.
        mainProgress.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(getActivity(),R.color._client_primary), PorterDuff.Mode.SRC_IN);
        mProgressBar.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(getActivity(),R.color._client_primary), PorterDuff.Mode.SRC_IN);

        RelativeLayout l_header = (RelativeLayout) parentLayout.findViewById(R.id.l_header);
        ImageSVG img_back = (ImageSVG) l_header.findViewById(R.id.img_back);
        ImageSVG img_search = (ImageSVG) l_header.findViewById(R.id.img_search);
        img_back.changeColor(R.color._accent, R.color._white);
        img_search.changeColor(R.color._accent, R.color._white);
        TextView tvCategory = (TextView) l_header.findViewById(R.id.tv_category);
        ImageView imgCategory = (ImageView) l_header.findViewById(R.id.img_category);

        setRecyclerView();

        // With no date chosen, mDateString is empty and the label shows the generic date title.
        // The fields outlive the view, so a recreated view shows the last chosen filter.
        mDateInWords = setupDateTimeFilterViews(mDateString);
        dateFilterValue.setText(mDateInWords);

        setupCountryFilterViews(mCountryString);
        // Called with the current fields so that the user's city and city id fill in when nothing
        // was chosen; the initial -1000 is at or below 0, so the user's own city id is taken.
        setupCityFilterViews(mСityString, cityId);
        // Set after setupCityFilterViews, because that call may replace mСityString with the
        // user's city title.
        cityFilterValue.setText(mСityString);

        preLoadListData();
    }

    private void preLoadListData() {
        // Starting at 1 leaves mPage holding the page last requested, which the load-more check
        // multiplies by mPageSize.
        mPage = 1;
        runSearch(mPage);
    }

    private void setRecyclerView() {
        mProgressBar.setVisibility(View.GONE);
        mDoersRv.setHasFixedSize(true);
        // Two cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mDoersRv.setLayoutManager(layoutManager);
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh empties the list, resets mPage to 0 and tells the endless
                // adapter that more data can load. With 0 rows the load-more check (0 >= 0)
                // passes, so its next request fetches page 1. The swipe spinner is hidden at once,
                // because the load-more progress bar shows that loading instead.
                mPage = 0;
                mSearchAdapter.deleteItems();
                mEndlessRecyclerViewAdapter.onDataReady(true);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        };
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
        // SearchAdapter holds the rows. The endless adapter wraps it and calls
        // requestToLoadMoreListener when more rows should load.
        mSearchAdapter = new SearchAdapter(getContext(), new ArrayList<>());
        mSearchAdapter.setOnItemClickListener(new OnItemClickListener(mSearchAdapter));
        mEndlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(getActivity(), mSearchAdapter, requestToLoadMoreListener);
        // The decorator is created once per fragment instance. Removing it before adding keeps a
        // single copy on the RecyclerView if this runs again for the same list.
        if (folderDecorator == null) {
            folderDecorator = new UserGalleryFolderItemDecorator(getActivity());
            folderDecorator.setPaddingBoarder(getActivity().getResources().getDimensionPixelSize(R.dimen._pad_12));
        }
        mDoersRv.removeItemDecoration(folderDecorator);
        mDoersRv.addItemDecoration(folderDecorator);
        mDoersRv.setAdapter(mEndlessRecyclerViewAdapter);

        final ResponseSearchInterface responseSearchInterface = new ResponseSearchInterface() {
            @Override
            public void responseSearchInterface(SearchList doers) {
                // Keeps the largest page seen: after pages of 20 and then 7 rows, mPageSize stays
                // 20.
                mPageSize = Math.max(mPageSize, doers.size());
                if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                // An empty page tells the endless adapter to stop asking for more; a non-empty
                // page keeps loading enabled.
                if (doers.size() == 0) {
                    mEndlessRecyclerViewAdapter.onDataReady(false);
                } else {
                    mEndlessRecyclerViewAdapter.onDataReady(true);
                }

                // Rows are appended, so pages accumulate until a refresh calls deleteItems.
                mSearchAdapter.appendItems(doers);
                mSearchAdapter.notifyDataSetChanged();
                showPageContent(mSwipeRefreshLayout,mainProgress);
                // Receives both this page and the total row count when choosing between the list
                // and noItemsStub.
                checkContentAvailability(doers, mSwipeRefreshLayout, noItemsStub, mSearchAdapter.getItemCount());
            }

            @Override
            public void responseErrorSearchInterface(final ErrorValidationList errors) {
                // UI work is posted through runOnUiThread. It is skipped when the fragment is
                // detached, when its state has been saved, or when the views are unbound
                // (mProgressBar null).
                if (getActivity() != null
                        && activeInstance
                        && mProgressBar != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(View.GONE);
                            if (errors != null) {
                                responseError(errors);
                            }
                        }
                    });
                }
            }
        };

        // listRequests is an inherited field, handed to the handler together with the callbacks
        // above.
        mSearchHandler = new SearchHandlerUser(getActivity(), listRequests, responseSearchInterface);

    }

    private void runSearch(int pageNumber) {

        // Cancelling the pending runnable debounces searches: calls made within 200 ms of each
        // other leave only the last URL to run.
        if (mSearchRunnable != null) {
            mSearchHandler.removeCallbacks(mSearchRunnable);
        }
        User user = TrimApp.getInstance().getSelfUser();
        // No request is built without a signed-in user, and none is posted while the fragment is
        // detached.
        if (user != null) {
            // Arguments must follow the placeholder order of SEARCH_DOERS_BY_CATEGORY_URL: city
            // id, page, the category id, the URL-encoded date, then the time. The date and time
            // stay empty strings until execute sets them.
            String url = String.format(UserApi.SEARCH_DOERS_BY_CATEGORY_URL, cityId, pageNumber, categoryId(), URLEncoder.encode(mDateString), mTimeString);
            mSearchRunnable = mSearchHandler.getNewSearchRunnable(url);
            if (getActivity() != null) {
                mSearchHandler.postDelayed(mSearchRunnable, 200L);
            }
        }
    }

    public void responseError(ErrorValidationList error) {
        // Only the first error message is shown; an empty list shows no dialog and leaves the page
        // as it is.
        if (error.size() > 0) {
            showDialogError(error.get(0).getMessage());
            showPageContent(mSwipeRefreshLayout, mainProgress);
        }
    }

    @OnClick(R.id.l_image_search)
    public void search() {

        // The search screen receives the unformatted URL template, along with the current city and
        // category ids.
        Bundle bundle = new Bundle();
        bundle.putString("url", UserApi.SEARCH_DOERS_BY_CATEGORY_URL);
        bundle.putInt("city_id", cityId);
        bundle.putInt("category_id", categoryId());

        OneFragmentActivity.start(getContext(), FactoryFragment.ID.SEARCH, bundle, FactoryFragment.ANIM.RIGHT_LEFT);
    }

    @OnClick(R.id.client_profilel_back)
    public void back() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.tv_date)
    public void selectDateTime() {

        // The date filter replaces this fragment in its container, with this fragment as its
        // target. A back-stack entry is added only when no fragment with that tag exists yet,
        // which avoids stacking duplicate entries.
        Fragment fr = FactoryFragment.getFragment(getActivity().getSupportFragmentManager(), FactoryFragment.ID.FILTER_DATE);
        String tag = MainActivity.RALDARA + FactoryFragment.ID.FILTER_DATE.toString();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        fr.setTargetFragment(this, 0);
        ft.replace(getId(), fr, tag);
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_exit_t_b, R.anim.slide_enter_t_b);
        if (getActivity().getSupportFragmentManager().findFragmentByTag(tag) == null) {
            ft.addToBackStack(tag);
        }
        ft.commit();
    }

    @OnClick(R.id.change_date)
    protected void changeFilterSetting() {
        // The change_date view reuses the same flow as tapping the date label.
        selectDateTime();
    }

    @Override
    public void execute(Map data) {
        // Only keys present in the map overwrite the filters, so a map holding just a date keeps
        // the chosen city. CITY_ID must map to an Integer, because it is cast directly.
        if (data.containsKey("date"))
            mDateString = (String) data.get("date");
        if (data.containsKey("time"))
            mTimeString = (String) data.get("time");
        if (data.containsKey(CITY))
            mСityString = (String) data.get(CITY);
        if (data.containsKey(CITY_ID))
            cityId = (Integer) data.get(CITY_ID);
        if (data.containsKey(COUNTRY))
            mCountryString = (String) data.get(COUNTRY);
        // updateFilterBlock changes fields only; the labels and the list pick them up when
        // initViews next runs.
        updateFilterBlock(mDateString, mCountryString, mСityString, cityId);
    }

    @OnClick(R.id.l_location)
    public void location() {
        // Opens the map only once a non-negative city id is known; while the id is negative, the
        // tap does nothing.
        if (cityId >= 0) {
            Bundle args = new Bundle();
            args.putString(ClientMapFragment.DATE, mDateInWords);
            args.putString(ClientMapFragment.CITY, mСityString);
            args.putString("country", mCountryString);
            args.putInt(ClientMapFragment.CITY_ID, cityId);
            // The category argument is forwarded unchanged, and is null if that key was never set.
            args.putSerializable(CATEGORY, bundle.getSerializable(CATEGORY));
            OneFragmentActivity.start(getContext(),
                    FactoryFragment.ID.CLIENT_LOCATION,
                    args, FactoryFragment.ANIM.BOTTOM_TOP);
        }
    }

    @OnClick(R.id.l_place)
    public void place() {
        Fragment fr = FactoryFragment.getFragment(getActivity().getSupportFragmentManager(), FactoryFragment.ID.COUNTRY_SELECTION_FRAGMENT);
        String tag = MainActivity.RALDARA + FactoryFragment.ID.COUNTRY_SELECTION_FRAGMENT.toString();
        Bundle args = new Bundle();
        // currentLocation is still null when no fix has arrived yet; it is passed on as it is.
        args.putParcelable("user_country", currentLocation);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        fr.setTargetFragment(this, 0);
        fr.setArguments(args);
        ft.replace(getId(), fr, tag);
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_exit_t_b, R.anim.slide_enter_t_b);
        if (getActivity().getSupportFragmentManager().findFragmentByTag(tag) == null) {
            ft.addToBackStack(tag);
        }
        ft.commit();
    }

    @Override
    public void informAboutError(String error) {
        // A null error is dropped without showing a dialog.
        if (error != null) {
            showDialogError(error);
        }
    }

    @Override
    public void saveCountryData(Country country) {
        // Country and city picks only update fields; they reach the labels and the next search
        // when initViews next runs.
        setupCountryFilterViews(country.getTitle());
    }

    @Override
    public void saveCityData(City city) {
        // The picked city id replaces cityId unless it is 0 or less, in which case the user's own
        // city id is used.
        setupCityFilterViews(city.getTitle(), city.getId());
    }

    @Override
    public void saveDoerLocationData(double latitude, double longitude) {
        //Not used here
    }

    private void updateFilterBlock(String date, String country, String city, int cityId) {
        // Recomputes the date label text and re-applies the fallback rules for country and city.
        mDateInWords = setupDateTimeFilterViews(date);

        setupCountryFilterViews(country);
        setupCityFilterViews(city, cityId);
    }

    private String setupDateTimeFilterViews(String dateValue) {
        Date dateForFilter = null;
        String dateInWords;
        // An empty or unset date gives the generic date title. Otherwise a yyyy-MM-dd value is
        // shown as the day and short month, so the fifth of March reads 5 Mar under an English
        // locale.
        if (StringTools.isNotEmptyString(dateValue)) {
            String tempStringDate = dateValue;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                dateForFilter = sdf.parse(tempStringDate);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            SimpleDateFormat sdfInWords = new SimpleDateFormat("d MMM", Locale.getDefault());
            dateInWords = sdfInWords.format(dateForFilter);
        } else {
            dateInWords = getString(R.string.title_date);
        }
        return dateInWords;
    }

    private void setupCityFilterViews(String cityName, int cityId) {
        User user = TrimApp.getInstance().getSelfUser();
        // A non-empty name wins. Otherwise the user's client city title is used, and if that is
        // missing the previous mСityString is kept.
        if (StringTools.isNotEmptyString(cityName)) {
            mСityString = cityName;
        } else if (user.getClientInfo() != null && user.getClientInfo().getCity() != null) {
            mСityString = user.getClientInfo().getCity().getTitle();
        }
        // Ids at or below 0 mean no city was chosen. When client info is present, the user's city
        // id is taken, so -1000 becomes that id; a positive id such as 12 is kept.
        if (cityId <= 0 && user.getClientInfo() != null) {
            this.cityId = user.getClientInfo().getCityId();
        } else {
            this.cityId = cityId;
        }
    }

    private void setupCountryFilterViews(String countryName) {
        // Same fallback as for the city: an empty name takes the user's client country title, and
        // without a user or client info the old value stays.
        if (StringTools.isNotEmptyString(countryName)) {
            this.mCountryString = countryName;
        } else if (TrimApp.getInstance().getSelfUser() != null
                && TrimApp.getInstance().getSelfUser().getClientInfo() != null) {
            this.mCountryString = TrimApp.getInstance().getSelfUser().getClientInfo().getCountry().getTitle();
        }
    }

    /**
     * The id of the category this list was opened for (argument CATEGORY), 0 for any.
     */
    private int categoryId() {
        WorkCategory category = bundle == null ? null : (WorkCategory) bundle.getSerializable(CATEGORY);
        return category == null ? 0 : category.getId();
    }

    private class OnItemClickListener implements RecycleViewAdapterOnItemClickListener {
        SearchAdapter adapter;
        public OnItemClickListener(SearchAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onItemClick(View view, int position) {
            // The tapped row's user, plus the current city and country titles, are sent to the
            // doer profile screen.
            User user = adapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable(DoerClientProfileFragment.USER_DATA, user);
            bundle.putString("city", mСityString);
            bundle.putString("country", mCountryString);
            OneFragmentActivity.start(getContext(), FactoryFragment.ID.CLIENT_DOER_PROFILE, bundle, FactoryFragment.ANIM.RIGHT_LEFT);
        }
    }

    private BroadcastReceiver locationSettingsStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The permission is checked again, as in onStart, so a location-enabled broadcast
            // fetches a fix only when the permission is also granted.
            if ("location_detection_enabled".equals(action) && PermissionStateChangeReceiver.isPermissionGranted(getActivity(),
                    getString(R.string.location_permission_request_msg),
                    getString(R.string.permission_allow_btn_text),
                    getString(R.string.permission_disable_btn_text),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1)) {
                getLocationData();
            }
        }
    };
    private class LocationPermissionChangeReceiver extends PermissionStateChangeReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && "permission_change_action".equals(intent.getAction())) {
                // Only the first result is read, which matches the single ACCESS_FINE_LOCATION
                // permission requested in onStart.
                int[] results = intent.getIntArrayExtra("permission_granting_results");
                if (results.length > 0
                        && results[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocationData();
                }
            }
        }
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                // The fix is stored so that place() can pass it on; saveDoerLocationData does
                // nothing in this class.
                currentLocation = location;
                saveDoerLocationData(location.getLatitude(), location.getLongitude());
            }
        }
    };

    /**
     * Only a MainActivity host has the Google API client; another host (OneFragmentActivity) skips
     * the fix. Nothing happens while the client is not connected.
     */
    private void getLocationData() {
        if (!(getActivity() instanceof MainActivity)) return;
        final GoogleApiClient mGoogleApiClient = ((MainActivity) getActivity()).getmGoogleApiClient();
        // The last known location is used at once when present; one fresh update is then requested
        // after the settings check.
        if (mGoogleApiClient.isConnected()) {
            currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (currentLocation != null) {
                saveDoerLocationData(currentLocation.getLatitude(), currentLocation.getLongitude());
            }
            final LocationRequest locationRequest = LocationRequest.create();
            // setNumUpdates(1) ends the request after a single location is delivered.
            locationRequest.setNumUpdates(1);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();
                    switch (status.getStatusCode()) {
                        // The settings already satisfy the request, so the single update is
                        // requested and delivered to locationListener.
                        case LocationSettingsStatusCodes.SUCCESS:
                            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                                    locationRequest,
                                    locationListener);
                            break;
                        // The user can fix the settings through the system dialog, started on the
                        // activity with request code 125; the activity receives the outcome. Any
                        // other status code is ignored.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                if (status != null && getActivity() != null) {
                                    status.startResolutionForResult(getActivity(), 125);
                                }
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            });
        }
    }

}
