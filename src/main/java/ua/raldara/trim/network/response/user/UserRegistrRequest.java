/*
 * Registration body that Gson writes under the names given in @SerializedName: the email, the
 * chosen password and whether the account also acts as a doer.
 */
package ua.raldara.trim.network.response.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the registration request.
 */
public class UserRegistrRequest {

    @Expose
    @SerializedName("email")
    private String email;
    /**
     * The password goes out under the key newPassword; like alsoIsDoer, it has a setter but no
     * getter.
     */
    @Expose
    @SerializedName("newPassword")
    private String newPassword;
    @Expose
    @SerializedName("alsoIsDoer")
    private boolean alsoIsDoer;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setAlsoIsDoer(boolean alsoIsDoer) {
        this.alsoIsDoer = alsoIsDoer;
    }
}
