/*
 * Login credentials plus a role flag, written by Gson under the JSON names given in
 * @SerializedName; the caller fills them through the setters before the request is sent.
 */
package ua.raldara.trim.network.response.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the login request.
 */
public class UserLoginRequest {

    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("password")
    private String password;
    /**
     * Goes out under the key loginAsDoer; it has a setter but no getter, so nothing here reads it
     * back.
     */
    @Expose
    @SerializedName("loginAsDoer")
    private boolean loginAsDoer;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginAsDoer(boolean loginAsDoer) {
        this.loginAsDoer = loginAsDoer;
    }
}
