/*
 * Login screen: the email and password fields are checked through HandlerErrors, posted to the
 * login URL, and the result comes back to loginListener. On success the user id, the typed
 * credentials and the settings go into preferences, and the user is saved to the key store and
 * SQLite. The app then registers for push and opens either the role's main screen or its profile
 * editor. An API error whose first field parses as a positive number is treated as a wrong-role
 * login and shows WrongRoleLoginDialog, whose onSelectItem callback sends the login again. The
 * enter button is disabled while a request runs, and it is enabled again in onPause and on every
 * listener path except a 401.
 */
package ua.raldara.trim.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.Map;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.TrimApp;
import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.activity.MainActivity;
import ua.raldara.trim.dialogs.DialogFragmentOkListener;
import ua.raldara.trim.dialogs.WrongRoleLoginDialog;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.response.user.FieldValidationError;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.response.user.UserInfo;
import ua.raldara.trim.network.response.user.UserLoginRequest;
import ua.raldara.trim.network.response.user.UserLoginResponse;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.pushnotification.PushRegistration;
import ua.raldara.trim.storage.dao.UserEntityDao;
import ua.raldara.trim.storage.dao.UserSettingsDao;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.ReviewTools;
import ua.raldara.trim.tools.text.HandlerErrors;
import ua.raldara.trim.tools.text.StringTools;

public class UserLoginFragment extends BaseFragment implements DialogFragmentOkListener {
    @Bind(R.id.email)
    protected EditText email;

    @Bind(R.id.password)
    protected EditText password;

    @Bind(R.id.enter)
    TextView enter_view;

    @Bind(R.id.img_eye)
    protected ImageSVG img_eye;

    /**
     * Built in onCreateView, so become can only validate after the view exists.
     */
    private HandlerErrors handlerErrors;
    /**
     * True while the password shows as plain text; it starts false, so the first tap on the eye
     * reveals it.
     */
    private boolean viewPassword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        parentLayout = inflater.inflate(R.layout.user_login, container, false);
        // Binding must come before the next lines, which use email and password.
        ButterKnife.bind(this, parentLayout);

        email.setCustomSelectionActionModeCallback(actionModeCallback);
        password.setCustomSelectionActionModeCallback(actionModeCallback);
        handlerErrors = new HandlerErrors(getContext());
        // Each field is registered with its rule type, so isValid in become checks both.
        handlerErrors.add(email, HandlerErrors.TYPE_ERROR.EMAIL);
        handlerErrors.add(password, HandlerErrors.TYPE_ERROR.PASSWORD);

