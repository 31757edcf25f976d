/*
 * Holds one user's settings row for local storage and fills it from the network settings object
 * through withUserSettingsData. That method copies the id, both reminder values, the role flag and
 * the inherited userId. It stores the token list as a JSON string made by the app's shared Gson,
 * and returns the same instance so it can be chained after construction.
 */
package ua.raldara.trim.storage.entity;

import com.google.gson.Gson;

import ua.raldara.TrimApp;
import ua.raldara.trim.network.response.user.UserSettingsData;

public class UserSettingsEntity extends BaseUserEntity{
    private Long id;
    private Integer remindRequestAsClient;
    private Integer remindRequestAsDoer;
    private boolean currentRoleClient;
    private String additionalSettings;
    /**
     * Holds a JSON array of every token from the settings data, not a single token string.
     */
    private String gcmClientAuthorizationToken;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getAdditionalSettings() {
        return additionalSettings;
    }

    public void setAdditionalSettings(String additionalSettings) {
        this.additionalSettings = additionalSettings;
    }

    public String getGcmClientAuthorizationToken() {
        return gcmClientAuthorizationToken;
    }

    public void setGcmClientAuthorizationToken(String gcmClientAuthorizationToken) {
        this.gcmClientAuthorizationToken = gcmClientAuthorizationToken;
    }

    /**
     * A null argument changes nothing and the unchanged entity is returned; additionalSettings is
     * never written here.
     */
    public UserSettingsEntity withUserSettingsData(UserSettingsData userSettingsData) {
        if (userSettingsData != null) {
            this.setId(userSettingsData.getId());
            this.setRemindRequestAsClient(userSettingsData.getRemindRequestAsClient());
            this.setRemindRequestAsDoer(userSettingsData.getRemindRequestAsDoer());
            this.setCurrentRoleClient(userSettingsData.isCurrentRoleClient());
            // The user id goes into the field inherited from BaseUserEntity, since this class has
            // no setter of its own for it.
            this.userId = userSettingsData.getUserId();

            // A null or empty token list leaves any earlier token string in place instead of
            // clearing it.
            if (userSettingsData.getGcmClientAuthorizationTokens() != null &&
                    userSettingsData.getGcmClientAuthorizationTokens().size() > 0) {
                Gson gson = TrimApp.getInstance().getSerializer();
                String tokens = gson.toJson(userSettingsData.getGcmClientAuthorizationTokens());
                this.setGcmClientAuthorizationToken(tokens);
            }
        }

        return this;
    }
}
