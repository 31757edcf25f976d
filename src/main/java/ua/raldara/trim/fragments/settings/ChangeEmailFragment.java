/*
 * Lets the user change the account email. onCreateView fills the email box from the user in the
 * key store. onChangeEmailClick validates the entered email and password, shows field errors, and
 * sends the change request only when both pass. On success, the email the server returns is
 * written into the stored user and an info dialog is shown, with a callback that finishes the
 * activity; failures go to showError. Managers are fetched from the default ModuleManager on each
 * call.
 */
package ua.raldara.trim.fragments.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.local.utils.interfaces.IValidator;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.remote.retrofit.model.user.email.ChangeEmailModel;
import pro.i_it.trim.ui.base.fragment.BaseFragment;

import ua.raldara.trim.network.response.user.User;

public class ChangeEmailFragment extends BaseFragment {

    @Bind(R.id.email)
    EditText emailInput;

    @Bind(R.id.change_email_password_confirmation)
    EditText passwordInput;

    @Bind(R.id.img_back)
    ImageView backButton;

    @Bind(R.id.change_mail)
    TextView change_mail;

    @Bind(R.id.change_email_password_confirmation_layout)
    TextInputLayout passwordConfirmationLayout;

    @Bind(R.id.change_email_input_layout)
    TextInputLayout changeEmailInputLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.change_email_layout, container, false);
        ButterKnife.bind(this, view);

        IKeyStoreManager keyStoreManager = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
        // Needs a user already saved in the key store, since getEmail is called on it directly.
        emailInput.setText(keyStoreManager.getUser().getEmail());
        return view;
    }

    @OnClick({R.id.client_profilel_back})
    protected void handleBackClick() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.change_mail)
    protected void onChangeEmailClick() {
        String newEmail = emailInput.getText().toString().trim();
        String passwordConfirmation = passwordInput.getText().toString().trim();

        // Both validations run up front so that both fields can be flagged together; a bad email
        // with an empty password marks both layouts.
        boolean isEmailValid = validateEmail(newEmail);
        boolean isPasswordValid = validatePassword(passwordConfirmation);

        // Clearing old errors first removes a stale message from a field that now passes.
        changeEmailInputLayout.setError(null);
        passwordConfirmationLayout.setError(null);

        if (!isEmailValid) {
            changeEmailInputLayout.setError(getString(R.string.no_email));
        }

        if (!isPasswordValid) {
            passwordConfirmationLayout.setError(getString(R.string.password_can_not_be_empty));
        }

        if (isEmailValid && isPasswordValid) {
            sendChangeEmailRequest(newEmail,passwordConfirmation);
        }

    }

    private void sendChangeEmailRequest(String newEmail, String passwordConfirmation) {
        IServerApi api = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();

        // The disposable is handed to the fragment on subscribe, the User reply is reduced to its
        // email and saved before completion, and the progress dialog is shown on subscribe and
        // hidden on success or error. An exception thrown while saving also fails the stream and
        // reaches showError.
        api.changeEmail(new ChangeEmailModel(newEmail,passwordConfirmation))
                .doOnSubscribe(this::addDisposable)
                .map(User::getEmail)
                .doOnSuccess(this::saveNewEmail)
                .toCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showProgressDialog(true))
                .doOnTerminate(() -> showProgressDialog(false))
                .subscribe(() -> showInfoDialog(getString(R.string.change_user_data_success_msg), () -> getActivity().finish()), this::showError);

    }

    private boolean validatePassword(String password) {
        IValidator validator = ModuleManager.getDefaultModuleManager().getLocalManagers().getValidator();
        return validator.isPasswordValid(password.trim());
    }

    private boolean validateEmail(String email) {
        IValidator validator = ModuleManager.getDefaultModuleManager().getLocalManagers().getValidator();
        return validator.isEmailValid(email.trim());
    }

    /**
     * Only the email is changed before the whole user object is saved back, so its other stored
     * fields are kept; like onCreateView, this needs a saved user.
     */
    final void saveNewEmail(String newEmail) {
        IKeyStoreManager keyStoreManager = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();

        User savedUser = keyStoreManager.getUser();

        savedUser.setEmail(newEmail);

        keyStoreManager.saveUser(savedUser);
    }
}
