/*
 * Renders favorite users through an adapter chosen by role and lets the user open a profile or the
 * search screen from the list. A parent sets an optional header with setHeaderListView before the
 * view is created. It then feeds data through initListView or updateListView, and both write into
 * the single userList that the adapter displays. filterBySearchString narrows a given list and
 * shows the result in search mode, which changes which empty-state stub appears. startPosition
 * carries the header offset from setHeaderListView to the click handler.
 */
package ua.raldara.trim.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.ui.client.profile.view.ClientFullProfileActivity;
import pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoActivity;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.trim.adapters.ClientFavoritesAdapter;
import ua.raldara.trim.adapters.DoerFavoritesAdapter;
import ua.raldara.trim.fragments.doer.DoerClientProfileFragment;
import ua.raldara.trim.network.response.reference.UserList;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.response.user.UserInfo;
import ua.raldara.trim.storage.dao.CategoryDao;
import ua.raldara.trim.tools.PreferenceUser;

public class FavoritesListFragment extends BaseFragment {

    @Bind(R.id.listview)
    ListView lvFaforites;
    @Bind(R.id.loading_spinner)
    ProgressBar progressBar;
    @Bind(R.id.no_items_stub)
    LinearLayout noItemsStub;
    @Bind(R.id.no_search_items_stub)
    LinearLayout noSearchItemsStub;

    /**
     * Rebuilt on every initListView call. updateListView treats null here as not yet initialised.
     */
    private BaseAdapter listAdapter;

    /**
     * Loaded from the local database in onCreateView and passed only to the client-side adapter.
     */
    private List<WorkCategory> categories = new ArrayList<>();
    private View headerListView;
    /**
     * 0 without a header and 1 once setHeaderListView is called. It is subtracted from click
     * positions to index userList.
     */
    private int startPosition;
    private UserDataHandler userDataHandler;

    /**
     * The adapter holds this same instance. The shown code only clears and refills it and never
     * reassigns it, so the adapter keeps seeing current data.
     */
    private UserList userList = new UserList();

    /**
     * Passed to updateListView to choose the empty state: ALL can show noItemsStub, and SEARCH can
     * show noSearchItemsStub.
     */
    public static int FILTER_MODE_ALL = 1;
    public static int FILTER_MODE_SEARCH = 2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parentLayout = inflater.inflate(R.layout.list_without_divider, container, false);
        ButterKnife.bind(this, parentLayout);

