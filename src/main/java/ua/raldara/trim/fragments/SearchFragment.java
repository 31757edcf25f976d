/*
 * Searches users page by page as the user types and shows the results in a two-column endless
 * grid. A text change resets paging and calls runStringMode, which builds the request URL from the
 * fragment arguments and posts a SearchHandlerUser runnable with a 200 ms delay. The response
 * returns through searchResponseObserver, which updates the adapter, the load-more footer and the
 * empty-state stub. Pull-to-refresh and the endless adapter's load-more callback go through the
 * same runStringMode path. They share mPage, mPageSize, searchCriteria and dataLoadMode to decide
 * which page to request and whether results replace or extend the list.
 */
package ua.raldara.trim.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.adapters.RecycleViewAdapterOnItemClickListener;
import ua.raldara.trim.adapters.SearchAdapter;
import ua.raldara.trim.adapters.gallery.decorator.UserGalleryFolderItemDecorator;
import ua.raldara.trim.fragments.doer.DoerClientProfileFragment;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.response.user.SearchList;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.ResizeText;
import ua.raldara.trim.tools.ResponseSearchInterface;
import ua.raldara.trim.tools.SearchHandlerUser;
import ua.raldara.trim.tools.text.StringTools;

public class SearchFragment extends BaseAnimationFragment implements RecycleViewAdapterOnItemClickListener {

    /**
     * Backing list handed to SearchAdapter; onItemClick reads users from it by adapter position.
     */
    private List<User> searchResponsesList = new ArrayList<>();

    /**
     * Page number placed in the request URL. Text changes and refresh reset it to 1, and each
     * load-more request increments it before the URL is built.
     */
    private int mPage = 0;
    /**
     * Last text sent to runStringMode; load-more and refresh repeat the search with it.
     */
    private String searchCriteria = "";

