/*
 * A booked service in a notification. Gson reads it from JSON, withServiceData can fill it from a
 * Service, and it travels between Android components as a Parcelable. _id is a local row key kept
 * beside the server id.
 */
package ua.raldara.trim.network.response.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ua.raldara.trim.network.response.user.Service;

/**
 * A service booked in a request, as carried by a notification.
 */
public class NotificationService implements Serializable, Parcelable {

    public Long _id;

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("comment")
    private String comment;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("len")
    private int len;

    /**
     * Gson uses this constructor when present, so fields keep their Java defaults for keys the
     * JSON lacks.
     */
    public NotificationService() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    /**
     * Overwrites the five server fields from service and leaves _id alone. It returns this for
     * chaining, and a null service throws NullPointerException.
     */
    public NotificationService withServiceData(Service service) {
        this.id = service.getId();
        this.title = service.getTitle();
        this.comment = service.getComment();
        this.price = service.getPrice();
        this.len = service.getLen();
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value's type, so a null _id survives and readValue returns it as
        // null.
        dest.writeValue(this._id);
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.comment);
        dest.writeString(this.price);
        dest.writeInt(this.len);
    }

    /**
     * Reads in exactly the order writeToParcel writes: _id, id, title, comment, price, len. A new
     * field must go at the same position in both.
     */
    protected NotificationService(Parcel in) {
        this._id = (Long) in.readValue(Long.class.getClassLoader());
        this.id = in.readInt();
        this.title = in.readString();
        this.comment = in.readString();
        this.price = in.readString();
        this.len = in.readInt();
    }

    /**
     * Parcelable requires this public static CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<NotificationService> CREATOR = new Creator<NotificationService>() {
        @Override
        public NotificationService createFromParcel(Parcel source) {
            return new NotificationService(source);
        }

        @Override
        public NotificationService[] newArray(int size) {
            return new NotificationService[size];
        }
    };
}
