/*
 * Holds one nullable Integer id that Gson fills from the key id and that writeToParcel stores with
 * writeValue, so null survives.
 */
package ua.raldara.trim.network.response.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common part of the client and doer carried by a notification: the user id.
 */
public class NotificationUserData implements Serializable, Parcelable {

    @Expose
    @SerializedName("id")
    private Integer id;

    public NotificationUserData() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
    }

    /**
     * Protected, so only subclasses and this package rebuild it from a Parcel. It reads the single
     * value that writeToParcel wrote.
     */
    protected NotificationUserData(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