        // The header is attached only if it was set before this runs. Setting it later still
        // changes startPosition but adds no row.
        if (headerListView != null) {
            lvFaforites.addHeaderView(headerListView);
        }
        // The spinner uses the client color for both roles.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color._client_primary), PorterDuff.Mode.SRC_IN);
        userDataHandler = new UserDataHandler();
        new CategoryDao();
        categories = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getDBManager().getCategoryDao().getAll();
        // The search-empty stub may contain a change-date button, which is hidden here when
        // present.
        View buttonDate = noSearchItemsStub.findViewById(R.id.change_date);
        if (buttonDate != null)
            buttonDate.setVisibility(View.GONE);
        return parentLayout;
    }

    public void setHeaderListView(View headerListView) {
        this.headerListView = headerListView;
        startPosition = 1;
    }

    /**
     * Name and tag matches ignore case only if searchString is already lower case, because only
     * the user's side is lowered; id and phones are matched as given. Doers search client info,
     * and clients search doer info plus tags. For example, "ann" matches the name "Anna", and
     * "050" matches the phone "0501234567". The contains checks stop a user that matches on
     * several fields from being added twice.
     */
    public void filterBySearchString(ArrayList<User> userList, String searchString) {
        UserList userFilteredList = new UserList();
        for (User user : userList) {
            UserInfo data = null;
            if (PreferenceUser.isDoer(getActivity())) {
                data = user.getClientInfo();
            } else {
                data = user.getDoerInfo();
            }
            if (data.getName().toLowerCase().contains(searchString)) {
                userFilteredList.add(user);
            }
            if (String.valueOf(user.getId()).contains(searchString) && !userFilteredList.contains(user))
                userFilteredList.add(user);
            List<String> phones = data.getAdditionalPhones();
            for (String phone : phones) {
                if (phone.contains(searchString) && !userFilteredList.contains(user)) {
                    userFilteredList.add(user);
                }
            }
            if (!PreferenceUser.isDoer(getActivity())) {
                for (String categoryTag : user.getDoerInfo().getTags()) {
                    if (categoryTag.toLowerCase().contains(searchString) && !userFilteredList.contains(user)) {
                        userFilteredList.add(user);
                    }
                }
            }
        }
        initListView(userFilteredList, FILTER_MODE_SEARCH);
    }

    /**
     * Does nothing unless the fragment is visible and its views are bound, so calls made before
     * that have no effect. Otherwise it installs a new role-specific adapter over userList, sets
     * the click handler and loads userData through updateListView.
     */
    public void initListView(final List<User> userData, final int filterMode) {
        if (isVisible() && lvFaforites != null) {
            final Bundle bundle = new Bundle();
            if (PreferenceUser.isDoer(getActivity())) {
                listAdapter = new DoerFavoritesAdapter(getActivity(), userList);
            } else {
                listAdapter = new ClientFavoritesAdapter(getActivity(), userList, categories);
            }
            lvFaforites.setAdapter(listAdapter);
            lvFaforites.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // With a header, position 0 is the header row. Tapping it opens the search
                    // screen with a copy of the current list, but only when the adapter reports
                    // rows.
                    if (startPosition > 0 && position == 0) {
                        bundle.putSerializable(FavoritesFragment.FAVORITES_LIST, new ArrayList<>(userList));
                        if (listAdapter.getCount() != 0) {
                            OneFragmentActivity.start(getContext(), FactoryFragment.ID.SEARCH_IN_FAVORITES, bundle, FactoryFragment.ANIM.RIGHT_LEFT);
                        }
                    } else {
                        // Example: with a header, tapping position 3 opens userList index 2. Doers
                        // open the client's full profile, and clients open the master's.
                        User user = userList.get(position - startPosition);
                        bundle.putSerializable(DoerClientProfileFragment.USER_DATA, user);
                        if (PreferenceUser.isDoer(getActivity())) {
                            ClientFullProfileActivity.start(getContext(), user.getId().intValue());
                        } else {
                            MasterFullProfileInfoActivity.start(getContext(), user.getId().intValue());
                        }
                    }
                }
            });
            updateListView(userData, filterMode);
        }
    }

    /**
     * Runs initListView first if no adapter exists yet. userList is refilled in place
     * because the adapter holds that same instance.
     */
    public void updateListView(List<User> userData, int filterMode) {
        userList.clear();
        userList.addAll(userData);
        if (listAdapter == null) {
            initListView(userData, filterMode);
            return;
        }
        listAdapter.notifyDataSetChanged();
        if (filterMode == FILTER_MODE_ALL) {
            // Both counts at zero means there are no favorites at all. In this mode the search
            // stub is always hidden.
            if (listAdapter.getCount() == 0 && userData.size() == 0) {
                noItemsStub.setVisibility(View.VISIBLE);
            } else if (userData.size() > 0) {
                noItemsStub.setVisibility(View.GONE);
            }
            noSearchItemsStub.setVisibility(View.GONE);
        } else if (filterMode == FILTER_MODE_SEARCH) {
            // Search mode never shows the plain empty stub, so an empty result appears as nothing
            // found rather than no favorites.
            noItemsStub.setVisibility(View.GONE);
            if (listAdapter.getCount() == 0 && userData.size() == 0) {
                noSearchItemsStub.setVisibility(View.VISIBLE);
            } else if (userData.size() > 0) {
                noSearchItemsStub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * FavoritesFragment calls this on every server response and on every network error except 401.
     */
    protected void hideProgressWithoutAnyData() {
        showPageContent(lvFaforites, progressBar);
    }

    private class UserSortingTask extends Thread {

        Handler resultHandler;
        List<User> sortingData;

        public UserSortingTask(Handler resultHandler, List<User> dataToSort) {
            this.resultHandler = resultHandler;
            this.sortingData = dataToSort;
        }

        @Override
        public void run() {
            if (sortingData != null) {
                Collections.sort(sortingData, new Comparator<User>() {

                    @Override
                    public int compare(User user1, User user2) {
                        UserInfo data1 = null;
                        UserInfo data2 = null;
                        if (PreferenceUser.isDoer(getActivity())) {
                            data1 = user1.getDoerInfo();
                        } else {
                            data1 = user1.getClientInfo();
                        }
                        if (PreferenceUser.isDoer(getActivity())) {
                            data2 = user2.getDoerInfo();
                        } else {
                            data2 = user2.getClientInfo();
                        }
                        return data1.getName().compareTo(data2.getName());
                    }
                });

                if (resultHandler != null) {
                    Message messageWithItems = resultHandler.obtainMessage();
                    messageWithItems.obj = sortingData;
                    resultHandler.sendMessage(messageWithItems);
                }
            }
        }
    }

    /**
     * Created in onCreateView on the main thread, so its messages are handled there. It replaces
     * the contents of userList with the list carried in msg.obj and refreshes the adapter.
     */
    private class UserDataHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            List<User> userData = (List<User>) msg.obj;
            if (userData != null) {
                userList.clear();
                userList.addAll(userData);
            }
            listAdapter.notifyDataSetChanged();
        }
    }
}
