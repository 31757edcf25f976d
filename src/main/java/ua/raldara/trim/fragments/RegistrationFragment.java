/*
 * Registration screen that validates an email and password, posts them to the registration
 * endpoint and, on success, stores credentials and a local user record before opening the profile
 * editor. The role read from PreferenceUser.isDoer decides the action bar colour and texts, the
 * doer flag in the request and which profile editor opens. onCreateView must run before any click,
 * since it creates handlerErrors and the eye drawables. The become button is disabled while a
 * request is in flight and is re-enabled on a response, an API error, most network errors and
 * onPause.
 */
package ua.raldara.trim.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.TrimApp;
import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.activity.MainActivity;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.response.user.UserRegistrRequest;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.pushnotification.PushRegistration;
import ua.raldara.trim.storage.dao.UserEntityDao;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.ReviewTools;
import ua.raldara.trim.tools.text.HandlerErrors;

public class RegistrationFragment extends BaseFragment {
    @Bind(R.id.img_back)
    ImageSVG img_back;
    @Bind(R.id.email)
    EditText email;
    @Bind(R.id.password)
    EditText password;
    @Bind(R.id.tv_become)
    TextView tv_become;
    @Bind(R.id.img_eye)
    ImageView img_eye;
    @Bind(R.id.l_action_bar)
    RelativeLayout l_action_bar;
    @Bind(R.id.tv_title)
    TextView tv_registration_role;

