/*
 * Models an account as Gson reads it: login fields, settings, social networks and a favorite flag,
 * with the client profile as UserInfo and the doer profile as DoerInfo. withUserEntityData fills
 * the plain account columns from a stored row. When that row is a FavoriteUserEntity, it also
 * fills the favorite state, and it returns this for chaining.
 */
package ua.raldara.trim.network.response.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import pro.i_it.trim.local.data.model.SocialModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

import ua.raldara.trim.storage.entity.FavoriteUserEntity;
import ua.raldara.trim.storage.entity.UserEntity;

/**
 * Account of the app user: login data plus the client and doer profiles.
 */
public class User implements Serializable {

    /**
     * Boxed, so it can be null. setId takes an int while getId returns the Integer, so unboxing a
     * null id throws.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("photo")
    private String photo;
    /**
     * emailVerified and termsAccepted have getters but no setters, so only Gson sets them, from
     * the is-prefixed keys.
     */
    @Expose
    @SerializedName("isEmailVerified")
    private boolean emailVerified;
    @Expose
    @SerializedName("isTermsAccepted")
    private boolean termsAccepted;
    @Expose
    @SerializedName("clientInfo")
    private UserInfo clientInfo;
    @Expose
    @SerializedName("doerInfo")
    private DoerInfo doerInfo;
    @Expose
    @SerializedName("userSettings")
    private UserSettingsData userSettings;
    @Expose
    @SerializedName("socialNetworks")
    private List<SocialModel> socials;
    @Expose
    @SerializedName("isFavorite")
    private boolean isFavorite;

    private int whooseFavorite;

    public User() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public boolean isTermsAccepted() {
        return termsAccepted;
    }

    public UserInfo getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(UserInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public DoerInfo getDoerInfo() {
        return doerInfo;
    }

    public void setDoerInfo(DoerInfo doerInfo) {
        this.doerInfo = doerInfo;
    }

    public UserSettingsData getUserSettings() {
        return userSettings;
    }

    public void setUserSettings(UserSettingsData userSettings) {
        this.userSettings = userSettings;
    }

    public List<SocialModel> getSocials() {
        return socials;
    }

    public void setSocials(List<SocialModel> socials) {
        this.socials = socials;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getWhooseFavorite() {
        return whooseFavorite;
    }

    public void setWhooseFavorite(int whooseFavorite) {
        this.whooseFavorite = whooseFavorite;
    }

    /**
     * Copies the stored account columns; the client and doer profiles are read separately.
     */
    public User withUserEntityData(UserEntity entity) {
        // The entity must be non-null, since its getters are called at once. clientInfo, doerInfo,
        // userSettings, socials, emailVerified and termsAccepted keep their current values.
        this.id = entity.getId();
        this.email = entity.getEmail();
        this.name = entity.getName();
        this.photo = entity.getPhoto();
        // For a plain UserEntity, isFavorite and whooseFavorite stay as they were.
        if (entity instanceof FavoriteUserEntity) {
            // The stored flag is an int in which exactly 1 means true, so both 0 and 2 give false.
            this.isFavorite = ((FavoriteUserEntity) entity).getIsFavorite() == 1;
            this.whooseFavorite = ((FavoriteUserEntity) entity).getWhooseFavorite();
        }
        return this;
    }
}
