/*
 * Actions an auth screen forwards to its presenter: binding the view, button clicks, VK, Facebook
 * and Google sign-in results, activity results and resending the verification email.
 */
package pro.i_it.trim.ui.auth.interfaces;

import android.content.Intent;

import com.facebook.AccessToken;

public interface IAuthViewPresenter {

    void init(IAuthView view);

    void onNextButtonClick();

       void skipOnClick();

    void vkOnClick();

    void facebookOnClick();

    void googleOnClick();

    void termsOnClick();

    void vkAuth(String userId, String accessToken);

    void facebookAuth(AccessToken accessToken);

    void googleAuth(String idToken, String accessToken);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void resendEmail(String email);


}
