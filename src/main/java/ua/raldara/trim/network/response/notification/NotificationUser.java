/*
 * A service request that Gson reads from JSON, that withSerializedEntity rebuilds from a stored
 * row, and that is passed between Android components as a Parcelable. The client and doer are
 * nested Parcelable objects and services is a list of NotificationService, so all three must
 * round-trip the same ways. The row sets doerNotification, not the JSON fields copied with the
 * rest. writeToParcel and the Parcel constructor handle twenty values in one fixed order and must
 * change together.
 */
package ua.raldara.trim.network.response.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.raldara.TrimApp;
import ua.raldara.trim.storage.entity.NotificationsSerializedEntity;

/**
 * A service request (order) as shown in notifications and records: the client, the doer, the
 * booked services and the time.
 */
public class NotificationUser implements Serializable, Parcelable {

    /**
     * Boxed id, userId and len can be null. The parcel code uses writeValue and readValue for
     * them, so null is kept.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("userId")
    private Integer userId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("len")
    private Integer len;
    @Expose
    @SerializedName("time")
    private String time;
    @Expose
    @SerializedName("comment")
    private String comment;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("addressComment")
    private String addressComment;
    /**
     * Primitive doubles, so a request without a location reads as 0.0, 0.0.
     */
    @Expose
    @SerializedName("lat")
    private double lat;
    @Expose
    @SerializedName("lng")
    private double lng;
    @Expose
    @SerializedName("isRejected")
    private boolean isRejected;
    @Expose
    @SerializedName("isArrivalNeed")
    private boolean isArrivalNeed;
    @Expose
    @SerializedName("isActual")
    private boolean isActual;
    /**
     * The field is clientViewed but the JSON key is isClientViewed, and doerViewed maps to
     * isDoerViewed the same way, so renaming the fields keeps the wire format.
     */
    @Expose
    @SerializedName("isClientViewed")
    private boolean clientViewed;
    @Expose
    @SerializedName("isDoerViewed")
    private boolean doerViewed;
    @Expose
    @SerializedName("user")
    private NotificationClientInfo user;
    @Expose
    @SerializedName("doerUser")
    private NotificationDoerInfo doerUser;
    /**
     * Starts empty so a new object has a list. Gson keeps it when the key is absent, but an
     * explicit JSON null, setServices(null) or a null list in a parcel leave it null.
     */
    @Expose
    @SerializedName("services")
    private List<NotificationService> services = new ArrayList<>();

    /**
     * 1 when the row was stored for the doer role, 0 for the client role; not sent by the server.
     */
    private int doerNotification;

    /**
     * Gson calls this when present, so the services initializer runs before the fields are filled.
     */
    public NotificationUser() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getLen() {
        return len;
    }

