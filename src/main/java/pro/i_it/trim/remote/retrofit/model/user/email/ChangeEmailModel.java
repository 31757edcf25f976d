/*
 * Request body that pairs a new email with the current password, which Gson writes as newEmail and
 * currentPassword.
 */
package pro.i_it.trim.remote.retrofit.model.user.email;

import com.google.gson.annotations.SerializedName;

public class ChangeEmailModel {

    @SerializedName("currentPassword")
    private String password;
    @SerializedName("newEmail")
    private String newEmail;

    /**
     * Arguments run email first and password second, so swapping them sends the password as the
     * new email.
     */
    public ChangeEmailModel(String newEmail, String password) {
        this.newEmail = newEmail;
        this.password = password;
    }
}
