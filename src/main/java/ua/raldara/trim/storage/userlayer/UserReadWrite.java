/*
 * Reads and writes the signed-in user's client or doer profile, and each call picks the role
 * through PreferenceUser.isDoer. readUser answers from the key store user when its profile is
 * named; otherwise it requests the profile with a GET, or falls back to the database when offline.
 * writeUser sends the self user's profile by POST or PUT. Every request shares one Volley
 * listener, which completes photo URLs, stores the reply in the self user, the key store and the
 * database, and then reports to the callback saved by the latest readUser or writeUser call.
 */
package ua.raldara.trim.storage.userlayer;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

import ua.raldara.TrimApp;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.storage.dao.ClientEntityDao;
import ua.raldara.trim.storage.dao.DoerEntityDao;
import ua.raldara.trim.storage.dao.UserEntityDao;
import ua.raldara.trim.tools.BugTest;
import ua.raldara.trim.tools.DeviceTools;
import ua.raldara.trim.tools.PreferenceUser;

public class UserReadWrite {

    /**
     * Holds the callback of the latest readUser or writeUser call; the listener reads it when the
     * response arrives, so a second call on the same instance replaces it.
     */
    private NetworkCallBack networkCallBack;
    private UserEntityDao userEntityDao = new UserEntityDao();
    private ClientEntityDao clientEntityDao = new ClientEntityDao();
    private DoerEntityDao doerEntityDao = new DoerEntityDao();
    private Activity activity;
    private List<Request> listRequests;
    /**
     * One listener serves GET, POST and PUT replies for both roles, and it reads the activity and
     * networkCallBack fields when the response arrives.
     */
    VolleyListener listenerClientInfoDoerInfo = new VolleyListener<DoerInfo, String>() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // A 401 status ends the session and skips the callback, so the caller gets neither
            // execute nor informAboutError.
            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(activity);
            } else if (networkCallBack != null) {
                String errorText;
                // When Volley supplies no error or no message, the localized network-issue text is
                // used instead.
                if (error != null &&  error.getMessage() != null) {
                    errorText = error.getMessage();
                } else {
                    errorText = TrimApp.getInstance().getString(R.string.network_issue_message);
                }
                networkCallBack.informAboutError(errorText);
            }
        }

        @Override
        public void onResponse(DoerInfo response) {
            // A null body is dropped: nothing is stored and the callback is not invoked.
            if (response != null) {
                // A relative photo path gets BASE_URL as a prefix, and a value that already starts
                // with it is kept, so it is never prefixed twice.
                if (response.getPhoto() != null && !response.getPhoto().startsWith(UserApi.BASE_URL)) {
                    response.setPhoto(UserApi.BASE_URL + response.getPhoto());
                }
                User globalUser = TrimApp.getInstance().getSelfUser();
                // The role is read at response time, and it decides whether the reply fills
                // doerInfo or clientInfo.
                if (PreferenceUser.isDoer(activity)) {
                    BugTest.catchDoerInfoWithZeroServiceId("from server", response);
                    globalUser.setDoerInfo(response);
                } else {
                    globalUser.setClientInfo(response);
                }
                // The key store hands out copies, so the updated self user is saved back to it. The
                // database is written before the callback runs, so the callback sees stored data
                // that is already updated.
                ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().saveUser(globalUser);
                userEntityDao.updateEntity(globalUser, TrimApp.getInstance().getDatabaseManager().getWritableDatabase());
                if (networkCallBack != null) {
                    networkCallBack.execute(response);
                }
            }
        }

        @Override
        public void onApiError(String error) {
            // Passes the server's error text through as it is; unlike onErrorResponse, there is no
            // 401 handling here.
            if (networkCallBack != null) {
                networkCallBack.informAboutError(error);
            }
        }
    };

    public UserReadWrite(boolean isDoer, BaseFragment bf) {
        // The fragment's listRequests is shared and handed to every request built here.
        this.listRequests = bf.listRequests;
    }

    public void readUser(final Activity activity, final NetworkCallBack networkCallBack) {
        // Both fields are set before any branch, because both the synchronous inMemory path and
        // the asynchronous listener read them.
        this.activity = activity;
        User selfUser = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser();
        this.networkCallBack = networkCallBack;
        // A fetch is needed when there is no stored user or when a present client or doer info has
        // no name. A user with neither info skips the fetch, and inMemory passes null to execute.
        if (selfUser == null ||
                (selfUser.getClientInfo() != null && selfUser.getClientInfo().getName() == null)
                || selfUser.getDoerInfo() != null && selfUser.getDoerInfo().getName() == null) {
            selfUser = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser();
            // When offline, the call falls back to the key store, then to the stored user.
            if (DeviceTools.checkInternetConnection(TrimApp.getInstance())) {
                // The URL template is chosen by role and filled with the user id stored in
                // preferences.
                if (PreferenceUser.isDoer(activity)) {
                    NetworkRequests.requestGet(listRequests)
                            .withUrl(String.format(UserApi.DOER_DATA_MANAGER_URL, PreferenceUser.getUserId(activity)))
                            .obtain(DoerInfo.class, String.class, listenerClientInfoDoerInfo);
                } else {
                    NetworkRequests.requestGet(listRequests)
                            .withUrl(String.format(UserApi.CLIENT_DATA_MANAGE_URL, PreferenceUser.getUserId(activity)))
                            .obtain(DoerInfo.class, String.class, listenerClientInfoDoerInfo);
                }
            } else {
                // Only a missing key store user goes to the database; a user with an unnamed
                // profile is passed to inMemory as it is.
                if (selfUser == null) {
                    selfUser = getLocalUserData(activity, TrimApp.getInstance().getDatabaseManager().getWritableDatabase());
                }
                if (selfUser != null) {
                    inMemory(selfUser, networkCallBack);
                } else if (networkCallBack != null) {
                    // When offline with no stored user and no database user, the callback gets the
                    // network-issue message.
                    networkCallBack.informAboutError(TrimApp.getInstance().getString(R.string.network_issue_message));
                }
            }
        } else {
            // A named profile is answered synchronously, before readUser returns, and no request
            // is made.
            inMemory(selfUser, networkCallBack);
        }
    }

    /**
     * read user from DataBase and save it to the key store
     * @param activity Activity
     * @param database SQLiteDatabase
     * @return the stored user or null
     */
    @Nullable
    private User getLocalUserData(Activity activity, SQLiteDatabase database) {
        // A probe User that carries only the preference user id is the lookup key for readByParam.
        User user = new User();
        user.setId(PreferenceUser.getUserId(activity));
        User selfUser = userEntityDao.readByParam(user, database);
        // Saves the database row into the key store, so later reads find it there.
        if (selfUser != null) {
            ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().saveUser(selfUser);
        }
        return selfUser;
    }

    /**
     * Sends the current role's profile, and when TrimApp has no self user it sends nothing and
     * calls no callback.
     */
    public void writeUser(Activity activity, final NetworkCallBack callBack) {
        this.activity = activity;
        User selfUser = TrimApp.getInstance().getSelfUser();
        this.networkCallBack = callBack;
        if (selfUser != null) {
            SQLiteDatabase database = TrimApp.getInstance().getDatabaseManager().getWritableDatabase();
            if (PreferenceUser.isDoer(activity)) {
                DoerInfo doerInfo = selfUser.getDoerInfo();
                BugTest.catchDoerInfoWithZeroServiceId("to server", doerInfo);
                // With no local doer row the profile is created by POST, and an existing row makes
                // it a PUT; either reply goes through the shared listener.
                if (doerEntityDao.readEntity(doerInfo, database) == null) {
                    NetworkRequests.requestPost(listRequests)
                            .withUrl(String.format(UserApi.DOER_DATA_MANAGER_URL, PreferenceUser.getUserId(activity)))
                            .withData(doerInfo)
                            .obtain(DoerInfo.class, String.class, listenerClientInfoDoerInfo);
                } else {
                    NetworkRequests.requestPut(listRequests)
                            .withUrl(String.format(UserApi.DOER_DATA_MANAGER_URL, PreferenceUser.getUserId(activity)))
                            .withData(doerInfo)
                            .obtain(DoerInfo.class, String.class, listenerClientInfoDoerInfo);
                }
            } else {
                // The client profile gets the same POST-or-PUT choice, based on its
                // ClientEntityDao row.
                if (clientEntityDao.readEntity(selfUser.getClientInfo(), database) == null) {
                    NetworkRequests.requestPost(listRequests)
                            .withUrl(String.format(UserApi.CLIENT_DATA_MANAGE_URL, PreferenceUser.getUserId(activity)))
                            .withData(selfUser.getClientInfo())
                            .obtain(DoerInfo.class, String.class, listenerClientInfoDoerInfo);
                } else {
                    NetworkRequests.requestPut(listRequests)
                            .withUrl(String.format(UserApi.CLIENT_DATA_MANAGE_URL, PreferenceUser.getUserId(activity)))
                            .withData(selfUser.getClientInfo())
                            .obtain(DoerInfo.class, String.class, listenerClientInfoDoerInfo);
                }
            }
        }
    }

    /**
     * Both callers pass a non-null user, and the role's info given to execute may still be null.
     */
    private void inMemory(User local, NetworkCallBack callBack) {
        if (callBack != null) {
            if (PreferenceUser.isDoer(activity)) {
                callBack.execute(local.getDoerInfo());
            } else {
                callBack.execute(local.getClientInfo());
            }
        }
    }
}
