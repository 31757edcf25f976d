/*
 * Lists notification records for the user's current role, doer or client, one page at a time
 * through an endless adapter that wraps a role-specific list adapter. Both adapters read the
 * shared notificationUserList, which every load appends to. pageNumber starts at -1 and
 * onLoadMoreRequested raises it before each request, so a refresh always begins at page 0. After
 * each successful page, the endless adapter is told whether more pages remain, and the rows are
 * copied into the local database on a background thread. Failed loads can show stored rows
 * instead, and 401 or 403 API errors send the user back to login.
 */
package pro.i_it.trim.ui.my.records;

import android.app.Activity;
import android.content.Intent;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.interfaces.ILogoutUtils;
import pro.i_it.trim.remote.retrofit.ApiErrorException;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.base.OnItemClickListener;
import pro.i_it.trim.ui.interfaces.IShowDrawer;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.TrimApp;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.response.notification.Notification;
import ua.raldara.trim.network.response.notification.NotificationUser;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.service.pushnotification.GcmService;
import ua.raldara.trim.storage.dao.UserNotificationsDao;
import ua.raldara.trim.tools.PreferenceUser;

/**
 * Lists the user's notification records for the current role, doer or client, one page per
 * request, and falls back to locally stored rows when a request fails while no rows are shown.
 */
public class RecordsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, EndlessRecyclerViewAdapter.RequestToLoadMoreListener, OnItemClickListener {
    /**
     * Passed when the details screen is opened, but onActivityResult checks only the result code
     * and the data, not this code.
     */
    public static final int RECORDS_FRAGMENT_REQUEST_CODE = 228;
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

    /**
     * Cancelled in onStop if it is still pending.
     */
    private Request dataRequest;
    /**
     * Holds the subscription of the latest page request. Each new page replaces it, and
     * onDestroyView disposes it so a late callback does not run against views that have been
     * unbound.
     */
    private Disposable dataDisposable;
    private List<WorkCategory> categories;
    /**
     * The adapters are handed this same list. It is only changed in place, through clear, addAll
     * and set, and it must never be reassigned, or the adapters would keep showing the old rows.
     */
    private List<NotificationUser> notificationUserList = new ArrayList<>();
    /**
     * Maps a category id to its category. The client adapter uses it, and so does the details
     * bundle built in onItemClick.
     */
    private HashMap<Integer, WorkCategory> workCategoryHashMap = new HashMap<>();
    private EndlessRecyclerViewAdapter endlessRecyclerViewAdapter;
    private RecyclerView.Adapter listAdapter;
    private View parent;
    /**
     * -1 means nothing has been requested yet. Otherwise it holds the index of the last page
     * requested.
     */
    private int pageNumber;
    /**
     * The total number of entries reported by the last applied response.
     */
    private int countElementsArray;
    /**
     * The role's unread count from the last applied response, which getUnReadCount returns.
     */
    private int unReadCount;
    private final int COUNT_ELEMENTS_IN_PAGE = 10;

