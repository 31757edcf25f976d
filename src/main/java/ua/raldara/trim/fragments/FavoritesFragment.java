/*
 * Shows the signed-in user's favorites in a child list fragment and reloads them from the server
 * each time the screen resumes. onCreateView adds a FavoritesListFragment to R.id.l_favorites, or
 * reuses the one already there. It also gives that child a header row holding the drawer button
 * and a search label tinted by role. onResume empties the list and calls getFavoritesData, whose
 * GET request reports to vlGetFavorites. On success the list is filled and the response is saved
 * to the local database on a new thread; a 401 ends the session, and other failures show an error
 * dialog.
 */
package ua.raldara.trim.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.ui.interfaces.IShowDrawer;

import ua.raldara.TrimApp;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.reference.UserList;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.storage.dao.FavoritesStoreTask;
import ua.raldara.trim.storage.dao.UserFavoritesDao;
import ua.raldara.trim.tools.PreferenceUser;

public class FavoritesFragment extends BaseAnimationFragment {

    private FavoritesListFragment favoritesListFragment;
    private UserFavoritesDao userFavoritesDao;
    /**
     * Bundle key under which the favorites list is passed to the search-in-favorites screen.
     */
    public static final String FAVORITES_LIST = "favoritesList";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentLayout = inflater.inflate(R.layout.favorites, container, false);
        ButterKnife.bind(this, parentLayout);

        // The child is added only when the container is empty. After recreation the child manager
        // restores the old list fragment, and adding another would stack a second one.
        if (getChildFragmentManager().findFragmentById(R.id.l_favorites) == null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            favoritesListFragment = new FavoritesListFragment();
            fragmentTransaction.replace(R.id.l_favorites, favoritesListFragment);
            // commit runs later, so the new child's onCreateView happens after setHeaderListView
            // below and can still attach the header.
            fragmentTransaction.commit();
        } else {
            favoritesListFragment = (FavoritesListFragment) getChildFragmentManager().findFragmentById(R.id.l_favorites);
        }

        View header = inflater.inflate(R.layout.search_header, null);
        LinearLayout under_text = (LinearLayout) header.findViewById(R.id.under_text);
        ImageView burger = (ImageView) header.findViewById(R.id.burger);
        // Calls setShowDrawer only when the host activity implements IShowDrawer; with any other
        // host the tap does nothing.
        burger.setOnClickListener(view -> {
            if (getActivity() instanceof IShowDrawer){
                ((IShowDrawer)getActivity()).setShowDrawer();
            }
        });

        if (PreferenceUser.isDoer(getActivity())) {
            under_text.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color._primary));
        } else {
            under_text.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color._client_primary));
        }

        header.findViewById(R.id.subheader).setVisibility(View.GONE);
        ((TextView) header.findViewById(R.id.search)).setText(getString(R.string.search_in_favorites));
        favoritesListFragment.setHeaderListView(header);
        userFavoritesDao = new UserFavoritesDao();
        return parentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the visible rows so old entries are not shown while loading. initListView does
        // nothing until the list fragment is visible and its views are bound.
        favoritesListFragment.initListView(new ArrayList<>(), FavoritesListFragment.FILTER_MODE_ALL);
        getFavoritesData();
    }

    VolleyListener vlGetFavorites = new VolleyListener<UserList, String>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A 401 ends the session instead of showing a dialog. Any other failure, including one
            // with no network response at all, stops the spinner and shows the generic network
            // message.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            } else {
                favoritesListFragment.hideProgressWithoutAnyData();
                showDialogError(getString(R.string.network_issue_message));
            }
        }

        @Override
        public void onResponse(UserList response) {
            favoritesListFragment.hideProgressWithoutAnyData();
            // A null response leaves the list as emptied in onResume. A non-empty one also hides
            // the no-items stub.
            if (response != null) {
                favoritesListFragment.updateListView(response, FavoritesListFragment.FILTER_MODE_ALL);
                if (response.size() != 0) {
                    favoritesListFragment.noItemsStub.setVisibility(View.GONE);
                }
            }

            // Stored favorites are tagged with the role read from the key store manager. The write
            // runs on its own thread, off the UI thread.
            int whooseFavorite = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getRole();
            new Thread(new FavoritesStoreTask(response, whooseFavorite)).start();
            Log.e(getClass().getName(), "-==Saving favorites into db==-");
        }

        @Override
        public void onApiError(String errorMessage) {
            // API errors that carry no message show no dialog.
            if(errorMessage!=null) {
                showDialogError(errorMessage);
            }

        }
    };

    private UserList getLocalFavoritesData() {
        int role = PreferenceUser.isDoer(getActivity()) ? 1 : 2;

        List<User> userFavorites = userFavoritesDao
                .fetchAllEntities(role, TrimApp.getInstance().getDatabaseManager().getWritableDatabase());
        UserList userFavoritesList = new UserList();
        if (userFavorites != null && userFavorites.size() > 0) {
            userFavoritesList.addAll(userFavorites);
        }

        return userFavoritesList;
    }

    /**
     * Fills the URL format with the user id and a role code, 1 for a doer and 2 otherwise. For
     * example, user 42 acting as a doer gives "42" and "1". The body is parsed as UserList, and
     * API errors come back as String.
     */
    private void getFavoritesData() {
        NetworkRequests.requestGet(listRequests)
                .withUrl(
                        String.format(UserApi.FAVORITES_SELECTIVE_GET_URL,
                                String.valueOf(PreferenceUser.getUserId(getActivity())),
                                PreferenceUser.isDoer(getActivity())
                                        ? String.valueOf(1)
                                        : String.valueOf(2))
                )
                .obtain(UserList.class, String.class, vlGetFavorites);
    }
}