    @Bind(R.id.img_back)
    ImageSVG imgBack;
    @Bind(R.id.search_edit)
    EditText searchEdit;
    @Bind(R.id.users_rv)
    RecyclerView usersRv;
    @Bind(R.id.srl_rv)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.ll_progress_bar)
    ProgressBar loadMoreProgress;
    @Bind(R.id.no_results_layout)
    LinearLayout noItemsStub;
    @Bind(R.id.clear_image)
    ImageSVG clearButton;

    /**
     * Set before each request: DATA_LOADING_MODE_NEW makes updateAdapter replace the list,
     * DATA_LOADING_MODE_MORE makes it append.
     */
    private int dataLoadMode;
    private final int DATA_LOADING_MODE_MORE = 1;
    private final int DATA_LOADING_MODE_NEW = 0;

    private UserGalleryFolderItemDecorator folderDecorator;
    private SearchAdapter searchAdapter;
    private EndlessRecyclerViewAdapter mEndlessRecyclerViewAdapter;
    EndlessRecyclerViewAdapter.RequestToLoadMoreListener requestToLoadMoreListener = new EndlessRecyclerViewAdapter.RequestToLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Requests another page only when the pages asked for so far could account for every
            // item shown. Example: the first page returned 20 users, so mPageSize is 20; with
            // mPage 1 and 20 items, 20 >= 20 holds and page 2 is requested. While mPageSize is
            // still 0 after a text change, the check always passes.
            if ((mPageSize * mPage) >= searchAdapter.getItemCount()) {
                // With no search text there is nothing to page through, so no request is made.
                if (searchCriteria.length() > 0) {
                    loadMoreProgress.setVisibility(View.VISIBLE);
                    mPage++;
                    dataLoadMode = DATA_LOADING_MODE_MORE;
                    runStringMode(searchCriteria);
                }
            }
        }
    };

    /**
     * Largest result count seen since the last text change, used as the page-size estimate by the
     * load-more check.
     */
    private int mPageSize;
    private Runnable searchRunnable;
    private SearchHandlerUser searchHandlerUser;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parentLayout = inflater.inflate(R.layout.search_fragment, container, false);
        ButterKnife.bind(this, parentLayout);

        imgBack.changeColor(R.color._accent, R.color._white);

        searchEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ResizeText(getActivity(), searchEdit));
        searchEdit.setCustomSelectionActionModeCallback(actionModeCallback);

        loadMoreProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color._client_primary), PorterDuff.Mode.SRC_IN);
        loadMoreProgress.setVisibility(View.GONE);

        clearButton.changeColor(R.color._accent, R.color._white);

        searchEdit.addTextChangedListener(searchInputListener);

        // Non-doer users get the client colour on the top bar and search field; the local
        // searchEdit shadows the bound field but is found by the same id in the same layout.
        if(!PreferenceUser.isDoer(getActivity())){
            View topBar = parentLayout.findViewById(R.id.top_bar);
            View searchEdit = parentLayout.findViewById(R.id.search_edit);
            topBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color._client_primary));
            searchEdit.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color._client_primary));
        }

        // The empty-results layout may contain a date changer; it is hidden when present.
        View bDateChanger = noItemsStub.findViewById(R.id.change_date);
        if(bDateChanger!= null) bDateChanger.setVisibility(View.GONE);

        // Created before the text listener can fire, because runStringMode calls into this
        // handler.
        searchHandlerUser = new SearchHandlerUser(getActivity(), listRequests, searchResponseObserver);
        setRecyclerView();
        return parentLayout;
    }

    private void setRecyclerView() {
        usersRv.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        usersRv.setLayoutManager(layoutManager);

        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 with the current criteria and clears the list
                // first. onDataReady(false) tells the endless adapter that no page is pending
                // until updateAdapter calls onDataReady(true).
                mPage = 1;
                searchAdapter.deleteItems();
                if (searchCriteria != null){
                    dataLoadMode = DATA_LOADING_MODE_NEW;
                    runStringMode(searchCriteria);
                    mEndlessRecyclerViewAdapter.onDataReady(false);
                }else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        };
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        searchAdapter = new SearchAdapter(getContext(), searchResponsesList);
        searchAdapter.setOnItemClickListener(this);
        mEndlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(getActivity(), searchAdapter, requestToLoadMoreListener);

        // The decorator is kept in a field across view creation; removing it before adding means
        // the RecyclerView never holds it twice.
        if (folderDecorator == null) {
            folderDecorator = new UserGalleryFolderItemDecorator(getActivity());
            folderDecorator.setPaddingBoarder(getActivity().getResources().getDimensionPixelSize(R.dimen._pad_12));
        }
        usersRv.removeItemDecoration(folderDecorator);
        usersRv.addItemDecoration(folderDecorator);

        usersRv.setAdapter(mEndlessRecyclerViewAdapter);

    }

    private void updateAdapter(SearchList item) {
        // If the field was emptied while the request was in flight, the response is ignored and
        // the list is cleared instead.
        if(StringTools.isNotEmptyString(searchEdit.getText().toString())) {
            // A new search replaces the list; a load-more page is appended after the existing
            // items.
            if (dataLoadMode == DATA_LOADING_MODE_NEW) {
                searchAdapter.deleteItems();
                searchAdapter.appendItems(item);
            } else searchAdapter.appendItems(item);
        } else {
            searchAdapter.deleteItems();
        }
        searchAdapter.notifyDataSetChanged();
        // onDataReady(true) lets the endless adapter ask for more pages again. The refresh spinner
        // and footer stop whichever path started the request.
        mEndlessRecyclerViewAdapter.onDataReady(true);
        swipeRefreshLayout.setRefreshing(false);
        loadMoreProgress.setVisibility(View.GONE);
    }

    @OnClick(R.id.client_profilel_back)
    protected void onBack() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.control_clear)
    protected void clearInputText() {
        searchEdit.setText("");
    }

    private TextWatcher searchInputListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            showClearButton(s);
        }

        // Every edit starts a fresh search: page 1, unknown page size, empty list and replace
        // mode. Empty text only clears, so clearInputText leaves an empty grid without sending a
        // request.
        @Override
        public void afterTextChanged(Editable s) {
            mPage = 1;
            mPageSize = 0;
            searchAdapter.deleteItems();
            mEndlessRecyclerViewAdapter.onDataReady(false);
            dataLoadMode = DATA_LOADING_MODE_NEW;
            if (s.toString().length() > 0) {
                handleSearchMode(s.toString());
            }
        }
    };

    private void showClearButton(CharSequence input) {
        if (input.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    private void handleSearchMode(String input) {
        runStringMode(input);
    }

    /**
     * Debounces searches. A runnable still pending from an earlier call is removed, the old
     * handler's response interface is cleared, and a new SearchHandlerUser is made, so only the
     * last input within 200 ms is sent.
     */
    private void runStringMode(String forSearch) {
        searchCriteria = forSearch;

        if(searchRunnable != null) {
            searchHandlerUser.removeCallbacks(searchRunnable);
            searchHandlerUser.setResponseSearchInterface(null);
            searchHandlerUser  = new SearchHandlerUser(getActivity(), listRequests, searchResponseObserver);
        }

        String url = getArguments().getString(URL);
        int city_id = getArguments().getInt(CITY_ID, -1);
        int category_id = getArguments().getInt(CATEGORY_ID, -1);
        // With both city and category ids, the URL template gets five values: city, page, category
        // and two empty strings. Otherwise it gets only the page number.
        if(city_id != -1 && category_id != -1){
            url = String.format(url,
                    city_id != -1 ? city_id : "",
                    mPage,
                    category_id != -1 ? category_id : "",
                    "",
                    "");
        } else {
            url = String.format(url,mPage);
        }
        // Everything from UserApi.SEARCH_SUBSTRING_CONDITION to the end of the URL is replaced by
        // that marker followed by the URL-encoded search text.
        String replaceUrl = url.substring(url.indexOf(UserApi.SEARCH_SUBSTRING_CONDITION));
        String newUrl = url.replace(replaceUrl, UserApi.SEARCH_SUBSTRING_CONDITION + URLEncoder.encode(forSearch));

        searchRunnable = searchHandlerUser.getNewSearchRunnable(newUrl);

        // The runnable is posted only while the fragment is attached to an activity.
        if(getActivity() != null) {
            searchHandlerUser.postDelayed(searchRunnable, 200L);
        }
    }

    public static final String URL = "url";
    public static final String CITY_ID = "city_id";
    public static final String CATEGORY_ID = "category_id";

    /**
     * Shows only the first validation message; a null or empty list shows nothing.
     */
    public void responseError(ErrorValidationList errorValidationList) {
        if (errorValidationList != null && errorValidationList.size() > 0) {
            showDialogError(errorValidationList.get(0).getMessage());
        }
    }


    private ResponseSearchInterface searchResponseObserver = new ResponseSearchInterface() {
        @Override
        public void responseSearchInterface(SearchList item) {
            // An empty page stops further load-more requests through onDataReady(false) and leaves
            // the current items in place.
            if(item.size() > 0){
                updateAdapter(item);
            }else{
                loadMoreProgress.setVisibility(View.GONE);
                mEndlessRecyclerViewAdapter.onDataReady(false);
                swipeRefreshLayout.setRefreshing(false);
            }
            // mPageSize only grows, so a short last page does not shrink the estimate used by the
            // load-more check.
            mPageSize = Math.max(mPageSize, item.size());
            // checkContentAvailability receives the adapter's count after the update, so the
            // empty-state stub reflects the whole list rather than this page.
            checkContentAvailability(item, swipeRefreshLayout, noItemsStub, searchAdapter.getItemCount());
        }

        @Override
        public void responseErrorSearchInterface(ErrorValidationList error) {
            if (error != null)
                responseError(error);
        }
    };

    @Override
    public void onItemClick(View view, int position) {
        // Users without doer info open DOER_CLIENT_PROFILE; the others open CLIENT_DOER_PROFILE
        // with fragment_mode 0. Both screens receive the user under
        // DoerClientProfileFragment.USER_DATA.
        if (searchResponsesList.size() > 0) {
            User user = searchResponsesList.get(position);
            Bundle data = new Bundle();
            data.putSerializable(DoerClientProfileFragment.USER_DATA, user);
            if(user.getDoerInfo() == null){
                OneFragmentActivity.start(getContext(), FactoryFragment.ID.DOER_CLIENT_PROFILE, data);
            }else {
                data.putInt("fragment_mode", 0);
                OneFragmentActivity.start(getContext(), FactoryFragment.ID.CLIENT_DOER_PROFILE, data);
            }
        }
    }
}
