/*
 * Screen that handles both sign-in and sign-up by swapping its presenter and relabelling the same
 * views. onCreate inflates the layout, binds the views, sets fonts, and wipes the stored user,
 * cookie and role, plus any Facebook session. It then picks a mode from the typeActivity extra and
 * fills the email box from an email query parameter in the launch URI. Clicks and activity results
 * go to the current presenter. The presenter reads input through the IAuthView getters and answers
 * through the show and set callbacks.
 */
package pro.i_it.trim.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.local.utils.interfaces.IFontsUtils;
import pro.i_it.trim.ui.auth.interfaces.IAuthView;
import pro.i_it.trim.ui.auth.interfaces.IAuthViewPresenter;
import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.dialogs.DialogEmailVerifyInfo;
import ua.raldara.trim.fragments.FactoryFragment;

public class AuthActivity extends BaseActivity implements IAuthView {

    private static final String TAG = AuthActivity.class.getSimpleName();
    /**
     * Intent extra key; its value, login or registration, chooses the starting mode in onCreate.
     */
    private static final String TYPE_ACTIVITY = "typeActivity";
    private static final String LOGIN_TYPE = "login";
    private static final String REGISTRATION_TYPE = "registration";
    /**
     * Bound fields are protected rather than private so the ViewBinder in this package can assign
     * them.
     */
    @Bind(R.id.activity_login_enter)
    protected Button nextButton;
    @Bind(R.id.activity_login_change_mod)
    protected Button changeMod;
    @Bind(R.id.activity_login_login)
    protected AppCompatEditText login;
    @Bind(R.id.activity_login_change_mod_title)
    protected TextView changeModTitle;
    @Bind(R.id.activity_login_password)
    protected AppCompatEditText password;
    @Bind(R.id.activity_login_title)
    protected TextView title;
    @Bind(R.id.activity_login_recovery_password)
    protected TextView recoweruPassword;
    @Bind(R.id.activity_login_or_text)
    protected TextView or;
    @Bind(R.id.activity_login_license_layout)
    protected LinearLayout license;
    /**
     * Holds either a LoginViewPresenter or a RegistrationViewPresenter; changeMod tells which mode
     * is showing from its runtime type.
     */
    private IAuthViewPresenter presenter;

    /**
     * Start login activity
     *
     * @param context Context
     */
    public static void startLoginMod(Context context) {
        // The one-argument form always clears the back stack.
        startLoginMod(context, true);
    }

