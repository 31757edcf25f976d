/*
 * Static boolean checks: empty field text, a password of at least five characters, and a
 * whole-string match against Android's email pattern.
 */
package ua.raldara.trim.tools.text;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

public class InputsValidators {

    public static boolean isInputEmpty(EditText field) {
        return TextUtils.isEmpty(field.getText());
    }

    public static boolean isInputPassword(String password) {
        return password.length() >= 5;
    }

    public static boolean isInputEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

}
