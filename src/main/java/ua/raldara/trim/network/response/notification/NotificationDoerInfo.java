/*
 * Adds a DoerInfo read from the "doerInfo" JSON key to NotificationUserData and carries it through
 * an Android Parcel. The accessors are named getNotificationsDoerInfo and
 * setNotificationsDoerInfo, but they act on the doerInfo field. Writing and reading the Parcel
 * both handle the parent's fields before doerInfo, and CREATOR rebuilds this subclass.
 */
package ua.raldara.trim.network.response.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

public class NotificationDoerInfo extends NotificationUserData implements Serializable, Parcelable {
    @Expose
    @SerializedName("doerInfo")
    private DoerInfo doerInfo;

    public DoerInfo getNotificationsDoerInfo() {
        return doerInfo;
    }

    public void setNotificationsDoerInfo(DoerInfo notificationsDoerInfo) {
        this.doerInfo = notificationsDoerInfo;
    }

    /**
     * An unset doerInfo is shown as null.
     */
    @Override
    public String toString() {
        return "NotificationDoerInfo{" +
                "doerInfo=" + doerInfo +
                '}';
    }

    public NotificationDoerInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after the parent's write to match the read order in the Parcel constructor.
        dest.writeParcelable(this.doerInfo, flags);
    }

    protected NotificationDoerInfo(Parcel in) {
        super(in);
        // Uses DoerInfo's class loader so the nested Parcelable class can be found when reading.
        this.doerInfo = in.readParcelable(DoerInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<NotificationDoerInfo> CREATOR = new Parcelable.Creator<NotificationDoerInfo>() {
        @Override
        public NotificationDoerInfo createFromParcel(Parcel source) {
            return new NotificationDoerInfo(source);
        }

        @Override
        public NotificationDoerInfo[] newArray(int size) {
            return new NotificationDoerInfo[size];
        }
    };
}