    /**
     * Start login activity
     *
     * @param context Context
     */
    public static void startLoginMod(Context context, boolean clearBackStack) {
        final Intent intent = new Intent(context, AuthActivity.class);
        if (clearBackStack) {
            // CLEAR_TASK together with NEW_TASK removes the other activities in the task, so
            // pressing back on this screen does not return to earlier screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra(TYPE_ACTIVITY, LOGIN_TYPE);
        context.startActivity(intent);
    }

    /**
     * Start registration activity
     *
     * @param context Context
     */
    public static void startRegistrationMod(Context context) {
        startRegistrationMod(context, true);
    }

    /**
     * Start registration activity
     *
     * @param context Context
     */
    public static void startRegistrationMod(Context context, boolean clearBackStack) {
        final Intent intent = new Intent(context, AuthActivity.class);
        // Unlike login mode, registration always opens without a transition animation, whether or
        // not the back stack is cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(TYPE_ACTIVITY, REGISTRATION_TYPE);
        if (clearBackStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @OnClick(R.id.activity_login_change_mod)
    public void changeMod() {
        // Toggles by presenter type: in login mode a tap switches to registration, and any other
        // presenter switches to login.
        if (presenter instanceof LoginViewPresenter) {
            initRegistration();
        } else {
            intiLoginView();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        changeStatusBarColor(android.R.color.transparent);
        // Binding has to happen before initFount and the mode setup, because both touch the bound
        // views.
        ButterKnife.bind(this);
        initFount();
        // Runs on every creation, so opening this screen signs the user out before either mode is
        // shown.
        clearAuthData();
        // Only an explicit registration extra chooses registration; a missing intent, missing
        // extras or any other value falls back to login.
        if (getIntent() != null && getIntent().getExtras() != null && REGISTRATION_TYPE.equals(getIntent().getExtras().getString(TYPE_ACTIVITY))) {
            initRegistration();
        } else {
            intiLoginView();
        }
        if (getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            login.setText(uri.getQueryParameter("email"));
        }
    }

    /**
     * Init fonts of the TextViews on this screen
     */
    private void initFount() {
        IFontsUtils fontsUtils = ModuleManager.getDefaultModuleManager().getLocalManagers().getFontsUtils();
        fontsUtils.changeFont(title, 0);
        fontsUtils.changeFont(or, 0);
        fontsUtils.changeFont(nextButton, 0);
        fontsUtils.changeFont(changeMod, 0);
    }

    @OnClick(R.id.activity_login_recovery_password)
    public void recoveryPasswordOnClick() {
        OneFragmentActivity.start(this, FactoryFragment.ID.RESTORE_PASSWORD);
    }

    /**
     * Clear role, cookie and user data
     */
    private void clearAuthData() {
        IKeyStoreManager manager = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
        // A null user and cookie plus the GUEST role leave no signed-in state behind; an existing
        // Facebook token is also logged out.
        manager.saveUser(null);
        manager.setCookie(null);
        manager.setRole(Roles.GUEST);
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Init registration UI and presenter
     */
    private void initRegistration() {
        // Each switch builds a new presenter. init(this) is called only after the labels and
        // visibility are set.
        presenter = new RegistrationViewPresenter();
        title.setText(R.string.registration);
        nextButton.setText(R.string.registration);
        changeMod.setText(R.string.enter);
        // The license row shows only in registration mode and the recovery link only in login
        // mode.
        license.setVisibility(View.VISIBLE);
        changeModTitle.setText(R.string.you_have_account);
        recoweruPassword.setVisibility(View.GONE);
        presenter.init(this);
    }

    /**
     * init login view and presenter
     */
    private void intiLoginView() {
        presenter = new LoginViewPresenter();
        title.setText(R.string.enter);
        nextButton.setText(R.string.enter);
        changeMod.setText(R.string.registration);
        changeModTitle.setText(R.string.you_not_have_account);
        license.setVisibility(View.GONE);
        recoweruPassword.setVisibility(View.VISIBLE);
        presenter.init(this);
    }

    /**
     * Next button on click
     */
    @OnClick(R.id.activity_login_enter)
    public void onNextButtonClick() {
        presenter.onNextButtonClick();
    }

    @OnClick(R.id.sign_in_button)
    public void onGoogleSignInClick() {
        presenter.googleOnClick();
    }

    //========================================================================
    // Auth View
    //========================================================================

    @Override
    public String getLogin() {
        // Returns the raw text, not trimmed, and an empty string when the box is blank.
        return login.getText().toString();
    }

    @Override
    public String getPassword() {
        return password.getText().toString();
    }

    @Override
    public void showLoginError(String errorMessage) {
        // Login errors go to the shared error display, while password errors are set on the
        // password field itself.
        showError(errorMessage);
    }

    @Override
    public void showPasswordError(String errorMessage) {
        password.setError(errorMessage);
    }

    @Override
    public void setLogin(String email) {
        login.setText(email);
    }

    @Override
    public void showEmailIsNotVerified(String email) {

        final Bundle bundle = new Bundle();
        final DialogEmailVerifyInfo dlg = new DialogEmailVerifyInfo();
        // The resend action passes the email given to this method, not whatever is in the login
        // box later.
        dlg.setOnClickListener(view -> presenter.resendEmail(email));
        bundle.putString("infomessage", getString(R.string.email_is_not_verify));
        bundle.putString("email", email);
        bundle.putBoolean("isback", true);
        dlg.setArguments(bundle);
        dlg.show(getSupportFragmentManager(), "InfoDialog");
        // The password is cleared, so the user has to type it again after verifying the email.
        password.setText("");
    }

    @Override
    public void showLoginView() {
        // Lets the presenter move the screen to login mode, which puts a new LoginViewPresenter in
        // place of the current one.
        intiLoginView();
    }

    @OnClick(R.id.activity_login_vk)
    public void vkOnClick() {
        presenter.vkOnClick();
    }

    @OnClick(R.id.activity_login_facebook)
    public void facebookOnClick() {
        presenter.facebookOnClick();
    }

    @OnClick(R.id.activity_login_license_layout)
    public void termsOnClick() {
        presenter.termsOnClick();
    }

    @OnClick(R.id.skip_layout)
    public void skipOnClick(){
        // The GUEST role is stored before the presenter handles the skip, so whatever the
        // presenter does next sees the guest role.
        ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().setRole(Roles.GUEST);
        presenter.skipOnClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded, whatever its request code, so the presenter must ignore codes
        // it did not start.
        presenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
