/*
 * Runs the registration screen. It checks the login as an email, checks the password, and sends
 * both to the server's registration call. It then routes the user according to the result. init
 * must run first, because it binds the view, the key store and the validator, and allocates the
 * buffer that nextString fills. A verified email leads on to role choice; otherwise the login view
 * is shown with a notice that the email is not verified.
 */
package pro.i_it.trim.ui.auth;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Random;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.local.utils.interfaces.IValidator;
import pro.i_it.trim.remote.RemoteManager;
import pro.i_it.trim.ui.auth.interfaces.IAuthView;
import pro.i_it.trim.ui.client.profile.edit.ClientRegistrationActivity;
import pro.i_it.trim.ui.masters.edit.MasterEditProfileActivity;
import pro.i_it.trim.ui.role.RoleActivity;
import pro.i_it.trim.ui.role.model.NextDataModel;

import ua.raldara.trim.network.response.user.UserSettingsData;

public class RegistrationViewPresenter extends BaseAuthPresenter {
    private static final String TAG = RegistrationViewPresenter.class.getSimpleName();
    private final Random random = new Random();
    /**
     * Reused by every nextString call, so the length set in init (9) fixes the string length; it
     * is null until init runs.
     */
    private char[] buf;

    private IKeyStoreManager keyStore;
    private IValidator validator;
    private IAuthView view;
    private static final char[] symbols;

    // Alphabet for random strings: digits followed by lowercase latin letters
    static {
        StringBuilder tmp = new StringBuilder();
        for (char ch = '0'; ch <= '9'; ++ch)
            tmp.append(ch);
        for (char ch = 'a'; ch <= 'z'; ++ch)
            tmp.append(ch);
        // Holds 36 characters, so random indices run from 0 to 35.
        symbols = tmp.toString().toCharArray();
    }

    @Override
    public void init(IAuthView loginView) {
        super.init(loginView);
        view = loginView;
        buf = new char[9];

        keyStore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
        validator = ModuleManager.getDefaultModuleManager().getLocalManagers().getValidator();
    }

    /**
     * Each of the 9 positions gets its own uniform pick from the 36 symbols, overwriting the
     * shared buffer; a fresh String is then built from it.
     */
    public String nextString() {
        for (int idx = 0; idx < buf.length; ++idx)
            buf[idx] = symbols[random.nextInt(symbols.length)];
        return new String(buf);
    }


    @Override
    public void onNextButtonClick() {
        // When a check fails, nothing is sent and no progress is shown, because checkValidInput
        // has already displayed the error.
        if (checkValidInput()) {
            view.showProgressDialog(true);
            RemoteManager remoteManager = new RemoteManager(view.getContext());
            remoteManager.getServerApi().registration(view.getLogin(), view.getPassword())
                    .doOnEvent((user, throwable) -> {
                        if (user != null && user.getUserSettings() == null) {
                            ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi()
                                    .createUserSettings(new UserSettingsData())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe((o, settingsError) -> {
                                        if (settingsError != null) {
                                            view.showError(settingsError);
                                        }
                                    });
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((baseRegistration, throwable) -> {
                        // A null result means the call failed, and throwable then carries the
                        // cause.
                        if (baseRegistration != null) {
                            saveUserInMemoryAndLocalBase(baseRegistration);
                            view.showProgressDialog(false);
                            // Only a verified email moves on to role selection, which receives
                            // start intents for both the master profile editor and client
                            // registration.
                            if (baseRegistration.isEmailVerified()) {
                                Log.d(TAG, "onNextButtonClick: " + new Gson().toJson(baseRegistration));
                                RoleActivity.start(view.getContext(), new NextDataModel(
                                        MasterEditProfileActivity.getStartIntent(view.getContext()),
                                        ClientRegistrationActivity.getStartIntent(view.getContext())));
                            } else {
                                view.showLoginView();
                                view.showEmailIsNotVerified(baseRegistration.getEmail());
                            }
                        } else {
                            view.showError(throwable);
                            view.showProgressDialog(false);
                        }
                    });
        }

    }

    /**
     * The email is checked before the password, so at most one error is shown per click; each
     * validator returns a non-null message when its input fails.
     */
    private boolean checkValidInput() {
        boolean result = false;
        if (validator.email(view.getLogin()) != null) {
            view.showError(validator.email(view.getLogin()));
        } else if (validator.password(view.getPassword()) != null) {
            view.showError(validator.password(view.getPassword()));
        } else {
            result = true;
        }
        return result;
    }
}