    public void setLen(Integer len) {
        this.len = len;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public boolean getIsRejected() {
        return isRejected;
    }

    public void setIsRejected(boolean isRejected) {
        this.isRejected = isRejected;
    }

    public boolean getIsArrivalNeed() {
        return isArrivalNeed;
    }

    public void setIsArrivalNeed(boolean isArrivalNeed) {
        this.isArrivalNeed = isArrivalNeed;
    }

    /**
     * Writes the same field as setIsArrivalNeed, so either name sets one value.
     */
    public void setArrivalNeed(boolean arrivalNeed) {
        this.isArrivalNeed = arrivalNeed;
    }

    public boolean getIsActual() {
        return isActual;
    }

    public void setIsActual(boolean isActual) {
        this.isActual = isActual;
    }

    public boolean isClientViewed() {
        return clientViewed;
    }

    public void setClientViewed(boolean clientViewed) {
        this.clientViewed = clientViewed;
    }

    public boolean isDoerViewed() {
        return doerViewed;
    }

    public void setDoerViewed(boolean doerViewed) {
        this.doerViewed = doerViewed;
    }

    public NotificationClientInfo getUser() {
        return user;
    }

    public void setUser(NotificationClientInfo user) {
        this.user = user;
    }

    public NotificationDoerInfo getDoerUser() {
        return doerUser;
    }

    public void setDoerUser(NotificationDoerInfo doerUser) {
        this.doerUser = doerUser;
    }

    public List<NotificationService> getServices() {
        return services;
    }

    public void setServices(List<NotificationService> services) {
        this.services = services;
    }

    /**
     * Despite the is prefix, it returns the int flag, so compare it with 1 rather than treating it
     * as a boolean.
     */
    public int isDoerNotification() {
        return doerNotification;
    }

    public void setDoerNotification(int doerNotification) {
        this.doerNotification = doerNotification;
    }

    /**
     * Restores the request stored as JSON in the row; the role flag comes from its column.
     */
    public NotificationUser withSerializedEntity(NotificationsSerializedEntity entity) {
        // Uses the Gson held by TrimApp, so its registered adapters and field rules apply to the
        // stored JSON.
        Gson serializer = TrimApp.getInstance().getSerializer();
        // The row must hold a request's JSON. fromJson returns null for null input, and the
        // copying below would then throw NullPointerException.
        NotificationUser stored = serializer.fromJson(entity.getSerializedData(), NotificationUser.class);
        // Fields are copied into this object instead of returning stored, so the caller's object
        // is filled in place. user, doerUser and services are shared with the parsed copy, not
        // duplicated.
        this.id = stored.id;
        this.userId = stored.userId;
        this.name = stored.name;
        this.phone = stored.phone;
        this.len = stored.len;
        this.time = stored.time;
        this.comment = stored.comment;
        this.address = stored.address;
        this.addressComment = stored.addressComment;
        this.lat = stored.lat;
        this.lng = stored.lng;
        this.isRejected = stored.isRejected;
        this.isArrivalNeed = stored.isArrivalNeed;
        this.isActual = stored.isActual;
        this.clientViewed = stored.clientViewed;
        this.doerViewed = stored.doerViewed;
        this.user = stored.user;
        this.doerUser = stored.doerUser;
        this.services = stored.services;
        // Taken from the row's column last, so it overrides any value the JSON copy carried.
        this.doerNotification = entity.getIsDoerNotification();
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes twenty values. Boxed Integers go through writeValue to keep null, and each
        // boolean becomes one byte, 1 or 0.
        dest.writeValue(this.id);
        dest.writeValue(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeValue(this.len);
        dest.writeString(this.time);
        dest.writeString(this.comment);
        dest.writeString(this.address);
        dest.writeString(this.addressComment);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeByte(this.isRejected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isArrivalNeed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isActual ? (byte) 1 : (byte) 0);
        dest.writeByte(this.clientViewed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.doerViewed ? (byte) 1 : (byte) 0);
        // writeParcelable records the class name before the content and accepts null, which
        // readParcelable turns back into null.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.doerUser, flags);
        // Writes the count and then each element without class names, or -1 for a null list, so
        // the reader must use NotificationService.CREATOR.
        dest.writeTypedList(this.services);
        dest.writeInt(this.doerNotification);
    }

    /**
     * Must read in exactly the write order; a mismatch shifts every later value.
     */
    protected NotificationUser(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.phone = in.readString();
        this.len = (Integer) in.readValue(Integer.class.getClassLoader());
        this.time = in.readString();
        this.comment = in.readString();
        this.address = in.readString();
        this.addressComment = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        // Any nonzero byte is true, matching the 1 or 0 written.
        this.isRejected = in.readByte() != 0;
        this.isArrivalNeed = in.readByte() != 0;
        this.isActual = in.readByte() != 0;
        this.clientViewed = in.readByte() != 0;
        this.doerViewed = in.readByte() != 0;
        // Passing each nested type's class loader lets readParcelable find its CREATOR.
        this.user = in.readParcelable(NotificationClientInfo.class.getClassLoader());
        this.doerUser = in.readParcelable(NotificationDoerInfo.class.getClassLoader());
        // Returns null when -1 was written, so services may be null after unparceling despite the
        // empty-list initializer.
        this.services = in.createTypedArrayList(NotificationService.CREATOR);
        this.doerNotification = in.readInt();
    }

    /**
     * Parcelable requires this public static CREATOR to rebuild objects and arrays.
     */
    public static final Creator<NotificationUser> CREATOR = new Creator<NotificationUser>() {
        @Override
        public NotificationUser createFromParcel(Parcel source) {
            return new NotificationUser(source);
        }

        @Override
        public NotificationUser[] newArray(int size) {
            return new NotificationUser[size];
        }
    };
}