    private HandlerErrors handlerErrors;
    private Drawable notVisible, visible;
    private boolean viewPassword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // parentLayout is an inherited field; it is returned as this fragment's view.
        parentLayout = inflater.inflate(R.layout.registration, container, false);
        // Binding has to come before any of the bound fields below are touched.
        ButterKnife.bind(this, parentLayout);
        img_back.changeColor(R.color._accent, R.color._white);
        // The doer branch uses the primary colour and doer texts; every other user gets the client
        // colour and texts.
        if (PreferenceUser.isDoer(getActivity())) {
            l_action_bar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color._primary));
            tv_registration_role.setText(getString(R.string.registr_doer));
            tv_become.setText(getString(R.string.become_doer_2));
        } else {
            l_action_bar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color._client_primary));
            tv_registration_role.setText(getString(R.string.registr_client));
            tv_become.setText(getString(R.string.become_client_1));
        }


        // Registering both fields here is what lets become() check them with a single isValid
        // call.
        handlerErrors = new HandlerErrors(getContext());
        handlerErrors.add(email, HandlerErrors.TYPE_ERROR.EMAIL);
        handlerErrors.add(password, HandlerErrors.TYPE_ERROR.PASSWORD);
        email.setCustomSelectionActionModeCallback(actionModeCallback);
        password.setCustomSelectionActionModeCallback(actionModeCallback);
        img_eye.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        notVisible = ContextCompat.getDrawable(getActivity(), R.drawable.select_01);
        visible = ContextCompat.getDrawable(getActivity(), R.drawable.select_01_active);
        // getDrawable can return null; then the icon keeps its layout image and
        // changePasswordVisibility ignores taps.
        if (notVisible != null)
            img_eye.setImageDrawable(notVisible);
        return parentLayout;
    }

    /**
     * Called only through the generated binder, hence the suppressed unused warning.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.client_profilel_back)
    public void back() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.tv_become)
    public void become() {
        // Nothing is sent unless both fields pass validation; disabling the button blocks
        // duplicate submissions until the listener re-enables it.
        if (handlerErrors.isValid()) {
            tv_become.setEnabled(false);
            // A success body is parsed as User, an API error body as ErrorValidationList, and both
            // are delivered to registrationListener.
            NetworkRequests.requestPost(listRequests)
                    .withUrl(UserApi.USER_REGISTR_URL)
                    .withData(userRegistrRequest())
                    .obtain(User.class, ErrorValidationList.class, registrationListener);
            showLoadingProgress("MyProgressDialog");
        }
    }

    @OnClick(R.id.enter)
    public void enter() {
        // The fields are cleared before switching to the login screen, so the typed credentials do
        // not stay on this screen.
        email.setText(null);
        password.setText(null);
        OneFragmentActivity.start(getContext(), FactoryFragment.ID.LOGIN);
    }

    /**
     * Handles the three possible outcomes of the registration request.
     */
    VolleyListener registrationListener = new VolleyListener<User, ErrorValidationList>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A 401 ends the session and leaves the button disabled and the progress dialog
            // showing; other errors show a network message and restore the screen.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            } else {
                error.printStackTrace();
                showDialogError(getString(R.string.network_issue_message));
                enableView(tv_become);
                dismissLoadingProgress();
            }
        }

        @Override
        public void onResponse(User response) {
            // Progress is dismissed and the button restored before the null check, so a null body
            // only restores the screen.
            dismissLoadingProgress();
            enableView(tv_become);
            if (response != null) {
                if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).syncBaseData();
                PreferenceUser.setUserId(getContext(), response.getId());
                // The password and email must be read before the fields are cleared below;
                // createUserRecord also reads the email field, so it must run before clearing too.
                PreferenceUser.setUserPassword(getContext(), password.getText().toString());
                PreferenceUser.setUserLogin(getActivity(), email.getText().toString());
                PreferenceUser.setFirstRunFlag(getContext(), true);
                // A new account starts with both notification intervals set to 30.
                PreferenceUser.setDoerNotificationInterval(getActivity(), 30);
                PreferenceUser.setClientNotificationInterval(getActivity(), 30);
                ReviewTools.initCounters(getActivity());
                createUserRecord(response);
                email.setText(null);
                password.setText(null);

                // The push registration result is ignored by the empty callback.
                registerDeviceForGCM(new PushRegistration.OnPushListener() {
                    @Override
                    public void onPushResult(int eventId, String message) {
                    }
                });


                // The role decides which profile editor opens: doer profile editing or client
                // profile editing.
                if (PreferenceUser.isDoer(getActivity())) {
                    OneFragmentActivity.start(getContext(), FactoryFragment.ID.DOER_PROFILE_EDIT);
                } else {
                    OneFragmentActivity.start(getContext(), FactoryFragment.ID.CLIENT_PROFILE_EDIT);
                }

            }
        }

        @Override
        public void onApiError(ErrorValidationList error) {
            enableView(tv_become);
            dismissLoadingProgress();
            // Only the first validation message is shown.
            showDialogError(error.get(0).getMessage());
        }
    };


    @OnClick(R.id.img_eye)
    protected void changePasswordVisibility() {
        // viewPassword starts false, matching the masked state. A first tap shows the text and the
        // open-eye icon; a second tap restores the mask and the closed icon.
        if (notVisible != null && visible != null)
            if (viewPassword) {
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                img_eye.setImageDrawable(notVisible);
                viewPassword = false;
            } else {
                // HideReturnsTransformationMethod displays the typed characters instead of dots.
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                img_eye.setImageDrawable(visible);
                viewPassword = true;
            }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Re-enabling here keeps the button usable when the user returns while the request is
        // still pending.
        enableView(tv_become);
    }

    /**
     * Builds the request from the current field text; setAlsoIsDoer is true only for the doer
     * role.
     */
    private UserRegistrRequest userRegistrRequest() {
        UserRegistrRequest userLogin = new UserRegistrRequest();
        userLogin.setEmail(email.getText().toString());
        userLogin.setNewPassword(password.getText().toString());
        if (PreferenceUser.isDoer(getActivity()))
            userLogin.setAlsoIsDoer(true);
        else userLogin.setAlsoIsDoer(false);
        return userLogin;
    }

    /**
     * Builds a minimal user from the server id and the typed email. It writes that user to SQLite
     * through the DAO and saves the same object to the key store.
     */
    private void createUserRecord(User response) {
        UserEntityDao userEntityDao = new UserEntityDao();
        SQLiteDatabase database = TrimApp.getInstance().getDatabaseManager().getWritableDatabase();
        User user = new User();
        user.setId(response.getId());
        user.setEmail(email.getText().toString());
        userEntityDao.createEntity(user, database);
        ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager()
                .saveUser(user);
    }

}
