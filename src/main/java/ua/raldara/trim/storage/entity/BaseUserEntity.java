/*
 * Base row type for user-keyed entities. It holds a row key and a user id, and can travel as a
 * Serializable or through an Android Parcel. writeToParcel and the Parcel constructor must keep
 * the same order, _id then userId, because Parcel values are read back by position.
 */
package ua.raldara.trim.storage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseUserEntity implements Serializable, Parcelable {

    public Long _id;

    @Expose
    @SerializedName("userId")
    public Integer userId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public BaseUserEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with each value, so null Long or Integer fields survive the
        // round trip.
        dest.writeValue(this._id);
        dest.writeValue(this.userId);
    }

    protected BaseUserEntity(Parcel in) {
        this._id = (Long) in.readValue(Long.class.getClassLoader());
        this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<BaseUserEntity> CREATOR = new Parcelable.Creator<BaseUserEntity>() {
        @Override
        public BaseUserEntity createFromParcel(Parcel source) {
            return new BaseUserEntity(source);
        }

        @Override
        public BaseUserEntity[] newArray(int size) {
            return new BaseUserEntity[size];
        }
    };
}
