/*
 * Models a client profile that Gson reads from JSON and that Android can pass as a Parcelable or
 * Serializable. withClientSerializedEntity rebuilds the fields from JSON held in a local row and
 * copies them into this instance. equals and hashCode compare the same scalar fields and identify
 * city and country by cityId and countryId rather than by the City and Country objects.
 * writeToParcel and the Parcel constructor must list all nineteen fields in the same order.
 */
package ua.raldara.trim.network.response.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.raldara.TrimApp;
import ua.raldara.trim.network.response.reference.City;
import ua.raldara.trim.network.response.reference.Country;
import ua.raldara.trim.storage.entity.ClientSerializedEntity;

/**
 * Client profile; the doer profile (DoerInfo) extends it.
 */
public class UserInfo implements Serializable, Parcelable {

    /**
     * The fields are protected rather than private, so subclass code can read and write them
     * directly.
     */
    @Expose
    @SerializedName("id")
    protected int id;
    @Expose
    @SerializedName("userId")
    protected int userId;
    @Expose
    @SerializedName("email")
    protected String email;
    @Expose
    @SerializedName("name")
    protected String name;
    @Expose
    @SerializedName("photo")
    protected String photo;
    /**
     * Starts as an empty list from the no-arg constructor, but JSON, the parcel or the setter can
     * still make it null.
     */
    @Expose
    @SerializedName("additionalPhones")
    protected List<String> additionalPhones;
    @Expose
    @SerializedName("lat")
    protected double lat;
    @Expose
    @SerializedName("lng")
    protected double lng;
    /**
     * cityText and countryText are free text kept apart from the cityId/city and countryId/country
     * references, and nothing here keeps them in step.
     */
    @Expose
    @SerializedName("cityText")
    protected String cityText;
    @Expose
    @SerializedName("countryText")
    protected String countryText;
    @Expose
    @SerializedName("address")
    protected String address;
    @Expose
    @SerializedName("addressComment")
    protected String addressComment;
    @Expose
    @SerializedName("comment")
    protected String comment;
    /**
     * Boxed, so a missing id stays null, while setCityId and setCountryId take an int and so can
     * only set a value.
     */
    @Expose
    @SerializedName("cityId")
    protected Integer cityId;
    @Expose
    @SerializedName("city")
    protected City city;
    @Expose
    @SerializedName("countryId")
    protected Integer countryId;
    @Expose
    @SerializedName("country")
    protected Country country;
    @Expose
    @SerializedName("isFavorite")
    protected boolean isFavorite;
    /**
     * Boxed Boolean with three states: true, false, or null when the JSON lacks it.
     */
    @Expose
    @SerializedName("profileFilled")
    protected Boolean profileFilled;

