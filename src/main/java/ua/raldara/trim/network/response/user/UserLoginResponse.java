/*
 * Gson-mapped login reply: the fields inherited from BaseResponse plus the user object read from
 * the JSON key user.
 */
package ua.raldara.trim.network.response.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ua.raldara.trim.network.response.BaseResponse;

/**
 * Result of the login request with the logged-in user.
 */
public class UserLoginResponse extends BaseResponse {

    /**
     * Stays null when the reply has no user key.
     */
    @Expose
    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
