/*
 * Wraps a sort type key string so it can travel between activities as a Parcelable and be shown as
 * localized text. writeToParcel writes only the value string and the Parcel constructor reads it
 * back. Any field added later must be written and read in the same order in both.
 */
package pro.i_it.trim.ui.search.master.select.sort_type.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import mobi.lorviro.R;

public class SortedTypeModel implements Parcelable{

    private String value;

    public SortedTypeModel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Maps the three known keys to string resources and returns any other value unchanged, for
     * example "price" stays "price". A null value, as left by the no-argument constructor, makes
     * the string switch throw NullPointerException.
     */
    public String getLocalizeText(Context context) {
        String name;

        switch (value) {
            case "topnear":
                name = context.getString(R.string.the_best_pairing);
                break;

            case "distance":
                name = context.getString(R.string.distance);
                break;

            case "rating":
                name = context.getString(R.string.rating);
                break;

            default:
                name = value;
                break;
        }
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
    }

    public SortedTypeModel() {
    }

    protected SortedTypeModel(Parcel in) {
        this.value = in.readString();
    }

    /**
     * Needed by Android to rebuild instances from a Parcel, as when the result intent's extra is
     * read back.
     */
    public static final Parcelable.Creator<SortedTypeModel> CREATOR = new Parcelable.Creator<SortedTypeModel>() {
        @Override
        public SortedTypeModel createFromParcel(Parcel source) {
            return new SortedTypeModel(source);
        }

        @Override
        public SortedTypeModel[] newArray(int size) {
            return new SortedTypeModel[size];
        }
    };
}
