/*
 * Runs social sign-in (VK, Google, Facebook), guest entry and the terms screen for an auth view.
 * `init` must be called first: it stores the view, fetches the key store, builds the Google client
 * and registers the Facebook callback. Each provider's click starts its SDK flow. Results come
 * back through `onActivityResult` or the Facebook callback and all end in `socialAuth`, which
 * calls the server, saves the user and opens the next screen based on which profile infos exist.
 * Subclasses share the protected `view` and `keyStore` fields.
 */
package pro.i_it.trim.ui.auth;

import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.remote.retrofit.ApiErrorException;
import pro.i_it.trim.ui.auth.interfaces.IAuthView;
import pro.i_it.trim.ui.auth.interfaces.IAuthViewPresenter;
import pro.i_it.trim.ui.client.profile.edit.ClientRegistrationActivity;
import pro.i_it.trim.ui.main.activity.MainActivity;
import pro.i_it.trim.ui.masters.edit.MasterEditProfileActivity;
import pro.i_it.trim.ui.role.RoleActivity;
import pro.i_it.trim.ui.role.model.NextDataModel;
import pro.i_it.trim.ui.terms.TermsOfUseActivity;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.response.user.UserSettingsData;
import ua.raldara.trim.storage.entity.UserSettingsEntity;

abstract class BaseAuthPresenter implements IAuthViewPresenter {

    private static final String TAG = BaseAuthPresenter.class.getSimpleName();
    /**
     * Request code for the Google sign-in activity; `onActivityResult` reads a Google result only
     * when the code matches this value.
     */
    private static final int RC_SIGN_IN = 1;
    protected IKeyStoreManager keyStore;

    private GoogleApiClient googleApiClient;
    /**
     * Created in `initFacebook` and used in `onActivityResult`, so `init` must run before any
     * activity result is forwarded here.
     */
    private CallbackManager callbackManager;
    protected IAuthView view;

    @Override
    public void init(IAuthView loginView) {
        view = loginView;
        keyStore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
        initGoogleClient();
        initFacebook();
    }