        return parentLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // This enables the button again in case the user leaves the screen while a request is
        // still running.
        enableView(enter_view);
    }

    @OnClick(R.id.enter)
    public void become() {

        if (handlerErrors.isValid()) {
            // Disabled first so a second tap cannot start another login while this one is pending.
            enter_view.setEnabled(false);
            // A success is parsed as UserLoginResponse and an API error as ErrorValidationList,
            // and both go to loginListener.
            NetworkRequests.requestPost(listRequests)
                    .withUrl(UserApi.USER_LOGIN_URL)
                    .withData(userLoginRequest())
                    .obtain(UserLoginResponse.class, ErrorValidationList.class, loginListener);
            showLoadingProgress("MyProgressDialog");
        }
    }

    @OnClick(R.id.restore)
    protected void restorePassword() {
        OneFragmentActivity.start(getContext(), FactoryFragment.ID.RESTORE_PASSWORD);
        // Both fields are cleared after the restore screen starts, so the old credentials are gone
        // on return.
        email.setText(null);
        password.setText(null);
    }

    @OnClick(R.id.img_eye)
    protected void changePasswordVisibility() {
        // Example: with viewPassword false, a tap takes the else branch, shows plain text and the
        // visible icon, and sets it true; the next tap reverses this.
        if (viewPassword) {
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            img_eye.setSVG(R.raw.invisible_password);
            viewPassword = false;
        } else {
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            img_eye.setSVG(R.raw.visible_password);
            viewPassword = true;
        }
    }

    private UserLoginRequest userLoginRequest() {
        UserLoginRequest userLogin = new UserLoginRequest();
        userLogin.setEmail(email.getText().toString());
        userLogin.setPassword(password.getText().toString());

        // The stored role preference tells the server which role to log in as; a mismatch comes
        // back through onApiError.
        userLogin.setLoginAsDoer(PreferenceUser.isDoer(getActivity()));

        return userLogin;
    }

    /**
     * become and onSelectItem both use this listener, so a retried login follows the same paths.
     */
    VolleyListener loginListener = new VolleyListener<UserLoginResponse, ErrorValidationList>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A 401 ends the session instead of showing a message. Other failures, including those
            // with no network response, enable the button again and show the network issue text.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            } else {
                enter_view.setEnabled(true);
                dismissLoadingProgress();
                showDialogError(getString(R.string.network_issue_message));
            }
        }

        @Override
        public void onResponse(UserLoginResponse response) {
            enableView(enter_view);
            dismissLoadingProgress();
            if (response != null) {
                // Base data is synced only when the host is MainActivity.
                if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).syncBaseData();

                User user = response.getUser();
                if (user != null) {
                    UserInfo userInfo;
                    // The role preference decides which of the user's two profiles counts, and
                    // openFragment receives that same profile.
                    if (PreferenceUser.isDoer(getActivity())) {
                        userInfo = user.getDoerInfo();
                    } else {
                        userInfo = user.getClientInfo();
                    }
                    setPreferenceUser(user, userInfo);

                    saveUserInMemoryAndLocalBase(user);

                    // The push result is ignored, so a failed registration does not affect login.
                    registerDeviceForGCM(new PushRegistration.OnPushListener() {
                        @Override
                        public void onPushResult(int result, String errorMessage) {
                        }
                    });

                    ReviewTools.initCounters(getActivity());
                    openFragment(userInfo);
                }
            }
        }

        @Override
        public void onApiError(ErrorValidationList error) {
            // field Name contains error code. Not good !
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    enter_view.setEnabled(true);
                    int code = 0;
                    try {
                        // The error code is read from the first entry's field, so the list must
                        // have at least one entry. A non-numeric field leaves code at 0.
                        code = Integer.parseInt(error.get(0).getField());
                    } catch (NumberFormatException ignore) {
                    }
                    dismissLoadingProgress();
                    // Example: field "3" gives code 3 and the wrong-role dialog; field "email"
                    // throws, code stays 0, and the first entry's message is shown. A doer
                    // preference shows wrong_role_login_client, and a client preference shows
                    // wrong_role_login_doer.
                    if (code > 0) {
                        String s = PreferenceUser.isDoer(getActivity()) ?
                                getString(R.string.wrong_role_login_client) :
                                getString(R.string.wrong_role_login_doer);
                        showWrongRoleLoginDialog(s);
                    } else {
                        showDialogError(error.get(0).getMessage());
                    }
                }
            });

        }
    };

    private void metricUSerInformation(User user) {
        // The user's id and email are attached to crash reports.
        Crashlytics.setUserIdentifier(String.valueOf(user.getId()));
        Crashlytics.setUserEmail(user.getEmail());
    }

    private void setPreferenceUser(User user, UserInfo userInfo) {
        metricUSerInformation(user);
        PreferenceUser.setUserId(getContext(), user.getId());

        // The password and login stored are the field texts as typed, so this must run while the
        // views are still bound.
        PreferenceUser.setUserPassword(getActivity(), password.getText().toString());
        PreferenceUser.setUserLogin(getActivity(), email.getText().toString());
        if (user.getUserSettings() != null) {
            PreferenceUser.setDoerNotificationInterval(getActivity(), user.getUserSettings().getRemindRequestAsDoer());
            PreferenceUser.setClientNotificationInterval(getActivity(), user.getUserSettings().getRemindRequestAsClient());
        }

        // A user with both a client and a doer profile is marked as having used a second profile.
        if (user.getClientInfo() != null && user.getDoerInfo() != null) {
            PreferenceUser.setUsedSecondProfile(getActivity());
        }

        // The registered flag uses the same non-empty-name test that openFragment uses to choose
        // between the main and edit screens.
        if (userInfo != null && StringTools.isNotEmptyString(userInfo.getName())) {
            PreferenceUser.setRegisterFlag(getActivity(), true);
        }
    }


    private void openFragment(UserInfo userInfo) {
        // Example: with the doer preference and a named doer profile, the DOER screen opens; with
        // a null profile or an empty name, DOER_PROFILE_EDIT opens.
        if (userInfo != null && StringTools.isNotEmptyString(userInfo.getName())) {
            if (PreferenceUser.isDoer(getActivity())) {
                OneFragmentActivity.start(getContext(), FactoryFragment.ID.DOER);
            } else {
                OneFragmentActivity.start(getContext(), FactoryFragment.ID.CLIENT);
            }
        } else {
            if (PreferenceUser.isDoer(getActivity())) {
                OneFragmentActivity.start(getContext(), FactoryFragment.ID.DOER_PROFILE_EDIT);
            } else {
                OneFragmentActivity.start(getContext(), FactoryFragment.ID.CLIENT_PROFILE_EDIT);
            }
        }
    }

    private void saveUserInMemoryAndLocalBase(User user) {
        // The user goes to the key store first, then into SQLite as a user row and a settings row,
        // each written with a writable database from the app's database manager.
        ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().saveUser(user);
        SQLiteDatabase database = TrimApp.getInstance().getDatabaseManager().getWritableDatabase();
        UserEntityDao userEntityDao = new UserEntityDao();
        userEntityDao.createEntity(user, database);


        UserSettingsDao userSettingsDao = new UserSettingsDao();
        userSettingsDao.createEntity(user.getUserSettings(), TrimApp.getInstance().getDatabaseManager().getWritableDatabase());
    }


    private void showWrongRoleLoginDialog(String errorMassage) {
        // A null or empty message shows no dialog.
        if (errorMassage != null && errorMassage.length() > 0) {
            Log.d(getClass().getName(), "-==Showing error==-");
            Bundle bundle = new Bundle();
            WrongRoleLoginDialog dlg = new WrongRoleLoginDialog();
            // The target lets the dialog report the user's choice back to onSelectItem.
            dlg.setTargetFragment(this, 0);
            bundle.putString("errormessage", errorMassage);
            dlg.setArguments(bundle);
            // Shown in this fragment's own manager: a target must belong to the dialog's manager.
            Fragment fragmentDismiss = getFragmentManager().findFragmentByTag("ErrorRoleDialog");
            // Any earlier dialog with the same tag is dismissed first, so only one wrong-role
            // dialog is shown.
            if ((fragmentDismiss != null) && (fragmentDismiss instanceof DialogFragment)) {
                ((DialogFragment) fragmentDismiss).dismiss();
            }
            dlg.show(getFragmentManager(), "ErrorRoleDialog");
        }
    }

    /* ----------- WrongRoleLoginDialog ------------*/
    @Override
    public void onSelectItem(String tag) {
        // A null tag does nothing. Otherwise the login is resent as a map holding only email and
        // password, with no role flag.
        if (tag != null) {
            showLoadingProgress("MyProgressDialog");
            Map<String, String> customData = new HashMap<>();
            customData.put("email", email.getText().toString());
            customData.put("password", password.getText().toString());
            NetworkRequests.requestPost(listRequests)
                    .withUrl(UserApi.USER_LOGIN_URL)
                    .withData(customData)
                    .obtain(UserLoginResponse.class, ErrorValidationList.class, loginListener);
        }
    }
}
