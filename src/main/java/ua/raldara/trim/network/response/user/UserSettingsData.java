/*
 * Holds a user's settings as Gson maps them from the JSON keys in @SerializedName, and can also be
 * refilled from a stored UserSettingsEntity row through withUserSettingsEntity, which returns the
 * same object for chaining. Because it is Serializable, it can be put into a Bundle or an Intent
 * extra.
 */
package ua.raldara.trim.network.response.user;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import ua.raldara.TrimApp;
import ua.raldara.trim.storage.entity.UserSettingsEntity;

/**
 * Per-user settings kept on the server: reminder intervals, current role, push tokens.
 */
public class UserSettingsData implements Serializable {

    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("userId")
    private Integer userId;
    /**
     * The remind fields are boxed Integers, so they stay null when the server omits them or the
     * stored row holds none.
     */
    @Expose
    @SerializedName("remindRequestAsClient")
    private Integer remindRequestAsClient;
    @Expose
    @SerializedName("remindRequestAsDoer")
    private Integer remindRequestAsDoer;
    @Expose
    @SerializedName("currentRoleClient")
    private boolean currentRoleClient;
    @Expose
    @SerializedName("adByEmail")
    private boolean adByEmail;
    /**
     * Null until Gson, the setter or a stored row with a non-null token column fills it.
     */
    @Expose
    @SerializedName("gcmClientAuthorizationTokens")
    private List<String> gcmClientAuthorizationTokens;
    /**
     * locale and apiVersion have setters but no getters here, and withUserSettingsEntity leaves
     * them as they are.
     */
    @Expose
    @SerializedName("locale")
    private String locale;
    @Expose
    @SerializedName("apiVersion")
    private String apiVersion;

    /**
     * Every field starts as null or false until Gson, the setters or withUserSettingsEntity fill
     * it.
     */
    public UserSettingsData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getRemindRequestAsClient() {
        return remindRequestAsClient;
    }

    public void setRemindRequestAsClient(Integer remindRequestAsClient) {
        this.remindRequestAsClient = remindRequestAsClient;
    }

    public Integer getRemindRequestAsDoer() {
        return remindRequestAsDoer;
    }

    public void setRemindRequestAsDoer(Integer remindRequestAsDoer) {
        this.remindRequestAsDoer = remindRequestAsDoer;
    }

    public boolean isCurrentRoleClient() {
        return currentRoleClient;
    }

    public void setCurrentRoleClient(boolean currentRoleClient) {
        this.currentRoleClient = currentRoleClient;
    }

    public boolean isAdByEmail() {
        return adByEmail;
    }

    public void setAdByEmail(boolean adByEmail) {
        this.adByEmail = adByEmail;
    }

    public List<String> getGcmClientAuthorizationTokens() {
        return gcmClientAuthorizationTokens;
    }

    public void setGcmClientAuthorizationTokens(List<String> gcmClientAuthorizationTokens) {
        this.gcmClientAuthorizationTokens = gcmClientAuthorizationTokens;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    /**
     * The stored token column holds the token list as JSON, written by
     * UserSettingsEntity.withUserSettingsData.
     */
    public UserSettingsData withUserSettingsEntity(UserSettingsEntity entity) {
        // A null entity leaves this object unchanged, and the method still returns this.
        if (entity != null) {
            this.id = entity.getId();
            this.userId = entity.getUserId();
            this.remindRequestAsClient = entity.getRemindRequestAsClient();
            this.remindRequestAsDoer = entity.getRemindRequestAsDoer();
            // adByEmail, locale and apiVersion are not copied, so they keep whatever this object
            // already held.
            this.currentRoleClient = entity.isCurrentRoleClient();
            // When the stored token column is null, the existing token list is kept, not cleared.
            if (entity.getGcmClientAuthorizationToken() != null) {
                Gson gson = TrimApp.getInstance().getSerializer();
                // The TypeToken passes List<String> as the full target type, which a plain
                // List.class would lose; for example, stored text ["a","b"] becomes a list of two
                // strings.
                this.gcmClientAuthorizationTokens = gson.fromJson(entity.getGcmClientAuthorizationToken(),
                        new TypeToken<List<String>>() {
                        }.getType());
            }
        }
        return this;
    }
}
