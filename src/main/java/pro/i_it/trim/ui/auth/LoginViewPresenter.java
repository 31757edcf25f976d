/*
 * Adds email and password login to the shared social sign-in flow. `init` runs the base setup
 * first, then keeps its own view and key store references and a validator. On a Next click, input
 * is validated and the login request is sent. On success, relative photo paths are made absolute
 * and the user is saved, then the next screen opens by role, as in `socialAuth`, and the view is
 * finished.
 */
package pro.i_it.trim.ui.auth;

import io.reactivex.android.schedulers.AndroidSchedulers;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.local.utils.interfaces.IValidator;
import pro.i_it.trim.remote.RemoteManager;
import pro.i_it.trim.ui.auth.interfaces.IAuthView;
import pro.i_it.trim.ui.client.profile.edit.ClientRegistrationActivity;
import pro.i_it.trim.ui.main.activity.MainActivity;
import pro.i_it.trim.ui.masters.edit.MasterEditProfileActivity;
import pro.i_it.trim.ui.role.RoleActivity;
import pro.i_it.trim.ui.role.model.NextDataModel;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.tools.image.ImageUtils;

public class LoginViewPresenter extends BaseAuthPresenter {

    private static final String TAG = LoginViewPresenter.class.getSimpleName();
    /**
     * Shadows the base class's protected `view` and `keyStore`; `init` sets both copies to the
     * same objects.
     */
    private IAuthView view;
    private IKeyStoreManager keyStore;
    private IValidator validator;

    @Override
    public void init(IAuthView loginView) {
        super.init(loginView);
        this.view = loginView;
        this.keyStore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
        this.validator = ModuleManager.getDefaultModuleManager().getLocalManagers().getValidator();
    }


    @Override
    public void onNextButtonClick() {
        if (checkValidInput()) {
            view.showProgressDialog(true);
            // A fresh `RemoteManager` is built for each click instead of using the module
            // manager's server API.
            new RemoteManager(view.getContext()).getServerApi()
                    .login(view.getLogin(), view.getPassword())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnEvent((user, error) -> view.showProgressDialog(false))
                    .subscribe((User user, Throwable throwable) -> {
                        if (user != null) {
                            if (user.isEmailVerified()) {
                                // Turns stored relative photo paths into absolute URLs before
                                // saving, so the saved user holds full URLs; null infos or photos
                                // are left alone.
                                if (user.getClientInfo() != null && user.getClientInfo().getPhoto() != null) {
                                    user.getClientInfo().setPhoto(ImageUtils.buildAbsolutePhotoUrl(user.getClientInfo().getPhoto()));
                                }
                                if (user.getDoerInfo() != null && user.getDoerInfo().getPhoto() != null) {
                                    user.getDoerInfo().setPhoto(ImageUtils.buildAbsolutePhotoUrl(user.getDoerInfo().getPhoto()));
                                }
                                saveUserInMemoryAndLocalBase(user);
                                view.showProgressDialog(false);
                                // Same routing as the social flow in a different order: no infos
                                // opens profile creation through the role picker, both infos open
                                // the role picker toward main, and a single info sets `MASTER` or
                                // `CLIENT`.
                                if (user.getDoerInfo() == null && user.getClientInfo() == null) {
                                    RoleActivity.start(view.getContext(), new NextDataModel(
                                            MasterEditProfileActivity.getStartIntent(view.getContext()),
                                            ClientRegistrationActivity.getStartIntent(view.getContext())
                                    ));
                                } else if (user.getDoerInfo() != null && user.getClientInfo() != null) {
                                    RoleActivity.start(view.getContext(), new NextDataModel(
                                            MainActivity.getStartIntent(view.getContext()),
                                            MainActivity.getStartIntent(view.getContext())
                                    ));
                                } else if (user.getDoerInfo() != null) {
                                    ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().setRole(Roles.MASTER);
                                    MainActivity.start(view.getContext());
                                } else {
                                    ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().setRole(Roles.CLIENT);
                                    MainActivity.start(view.getContext());
                                }
                                // Only the verified path finishes the view; an unverified user
                                // keeps the screen open to resend the email.
                                view.finish();
                            } else {
                                view.showLoginView();
                                view.showEmailIsNotVerified(user.getEmail());
                            }
                        } else {
                            // Any failure, including API errors such as 422, goes straight to
                            // `showError` with no special handling.
                            view.showError(throwable);
                        }
                    });
        }
    }


    /**
     * Each validator returns an error message, or null when the input is valid. The email is
     * checked first, so with a bad email and a bad password only the email error is shown. A
     * failing field is validated twice, once to test and once to get the message.
     */
    private boolean checkValidInput() {
        boolean valid = false;
        if (validator.email(view.getLogin()) != null) {
            view.showError(validator.email(view.getLogin()));
        } else if (validator.password(view.getPassword()) != null) {
            view.showError(validator.password(view.getPassword()));
        } else {
            valid = true;
        }
        return valid;
    }

}
