/*
 * Shows an order's details when opened from a push notification. After the parent builds the view,
 * it marks the notification as viewed for the current role, both on the local object and on the
 * server. For one notification code per role, it also fetches that role's favorites and stores
 * them on a background thread.
 */
package ua.raldara.trim.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import pro.i_it.trim.local.utils.SessionUtils;

import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.reference.UserList;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.service.pushnotification.GcmService;
import ua.raldara.trim.storage.dao.FavoritesStoreTask;
import ua.raldara.trim.tools.PreferenceUser;

public class DetailsOrderNotificationFragment extends DetailsOrderFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        if (PreferenceUser.isDoer(getActivity())) {
            notificationUser.setDoerViewed(true);
            // A doer sets isDoerViewed and, for notification code 3, fetches favorites with "1"; a
            // client sets isClientViewed and, for code 2, fetches with "0".
            markNotificationAsRead(notificationUser.getId(), "isDoerViewed", true);

            if (getArguments().getInt(GcmService.CODE_NOTIFICATION) == 3)
                networkFavoritesRequest("1");
        } else {
            notificationUser.setClientViewed(true);
            markNotificationAsRead(notificationUser.getId(), "isClientViewed", true);

            if (getArguments().getInt(GcmService.CODE_NOTIFICATION) == 2)
                networkFavoritesRequest("0");
        }
        return v;
    }

    /**
     * Sends a PATCH with a single-field body, such as isDoerViewed=true, to the URL built from the
     * id; the null listener means the reply is ignored.
     */
    private void markNotificationAsRead(int userId, String fieldName, boolean selected) {
        Map<String, Boolean> changes = new HashMap<>();
        changes.put(fieldName, selected);

        NetworkRequests.requestPatch(listRequests)
                .withUrl(String.format(UserApi.REJECTED, userId))
                .withParams((Map) changes)
                .obtain(User.class, String.class, null);
    }

    private void networkFavoritesRequest(String whooseFavorites) {
        // The URL is filled with the current user's id and the favorites selector.
        NetworkRequests.requestGet(listRequests)
                .withUrl(String.format(UserApi.FAVORITES_SELECTIVE_GET_URL, String.valueOf(PreferenceUser.getUserId(getActivity())), whooseFavorites))
                .obtain(UserList.class, String.class, vlGetFavorites);
    }

    VolleyListener vlGetFavorites = new VolleyListener<UserList, String>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Only a 401 is acted on, by ending the session; other transport errors are dropped
            // without a message.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401)
                SessionUtils.sessionEnd(getContext());
        }

        @Override
        public void onResponse(UserList response) {
            // The list is stored on a new thread so that storage work stays off the main thread.
            new Thread(new FavoritesStoreTask(response, 1)).start();
        }

        @Override
        public void onApiError(String error) {
            if (error != null) {
                showDialogError(error);
            }
        }
    };
}
