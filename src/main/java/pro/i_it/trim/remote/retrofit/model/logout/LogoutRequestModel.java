/*
 * Carries the token sent when logging out; Gson writes it under the key
 * gcmClientAuthorizationToken instead of the field name.
 */
package pro.i_it.trim.remote.retrofit.model.logout;

import com.google.gson.annotations.SerializedName;

public class LogoutRequestModel {

    @SerializedName("gcmClientAuthorizationToken")
    private String gcmToken;

    public LogoutRequestModel(String gcmToken) {
        this.gcmToken = gcmToken;
    }

    public String getGcmToken() {
        return gcmToken;
    }
}