    public UserInfo() {
        additionalPhones = new ArrayList<>();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public List<String> getAdditionalPhones() {
        return additionalPhones;
    }

    public void setAdditionalPhones(List<String> additionalPhones) {
        this.additionalPhones = additionalPhones;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getCityText() {
        return cityText;
    }

    public void setCityText(String cityText) {
        this.cityText = cityText;
    }

    public String getCountryText() {
        return countryText;
    }

    public void setCountryText(String countryText) {
        this.countryText = countryText;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressComment() {
        return addressComment;
    }

    public void setAddressComment(String addressComment) {
        this.addressComment = addressComment;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public Boolean getProfileFilled() {
        return profileFilled;
    }

    public void setProfileFilled(Boolean profileFilled) {
        this.profileFilled = profileFilled;
    }

    /**
     * Restores the profile stored as JSON in the row.
     */
    public UserInfo withClientSerializedEntity(ClientSerializedEntity entity) {
        // Takes the shared Gson instance from TrimApp, so its configured settings govern the
        // parse.
        Gson serializer = TrimApp.getInstance().getSerializer();
        // Parses as UserInfo.class, so only the fields declared here are restored, even when this
        // is a subclass instance. The row must hold a profile's JSON, because Gson yields null for
        // null input and the copies below would then throw.
        UserInfo stored = serializer.fromJson(entity.getSerializedData(), UserInfo.class);
        // Copies into this instance instead of returning the parsed object, so the caller keeps
        // its own reference and type. The parsed object is discarded, leaving the copied list held
        // only here.
        this.id = stored.id;
        this.userId = stored.userId;
        this.email = stored.email;
        this.name = stored.name;
        this.photo = stored.photo;
        this.additionalPhones = stored.additionalPhones;
        this.lat = stored.lat;
        this.lng = stored.lng;
        this.cityText = stored.cityText;
        this.countryText = stored.countryText;
        this.address = stored.address;
        this.addressComment = stored.addressComment;
        this.comment = stored.comment;
        this.cityId = stored.cityId;
        this.city = stored.city;
        this.countryId = stored.countryId;
        this.country = stored.country;
        this.isFavorite = stored.isFavorite;
        this.profileFilled = stored.profileFilled;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserInfo userInfo = (UserInfo) o;

        if (id != userInfo.id) return false;
        if (userId != userInfo.userId) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches the
        // doubleToLongBits hashing below.
        if (Double.compare(userInfo.lat, lat) != 0) return false;
        if (Double.compare(userInfo.lng, lng) != 0) return false;
        if (isFavorite != userInfo.isFavorite) return false;
        if (email != null ? !email.equals(userInfo.email) : userInfo.email != null) return false;
        if (name != null ? !name.equals(userInfo.name) : userInfo.name != null) return false;
        if (photo != null ? !photo.equals(userInfo.photo) : userInfo.photo != null) return false;
        if (additionalPhones != null ? !additionalPhones.equals(userInfo.additionalPhones) : userInfo.additionalPhones != null)
            return false;
        if (cityText != null ? !cityText.equals(userInfo.cityText) : userInfo.cityText != null) return false;
        if (countryText != null ? !countryText.equals(userInfo.countryText) : userInfo.countryText != null)
            return false;
        if (address != null ? !address.equals(userInfo.address) : userInfo.address != null) return false;
        if (addressComment != null ? !addressComment.equals(userInfo.addressComment) : userInfo.addressComment != null)
            return false;
        if (comment != null ? !comment.equals(userInfo.comment) : userInfo.comment != null) return false;
        // City and country are compared through their ids only, so two profiles with the same ids
        // but different City or Country objects are equal.
        if (cityId != null ? !cityId.equals(userInfo.cityId) : userInfo.cityId != null) return false;
        if (countryId != null ? !countryId.equals(userInfo.countryId) : userInfo.countryId != null) return false;
        return profileFilled != null ? profileFilled.equals(userInfo.profileFilled) : userInfo.profileFilled == null;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Uses exactly the fields that equals checks, each folded in with a multiplier of 31, so
        // equal profiles share a hash.
        result = id;
        result = 31 * result + userId;
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (photo != null ? photo.hashCode() : 0);
        result = 31 * result + (additionalPhones != null ? additionalPhones.hashCode() : 0);
        // A double is hashed by folding its 64 bits. For lat 1.0 the bits are 0x3FF0000000000000
        // and the shift gives 0x3FF00000. The int cast of the XOR keeps 0x3FF00000, which is
        // 1072693248, while lat 0.0 adds 0.
        temp = Double.doubleToLongBits(lat);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lng);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (cityText != null ? cityText.hashCode() : 0);
        result = 31 * result + (countryText != null ? countryText.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (addressComment != null ? addressComment.hashCode() : 0);
        result = 31 * result + (comment != null ? comment.hashCode() : 0);
        result = 31 * result + (cityId != null ? cityId.hashCode() : 0);
        result = 31 * result + (countryId != null ? countryId.hashCode() : 0);
        // isFavorite adds 1 or 0. profileFilled uses Boolean.hashCode, which is 1231 for true and
        // 1237 for false, while a null adds 0.
        result = 31 * result + (isFavorite ? 1 : 0);
        result = 31 * result + (profileFilled != null ? profileFilled.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and types here must match the Parcel constructor exactly. A field added, dropped
        // or moved on one side shifts every later read.
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeString(this.email);
        dest.writeString(this.name);
        dest.writeString(this.photo);
        // writeStringList keeps a null list as null, and createStringArrayList then returns null
        // rather than an empty list.
        dest.writeStringList(this.additionalPhones);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.cityText);
        dest.writeString(this.countryText);
        dest.writeString(this.address);
        dest.writeString(this.addressComment);
        dest.writeString(this.comment);
        // writeValue and readValue carry the boxed cityId, countryId and profileFilled, including
        // null, which writeInt could not.
        dest.writeValue(this.cityId);
        // City and Country go through Java serialization, so their classes must stay Serializable.
        dest.writeSerializable(this.city);
        dest.writeValue(this.countryId);
        dest.writeSerializable(this.country);
        // The boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(this.isFavorite ? (byte) 1 : (byte) 0);
        dest.writeValue(this.profileFilled);
    }

    protected UserInfo(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.email = in.readString();
        this.name = in.readString();
        this.photo = in.readString();
        this.additionalPhones = in.createStringArrayList();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.cityText = in.readString();
        this.countryText = in.readString();
        this.address = in.readString();
        this.addressComment = in.readString();
        this.comment = in.readString();
        this.cityId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.city = (City) in.readSerializable();
        this.countryId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.country = (Country) in.readSerializable();
        this.isFavorite = in.readByte() != 0;
        this.profileFilled = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Android uses this CREATOR to rebuild UserInfo objects and arrays from a parcel, and it
     * always creates a UserInfo, never a subclass.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
