/*
 * Shows a paged list of notifications for the current user in either the doer or the client role,
 * with pull-to-refresh and load-more. onCreateView builds the adapter, and building it requests
 * the first page. onLoadMoreRequested increments pageNumber and sends a GET for
 * COUNT_ELEMENTS_IN_PAGE rows. The role's listener appends the rows, updates the parent fragment's
 * unread mark and saves the page to the local database on a separate thread. If the request fails,
 * page 0 falls back to the rows stored in that database. notificationUserList is shared with the
 * list adapter and changed in place, so every change is followed by an adapter notification.
 */
package ua.raldara.trim.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.ui.interfaces.IShowDrawer;

import ua.raldara.TrimApp;
import ua.raldara.trim.adapters.ClientNotificationsAdapter;
import ua.raldara.trim.adapters.DoerNotificationsAdapter;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.network.response.notification.Notification;
import ua.raldara.trim.network.response.notification.NotificationUser;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.storage.dao.CategoryDao;
import ua.raldara.trim.storage.dao.UserNotificationsDao;
import ua.raldara.trim.tools.PreferenceUser;

public class NotificationsFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        EndlessRecyclerViewAdapter.RequestToLoadMoreListener {

    /**
     * Page size passed into the notifications URL together with pageNumber.
     */
    private final int COUNT_ELEMENTS_IN_PAGE = 10;

    @Bind(R.id.recycler)
    RecyclerView recycler;
    @Bind(R.id.rl_swipe)
    SwipeRefreshLayout swipe;
    @Bind(R.id.ll_progress_bar)
    LinearLayout progress_bar;
    @Bind(R.id.progress)
    ProgressBar progressBar;
    @Bind(R.id.loading_spinner)
    ProgressBar mainProgress;
    @Bind(R.id.no_items_stub)
    LinearLayout noItemsStub;

    private View parent;

