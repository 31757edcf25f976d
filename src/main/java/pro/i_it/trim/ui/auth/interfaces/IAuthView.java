/*
 * Screen contract for login and registration: it supplies the entered credentials and shows field
 * errors, the login view and an unverified-email notice.
 */
package pro.i_it.trim.ui.auth.interfaces;

import pro.i_it.trim.ui.interfaces.IBaseView;

public interface IAuthView extends IBaseView {

    @Override
    void finish();

    void showLoginError(String errorMessage);

    void showPasswordError(String errorMessage);

    String getLogin();

    String getPassword();

    void setLogin(String login);

    void showLoginView();

    void showEmailIsNotVerified(String email);

}