    private void initFacebook() {
        // The application id is set before the callback manager is created and registered with the
        // shared `LoginManager`.
        FacebookSdk.setApplicationId(view.getContext().getString(R.string.facebook_app_id));
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, "onSuccess: ");
                        facebookAuth(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel: ");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        exception.printStackTrace();
                        // On an authorization failure, any existing access token is logged out, so
                        // the next attempt starts with no current session; the error message is
                        // shown in every case.
                        if (exception instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                            }
                        }
                        view.showError(exception.getLocalizedMessage());
                    }
                });
    }

    protected void initGoogleClient() {
        // Asks for an ID token and a server auth code, both for the same server client id, with a
        // forced refresh token; `onActivityResult` sends the server auth code, not the ID token,
        // as the token for `googleAuth`.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestScopes(new Scope("email"), new Scope("https://www.googleapis.com/auth/plus.me"), new Scope("profile"))
                .requestIdToken(view.getContext().getString(R.string.server_client_id))
                .requestServerAuthCode(view.getContext().getString(R.string.server_client_id), true)
                .build();
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        googleApiClient = new GoogleApiClient.Builder(view.getContext())
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }


    @Override
    public void vkOnClick() {
        String[] scope = new String[]{"email"};
        VKSdk.login(view.getActivity(), scope);
    }

    @Override
    public void googleOnClick() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // The result returns to the view's activity, which has to pass it on to `onActivityResult`
        // with `RC_SIGN_IN` intact.
        view.getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void facebookOnClick() {
        LoginManager.getInstance().logInWithReadPermissions(view.getActivity(), Arrays.asList("public_profile", "email"));
    }


    @Override
    public void vkAuth(String email, String accessToken) {
        socialAuth(email, accessToken, "vk");
    }

    @Override
    public void googleAuth(String email, String idToken) {
        socialAuth(email, idToken, "google");
    }

    @Override
    public void facebookAuth(AccessToken accessToken) {
        // Facebook login sends an empty email, so the server works only from the token; a 422
        // reply is shown in `socialAuth` as the failure to get an email.
        socialAuth("", accessToken.getToken(), "fb");
    }

    /**
     * Sends email, token and provider tag ("vk", "google" or "fb") to the server and shows a
     * progress dialog until the reply is handled.
     */
    private void socialAuth(String email, String accessToken, String social) {
        view.showProgressDialog(true);
        ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi()
                .socialRegistrationLogin(email, social, accessToken)
                .doOnEvent((user, throwable) -> {
                    if (user != null && user.getUserSettings() == null) {
                        ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi()
                                .createUserSettings(new UserSettingsData())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((settingsData, settingsError) -> {
                                    if (settingsError != null) {
                                        view.showError(settingsError);
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((registration, throwable) -> {
                    // A non-null registration means the login succeeded; `throwable` is only read
                    // in the else branch.
                    if (registration != null) {
                        view.showProgressDialog(false);
                        if (registration.isEmailVerified()) {
                            saveUserInMemoryAndLocalBase(registration);
                            // Routing: both doer and client info go to the role picker with the
                            // main screen for either choice. Only doer info sets `MASTER`, and
                            // only client info sets `CLIENT`, each then going to main. Neither
                            // goes to the role picker, which leads to master profile editing or
                            // client registration.
                            if (registration.getDoerInfo() != null && registration.getClientInfo() != null) {
                                RoleActivity.start(view.getContext(), new NextDataModel(MainActivity.getStartIntent(view.getContext()), MainActivity.getStartIntent(view.getContext())));
                            } else if (registration.getDoerInfo() != null && registration.getClientInfo() == null) {
                                keyStore.setRole(Roles.MASTER);
                                MainActivity.start(view.getContext());
                            } else if (registration.getDoerInfo() == null && registration.getClientInfo() != null) {
                                keyStore.setRole(Roles.CLIENT);
                                MainActivity.start(view.getContext());
                            } else {
                                RoleActivity.start(view.getContext(), new NextDataModel(MasterEditProfileActivity.getStartIntent(view.getContext()), ClientRegistrationActivity.getStartIntent(view.getContext())));
                            }
                        } else {
                            // An unverified email sends the view back to the login form and passes
                            // the email on, so it can be used with `resendEmail`.
                            view.showLoginView();
                            view.showEmailIsNotVerified(registration.getEmail());
                        }
                    } else {
                        if (throwable instanceof ApiErrorException) {
                            ApiErrorException errorException = (ApiErrorException) throwable;
                            // HTTP 422 is shown as the localized "failed to get email" login
                            // error; other API errors show their own message.
                            if (errorException.getCode() == 422) {
                                view.showLoginError(view.getContext().getString(R.string.fail_get_email));
                            } else {
                                view.showError(errorException.getLocalizedMessage());
                            }
                        } else if (throwable != null) {
                            throwable.printStackTrace();
                            view.showLoginError(throwable.getMessage());
                        }
                        // The progress dialog is hidden on every failure path, including a null
                        // `throwable`.
                        view.showProgressDialog(false);
                    }
                });
    }

    /**
     * Wraps the user's settings in an entity and saves it through the settings DAO, then stores
     * the user in the key store; `LoginViewPresenter` uses it as well.
     */
    protected void saveUserInMemoryAndLocalBase(User user) {
        UserSettingsEntity userSettingsEntity = new UserSettingsEntity();
        userSettingsEntity.withUserSettingsData(user.getUserSettings());
        ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getDBManager().getUserSettingsDao().save(userSettingsEntity);
        ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().saveUser(user);
    }


    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // `VKSdk.onActivityResult` returns true when it handles the result and then calls this
        // callback; only when it returns false are Google and Facebook checked.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                vkAuth(res.email, res.accessToken);
            }

            @Override
            public void onError(VKError error) {
                // A VK error with a null or empty message shows nothing.
                if (error != null
                        && error.errorMessage != null
                        && error.errorMessage.length() > 0) {
                    view.showError(error.errorMessage);
                }
            }
        })) {
            if (requestCode == RC_SIGN_IN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // A result with no account, for example from a cancelled sign-in, is dropped
                // without any message.
                if (result.getSignInAccount() != null) {
                    googleAuth(result.getSignInAccount().getEmail(), result.getSignInAccount().getServerAuthCode());
                }
            }
            // Every result VK did not handle goes to the Facebook manager, including the Google
            // result already handled above.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void resendEmail(String email) {
        // The request runs on the IO scheduler and is observed on the main thread; the progress
        // dialog is hidden on both outcomes.
        view.showProgressDialog(true);
        ModuleManager.getDefaultModuleManager().getRemoteManagers()
                .getServerApi()
                .resendVerifyEmail(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    view.showProgressDialog(false);
                    // The success message has the email address appended directly after the string
                    // resource.
                    view.showInfoDialog(view.getContext().getString(R.string.ssuccese_send_email) + email);
                }, (throwable) -> {
                    view.showError(throwable);
                    view.showProgressDialog(false);
                });
    }

    @Override
    public void skipOnClick() {
        // Skipping login stores the `GUEST` role before the main screen opens.
        ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().setRole(Roles.GUEST);
        MainActivity.start(view.getContext());
    }

    @Override
    public void termsOnClick() {
        TermsOfUseActivity.start(view.getContext());
    }
}
