/*
 * Adds a UserInfo read from the "clientInfo" JSON key to NotificationUserData and carries it
 * through an Android Parcel. writeToParcel writes the parent's fields first and then clientInfo,
 * and the Parcel constructor reads them back in that same order. CREATOR rebuilds this subclass
 * from a Parcel.
 */
package ua.raldara.trim.network.response.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ua.raldara.trim.network.response.user.UserInfo;

public class NotificationClientInfo extends NotificationUserData implements Serializable {

    @Expose
    @SerializedName("clientInfo")
    private UserInfo clientInfo;

    public UserInfo getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(UserInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, or clientInfo would be read from the wrong
        // position.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.clientInfo, flags);
    }


    public NotificationClientInfo() {
    }

    protected NotificationClientInfo(Parcel in) {
        super(in);
        this.clientInfo = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<NotificationClientInfo> CREATOR = new Parcelable.Creator<NotificationClientInfo>() {
        @Override
        public NotificationClientInfo createFromParcel(Parcel source) {
            return new NotificationClientInfo(source);
        }

        @Override
        public NotificationClientInfo[] newArray(int size) {
            return new NotificationClientInfo[size];
        }
    };
}