    /**
     * The same list instance is handed to the role adapter, so it must never be reassigned, only
     * cleared or appended to.
     */
    private List<NotificationUser> notificationUserList = new ArrayList<>();
    private EndlessRecyclerViewAdapter endlessRecyclerViewAdapter;
    private RecyclerView.Adapter listAdapter;
    /**
     * Total row count reported by the server; it is compared with the list size to decide whether
     * another page exists.
     */
    private int countElementsArray;
    private Request dataRequest;
    private int unReadCount;
    /**
     * Index of the last requested page; -1 means none has been requested yet.
     */
    private int pageNumber;
    private List<WorkCategory> categories;
    /**
     * Categories keyed by id; filled only in client mode, for the client adapter.
     */
    private HashMap<Integer, WorkCategory> workCategoryHashMap = new HashMap<>();
    private UserNotificationsDao userNotificationsDao = new UserNotificationsDao();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parent = inflater.inflate(R.layout.doer_notifications, container, false);
        ButterKnife.bind(this, parent);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(),
                R.color._client_primary), PorterDuff.Mode.SRC_IN);
        mainProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(),
                R.color._client_primary), PorterDuff.Mode.SRC_IN);
        // Starts at -1 because initListAdapter calls onLoadMoreRequested, which increments it to 0
        // before the first request.
        pageNumber = -1;
        notificationUserList.clear();
        swipe.setOnRefreshListener(this);
        initListAdapter();
        return parent;
    }

    @Override
    public void onStart() {
        super.onStart();
        Fragment parent = getParentFragment();
        // A parent that implements the binder interface receives this fragment on each start.
        if(parent != null && parent instanceof NotificationsFragmentBinder ) {
            ((NotificationsFragmentBinder) parent).bindParent(this);
        }
    }

    @OnClick(R.id.img_back)
    public void onBackPressed() {
        if (getActivity() instanceof IShowDrawer) {
            ((IShowDrawer) getActivity()).setShowDrawer();
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops delivery of a pending response whose listener would otherwise touch
        // this fragment's views after it has stopped.
        if (dataRequest != null && !dataRequest.isCanceled()) {
            dataRequest.cancel();
        }
    }

    @Override
    public void onRefresh() {
        // Reset to -1 so the onLoadMoreRequested call below asks for page 0 again.
        pageNumber = -1;
        notificationUserList.clear();
        if (endlessRecyclerViewAdapter != null) {
            // Marks the endless wrapper as having no more data while the list is reloaded from
            // scratch.
            endlessRecyclerViewAdapter.onDataReady(false);
        }
        onLoadMoreRequested();
    }

    private void initListAdapter() {
        recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext()));
        // The role decides the adapter: doers get a plain list adapter, clients get one that also
        // looks up categories.
        if (PreferenceUser.isDoer(getActivity())) {
            listAdapter = new DoerNotificationsAdapter(this, notificationUserList);
        } else {
            CategoryDao categoryDao = new CategoryDao();
            SQLiteDatabase db = TrimApp.getInstance().getDatabaseManager().getReadableDatabase();
            // Categories are read from the local database on the calling thread before the client
            // adapter is built.
            categories = categoryDao.fetchAllEntities(db);
            listInHashmap();
            listAdapter = new ClientNotificationsAdapter(this, notificationUserList,
                    workCategoryHashMap);
        }
        endlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(getActivity(),
                listAdapter, this, false);
        recycler.setAdapter(endlessRecyclerViewAdapter);
        // The list was just cleared, so this check always runs with zero items.
        checkContentAvailability(notificationUserList, swipe, noItemsStub, notificationUserList.size());
        onLoadMoreRequested();
    }

    private void listInHashmap() {
        // If two categories share an id, the later one replaces the earlier in the map.
        for (int i = 0; i < categories.size(); i++) {
            workCategoryHashMap.put(categories.get(i).getId(), categories.get(i));
        }

    }

    public void getNotificationsAsDoer() {
        // The request is kept so onStop can cancel it; the format receives page size then page
        // number, for example 10 and 0 for the first page.
        dataRequest = NetworkRequests.
                requestGet(listRequests).
                withUrl(String.format(UserApi.NOTIFICATIONS_DOER,
                        COUNT_ELEMENTS_IN_PAGE, pageNumber)).
                obtain(Notification.class, ErrorValidationList.class, notificationDoerListener);
    }

    public void getNotificationsAsClient() {
        dataRequest = NetworkRequests.
                requestGet(listRequests).
                withUrl(String.format(UserApi.NOTIFICATIONS_CLIENT,
                        COUNT_ELEMENTS_IN_PAGE, pageNumber)).
                obtain(Notification.class, ErrorValidationList.class, notificationClientListener);
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe stays disabled while the request runs; each listener path turns it back on, except
        // the 401 path.
        swipe.setEnabled(false);
        pageNumber++;
        // The footer progress appears only when rows are already shown; the first load relies on
        // mainProgress instead.
        if (listAdapter.getItemCount() > 0) {
            progress_bar.setVisibility(View.VISIBLE);
        }
        if (PreferenceUser.isDoer(getActivity())) {
            getNotificationsAsDoer();
        } else {
            getNotificationsAsClient();
        }
    }

    VolleyListener<Notification, ErrorValidationList> notificationDoerListener =
            new VolleyListener<Notification, ErrorValidationList>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A 401 ends the session and returns at once, leaving the progress views and
                    // the swipe state unchanged.
                    if(error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        SessionUtils.sessionEnd(getContext());
                        return;
                    }
                    hideRefreshingProgress();
                    // fall back to the locally stored notifications
                    applyLocalData();
                    swipe.setEnabled(true);
                }

                @Override
                public void onResponse(Notification response) {
                    hideRefreshingProgress();
                    applyReceivedData(response);
                    // The page index is captured now, so the storage thread uses the page that
                    // this response belongs to.
                    new AsyncDataStorageTask(response, pageNumber).start();
                    swipe.setEnabled(true);
                }

                @Override
                public void onApiError(ErrorValidationList error) {
                    hideRefreshingProgress();
                    applyLocalData();
                    swipe.setEnabled(true);
                }};

    /**
     * Mirrors the doer listener; it is a separate instance that only the client request uses.
     */
    VolleyListener<Notification, ErrorValidationList> notificationClientListener =
            new VolleyListener<Notification, ErrorValidationList>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        SessionUtils.sessionEnd(getContext());
                        return;
                    }
                    hideRefreshingProgress();
                    applyLocalData();
                    swipe.setEnabled(true);
                }

                @Override
                public void onResponse(Notification response) {
                    hideRefreshingProgress();
                    applyReceivedData(response);
                    new AsyncDataStorageTask(response, pageNumber).start();
                    swipe.setEnabled(true);
                }

                @Override
                public void onApiError(ErrorValidationList error) {
                    hideRefreshingProgress();
                    applyLocalData();
                    swipe.setEnabled(true);
                }};

    /**
     * Shows the stored rows for the first page only; later pages already hold them.
     */
    private void applyLocalData() {
        // Stored rows replace only the first page; on a later page the wrapper is told there is no
        // more data, which stops further paging.
        if (pageNumber == 0) {
            applyReceivedData(getLocalNotificationData());
        } else {
            endlessRecyclerViewAdapter.onDataReady(false);
        }
    }

    private void hideRefreshingProgress() {
        // The views may already be null after the view binder's unbind, so each one is checked
        // first.
        if (swipe != null) {
            swipe.setRefreshing(false);
        }
        if (progress_bar != null){
            progress_bar.setVisibility(View.GONE);
        }
        showPageContent(swipe, mainProgress);
    }

    private void applyReceivedData(Notification response) {
        if (response != null) {
            // The unread count is taken from the amount that matches the current role.
            unReadCount = PreferenceUser.isDoer(getActivity()) ? response.getNewDoerNotificationAmount()
                    : response.getNewClientNotificationAmount();
            countElementsArray = response.getTotalEntries();
            notificationUserList.addAll(response.getRows());
            // The insert range starts at the old size, for example 10 shown plus 10 received gives
            // start 10 and count 10.
            endlessRecyclerViewAdapter.notifyItemRangeInserted(notificationUserList.size() - response.getRows().size(),
                    response.getRows().size());
            // More pages exist while the list is shorter than the server total: a total of 25
            // gives true after 10 and 20 rows, and false at 25.
            if (countElementsArray != notificationUserList.size()) {
                endlessRecyclerViewAdapter.onDataReady(true);
            } else {
                endlessRecyclerViewAdapter.onDataReady(false);
            }

            Fragment parentFragment = getParentFragment();
            if(parentFragment != null) {
                // The parent is cast to BaseFragment, and its mark is turned on only when the
                // current role's new amount is above zero.
                if((response.getNewClientNotificationAmount() > 0 && !PreferenceUser.isDoer(getActivity())) ||
                        (response.getNewDoerNotificationAmount() > 0 && PreferenceUser.isDoer(getActivity())) ) {
                    ((BaseFragment) parentFragment).applyUnreadMark(true);
                }else {
                    ((BaseFragment) parentFragment).applyUnreadMark(false);
                }
            }

            // The empty check uses this response's rows and the adapter's item count after the
            // insert.
            checkContentAvailability(response.getRows(), swipe, noItemsStub, listAdapter.getItemCount());
        }
    }

    private Notification getLocalNotificationData() {
        Notification nftn = new Notification();
        // Stored rows are filtered by the current role when read back.
        List<NotificationUser> localNotifList = userNotificationsDao.fetchAllEntitiesForRole
                        (TrimApp.getInstance().getDatabaseManager().getReadableDatabase(), PreferenceUser.isDoer(getActivity()));
        if(localNotifList != null) {
            nftn.setRows(localNotifList);
            // The total is set to the row count, so applyReceivedData reports no further pages for
            // local data.
            nftn.setTotalEntries(localNotifList.size());
        }else{
            nftn.setTotalEntries(0);
        }
        return nftn;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    /**
     * Clears the list and notifies removal of the rows it held, captured before the clear; it does
     * not request data itself.
     */
    public void prepareDataAndAdapterForUpdate() {
        swipe.setEnabled(false);
        int quantity = notificationUserList.size();
        pageNumber = 0;
        notificationUserList.clear();
        endlessRecyclerViewAdapter.notifyItemRangeRemoved(0,quantity);
    }

    /**
     * Writes one received page to the local database off the main thread.
     */
    private class AsyncDataStorageTask extends Thread {

        private Notification data;
        private int currentPage;
        private UserNotificationsDao userNotificationsDao = new UserNotificationsDao();

        public AsyncDataStorageTask( Notification data, int offset){
            this.data = data;
            this.currentPage = offset;
        }

        @Override
        public void run() {
            // Empty responses are not stored; page 0 first clears the whole table, so stored rows
            // always start from the newest first page.
            if (data != null && data.getTotalEntries() > 0) {
                SQLiteDatabase db = TrimApp.getInstance().getDatabaseManager().getWritableDatabase();
                if (currentPage == 0) {
                    userNotificationsDao.clearAllTableData(db);
                }
                for (NotificationUser nu : data.getRows()) {
                    // Each row is tagged 1 for doer or 0 for client before it is inserted.
                    nu.setDoerNotification(PreferenceUser.isDoer(getActivity()) ? 1 : 0);
                    userNotificationsDao.createEntity(nu, db);
                }
            }
        }
    }

    /**
     * Implemented by a parent fragment, which onStart calls with this fragment.
     */
    public interface NotificationsFragmentBinder {

        void bindParent(Fragment fragment);

    }

}