    private UserNotificationsDao userNotificationsDao = new UserNotificationsDao();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parent = inflater.inflate(R.layout.fragment_my_records, container, false);
        // Must run before any bound view is used in the lines below.
        ButterKnife.bind(this, parent);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color._client_primary), PorterDuff.Mode.SRC_IN);
        mainProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color._client_primary), PorterDuff.Mode.SRC_IN);

        // The reset makes onResume see a value of 0 or less and start the first load.
        pageNumber = -1;
        notificationUserList.clear();
        swipe.setOnRefreshListener(this);
        initListAdapter();

        return parent;
    }

    @OnClick(R.id.img_back)
    public void onBackPressed() {

        // When the host activity shows a drawer, back opens the drawer instead of leaving the
        // screen.
        if (getActivity() instanceof IShowDrawer) {
            ((IShowDrawer) getActivity()).setShowDrawer();
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dataRequest != null && !dataRequest.isCanceled()) {
            dataRequest.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        if (dataDisposable != null) {
            dataDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Hands this fragment to a parent fragment only if that parent implements
        // NotificationsFragmentBinder.
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof NotificationsFragmentBinder) {
            ((NotificationsFragmentBinder) fragment).bindParent(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when at most the first page has been requested. After pages 0 and 1,
        // pageNumber is 1, so the rows already shown are kept.
        if (pageNumber <= 0) {
            onRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The details screen returns the updated record under this key. Only the first row with
        // the same id is replaced and redrawn.
        NotificationUser recievedUser = (NotificationUser) data.getSerializableExtra("detailsOrderFragmentOrderState");
        for (int i = 0; i < notificationUserList.size(); i++) {
            NotificationUser user = notificationUserList.get(i);
            // Objects.equals also matches two null ids without throwing.
            if (Objects.equals(user.getId(), recievedUser.getId())) {
                notificationUserList.set(i, recievedUser);
                listAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        pageNumber = -1;
        notificationUserList.clear();
        if (endlessRecyclerViewAdapter != null) {
            // Tells the endless adapter no more data is pending before the list is reloaded from
            // page 0.
            endlessRecyclerViewAdapter.onDataReady(false);
        }
        // Raises pageNumber from -1 to 0 and requests the first page.
        onLoadMoreRequested();
    }

    private void initListAdapter() {
        recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext()));
        // The role stored in preferences picks the adapter. Only the client adapter needs the
        // categories, which are read from the local database.
        if (PreferenceUser.isDoer(getActivity())) {
            listAdapter = new DoerRecordsAdapter(getActivity(), notificationUserList, this);
        } else {
            categories = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getDBManager().getCategoryDao().getAll();
            listInHashmap();
            listAdapter = new ClientRecordsAdapter(getActivity(), notificationUserList, workCategoryHashMap, this);
        }

        endlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(getActivity(), listAdapter, this, false);
        recycler.setAdapter(endlessRecyclerViewAdapter);

        // At this point the list has just been cleared, so the check is made with zero items.
        checkContentAvailability(notificationUserList, swipe, noItemsStub, notificationUserList.size());
    }

    private void listInHashmap() {
        // If two categories share an id, the later one replaces the earlier in the map.
        for (int i = 0; i < categories.size(); i++)
            workCategoryHashMap.put(categories.get(i).getId(), categories.get(i));
    }

    public void getNotificationsAsDoer() {
        loadNewPage(true);
    }

    public void getNotificationsAsClient() {
        loadNewPage(false);
    }

    private void loadNewPage(boolean asDoer) {
        // Requests page pageNumber for the role. observeOn moves the callback to the main thread
        // so it can touch views. On failure result is null and throwable is set, and on success
        // the reverse.
        dataDisposable = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi()
                .getRequestNotify(asDoer, pageNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result, throwable) -> {
                    // On failure with no rows shown the list falls back to the rows stored locally
                    // for this role. showError then decides whether the session must end.
                    if (throwable != null) {
                        hideRefreshingProgress();
                        if (notificationUserList.isEmpty()) {
                            applyReceivedData(getLocalNotificationData());
                        } else {
                            // With rows already shown, the list is kept and the endless adapter
                            // stops asking for more. pageNumber stays at the page that failed.
                            endlessRecyclerViewAdapter.onDataReady(false);
                        }
                        swipe.setEnabled(true);
                        showError(throwable);
                    } else {
                        hideRefreshingProgress();
                        applyReceivedData(result);
                        // The page number is captured now because the thread runs later. Page 0
                        // clears the stored table before saving.
                        new AsyncDataStorageTask(result, pageNumber).start();
                        swipe.setEnabled(true);
                    }
                });

    }

    /*
    * After invalid access token unsuccessful listener return back to login in
    *
    */

    public void showError(Throwable throwable) {
        // Only an ApiErrorException with code 401 or 403 clears local data and opens login. Every
        // other error is just printed.
        if (throwable != null) {
            throwable.printStackTrace();
            if (throwable instanceof ApiErrorException) {
                ApiErrorException errorException = (ApiErrorException) throwable;
                if (errorException.getCode() == 401 || errorException.getCode() == 403) {
                    ILogoutUtils logoutUtils = ModuleManager.getDefaultModuleManager().getLocalManagers().getLogoutUtils();
                    logoutUtils.cleanLocalData();
                    AuthActivity.startLoginMod(getContext());
                }
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Blocks pull-to-refresh while a page loads. Each result path of loadNewPage turns it back
        // on.
        swipe.setEnabled(false);
        pageNumber++;
        // The inline progress row appears only when rows are already listed. The first page relies
        // on the swipe and main spinners.
        if (listAdapter.getItemCount() > 0) {
            progress_bar.setVisibility(View.VISIBLE);
        }
        if (PreferenceUser.isDoer(getActivity())) {
            getNotificationsAsDoer();
        } else {
            getNotificationsAsClient();
        }
    }

    private void hideRefreshingProgress() {
        if (swipe != null) {
            swipe.setRefreshing(false);
        }
        if (progress_bar != null) {
            progress_bar.setVisibility(View.GONE);
        }
        showPageContent(swipe, mainProgress);
    }

    private void applyReceivedData(Notification response) {
        if (response != null) {
            // Takes the unread count that belongs to the current role.
            unReadCount = PreferenceUser.isDoer(getActivity()) ? response.getNewDoerNotificationAmount() : response.getNewClientNotificationAmount();
            countElementsArray = response.getTotalEntries();
            // The start index is read before addAll so the inserted range is exact. With 10 rows
            // shown and 10 received, positions 10 to 19 are announced.
            int insertStart = notificationUserList.size();
            notificationUserList.addAll(response.getRows());
            endlessRecyclerViewAdapter.notifyItemRangeInserted(insertStart, response.getRows().size());

            // With 25 entries in total, the list holds 20 after pages 0 and 1, so more are
            // requested. After page 2 it holds 25 and loading stops. Local fallback data sets its
            // total to its own size, so it always stops loading.
            if (countElementsArray != notificationUserList.size()) {
                endlessRecyclerViewAdapter.onDataReady(true);
            } else {
                endlessRecyclerViewAdapter.onDataReady(false);
            }
            getParentFragment();
            checkContentAvailability(response.getRows(), swipe, noItemsStub, listAdapter.getItemCount());
        }
    }

    private Notification getLocalNotificationData() {
        Notification notification = new Notification();
        // Reads the stored rows for the current role from the readable database. When the read
        // returns null, no rows are set and the total is 0.
        List<NotificationUser> data = userNotificationsDao.fetchAllEntitiesForRole(TrimApp.getInstance().getDatabaseManager().getReadableDatabase(), PreferenceUser.isDoer(getActivity()));
        if (data != null) {
            notification.setRows(data);
            notification.setTotalEntries(data.size());
        } else {
            notification.setTotalEntries(0);
        }
        return notification;
    }

    @Override
    public void onItemClick(View view) {
        // The clicked view carries its record as its tag.
        NotificationUser notificationUser = (NotificationUser) view.getTag();
        Bundle bundle = new Bundle();
        bundle.putParcelable("notificationUser", notificationUser);
        bundle.putSerializable("user_id", notificationUser.getUserId());
        if (PreferenceUser.isDoer(getActivity())) {
            bundle.putInt(GcmService.CODE_NOTIFICATION, 2);
        } else {
            // Looks up the category using getCategoryIds() as the map key. HashMap.get gives null
            // when no category matches.
            bundle.putSerializable("category", workCategoryHashMap.get(notificationUser.getDoerUser().getNotificationsDoerInfo().getCategoryIds()));
            bundle.putInt(GcmService.CODE_NOTIFICATION, 3);
        }
        // The updated record returns through onActivityResult.
        OneFragmentActivity.startActivityForResult(getActivity(), FactoryFragment.ID.DETAILS_ORDER_NOTIFICATION, bundle, RECORDS_FRAGMENT_REQUEST_CODE);
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    /**
     * Empties the list and announces the removal of the old positions. The size is read before
     * clearing so the removed range matches. Pull-to-refresh stays off until a later load result
     * turns it back on.
     */
    public void prepareDataAndAdapterForUpdate() {
        swipe.setEnabled(false);

        int size = notificationUserList.size();
        // With 0 here, the next onLoadMoreRequested asks for page 1, while onResume, which sees a
        // value of 0 or less, refreshes from page 0.
        pageNumber = 0;
        notificationUserList.clear();
        endlessRecyclerViewAdapter.notifyItemRangeRemoved(0, size);
    }

    /**
     * Saves one page of rows on its own thread so database writes stay off the main thread. Each
     * task creates its own DAO.
     */
    class AsyncDataStorageTask extends Thread {

        private Notification data;
        private UserNotificationsDao userNotificationsDao = new UserNotificationsDao();
        private int currentPage;

        public AsyncDataStorageTask(Notification data, int page) {
            this.data = data;
            this.currentPage = page;
        }

        @Override
        public void run() {
            // Nothing is written when the response is null or reports zero entries.
            if (data != null && data.getTotalEntries() > 0) {
                SQLiteDatabase database = TrimApp.getInstance().getDatabaseManager().getWritableDatabase();
                // Clearing on page 0 means the stored rows start again with each fresh first page,
                // and later pages are appended.
                if (currentPage == 0)
                    userNotificationsDao.clearAllTableData(database);

                for (NotificationUser nu : data.getRows()) {
                    // Marks each row with the current role, 1 for doer and 0 for client.
                    nu.setDoerNotification(PreferenceUser.isDoer(getActivity()) ? 1 : 0);
                    userNotificationsDao.createEntity(nu, database);
                }
            }
        }
    }

    // Volley listener that applies the result on the calling thread
    static class RecordsDirectListener extends VolleyListener<Notification, ErrorValidationList> {

        /**
         * The listener keeps a strong reference to the fragment for as long as it exists.
         */
        final RecordsFragment fragment;

        RecordsDirectListener(RecordsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Unlike the Rx path in loadNewPage, both error callbacks here always append the
            // stored rows, whether or not rows are already shown, and they do not call showError.
            fragment.hideRefreshingProgress();
            fragment.applyReceivedData(fragment.getLocalNotificationData());
            fragment.swipe.setEnabled(true);
        }

        @Override
        public void onResponse(Notification response) {
            fragment.hideRefreshingProgress();
            fragment.applyReceivedData(response);
            // Uses pageNumber as it stands when the response arrives.
            fragment.new AsyncDataStorageTask(response, fragment.pageNumber).start();
            fragment.swipe.setEnabled(true);
        }

        @Override
        public void onApiError(ErrorValidationList error) {
            fragment.hideRefreshingProgress();
            fragment.applyReceivedData(fragment.getLocalNotificationData());
            fragment.swipe.setEnabled(true);
        }
    }

    // Volley listener that applies the result on the UI thread
    static class RecordsUiListener extends VolleyListener<Notification, ErrorValidationList> {

        final RecordsFragment fragment;

        RecordsUiListener(RecordsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Each callback posts its work to the UI thread through the fragment's activity.
            fragment.getActivity().runOnUiThread(() -> {
                fragment.hideRefreshingProgress();
                fragment.applyReceivedData(fragment.getLocalNotificationData());
                fragment.swipe.setEnabled(true);
            });
        }

        @Override
        public void onResponse(Notification response) {
            fragment.getActivity().runOnUiThread(() -> {
                fragment.hideRefreshingProgress();
                fragment.applyReceivedData(response);
                fragment.new AsyncDataStorageTask(response, fragment.pageNumber).start();
                fragment.swipe.setEnabled(true);
            });
        }

        @Override
        public void onApiError(ErrorValidationList error) {
            fragment.getActivity().runOnUiThread(() -> {
                fragment.hideRefreshingProgress();
                fragment.applyReceivedData(fragment.getLocalNotificationData());
                fragment.swipe.setEnabled(true);
            });
        }
    }

    /**
     * Lets a parent fragment receive this fragment when it starts.
     */
    public interface NotificationsFragmentBinder {
        void bindParent(Fragment fragment);
    }

}
