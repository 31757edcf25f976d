/*
 * Holds one social link as a provider name and a link string, both possibly null, and carries it
 * between Android components as a Parcelable or through Java serialization.
 */
package pro.i_it.trim.local.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SocialModel implements Parcelable, Serializable {

    private String provider;
    private String link;

    public SocialModel(String provider, String link) {
        this.provider = provider;
        this.link = link;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: provider first, then link.
     */
    protected SocialModel(Parcel in) {
        provider = in.readString();
        link = in.readString();
    }

    public String getProvider() {
        return provider;
    }

    public String getLink() {
        return link;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SocialModel that = (SocialModel) o;

        // Two models are equal only when both fields match, with two nulls counted as equal.
        if (provider != null ? !provider.equals(that.provider) : that.provider != null) return false;
        return link != null ? link.equals(that.link) : that.link == null;
    }

    @Override
    public int hashCode() {
        // Null fields hash as 0, so the hash stays consistent with equals.
        int result = provider != null ? provider.hashCode() : 0;
        result = 31 * result + (link != null ? link.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provider);
        dest.writeString(link);
    }

    /**
     * Android rebuilds parcelled models through this creator.
     */
    public static final Creator<SocialModel> CREATOR = new Creator<SocialModel>() {
        @Override
        public SocialModel createFromParcel(Parcel source) {
            return new SocialModel(source);
        }

        @Override
        public SocialModel[] newArray(int size) {
            return new SocialModel[size];
        }
    };
}
