/*
 * Holds the counts of ratings in five grades from excellent to awful, as a Parcelable and
 * Serializable model.
 */
package pro.i_it.trim.remote.retrofit.model.doer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RatingInfoModel implements Parcelable, Serializable {

    private int excellent;
    private int veryGood;
    private int notBad;
    private int bad;
    private int awful;

    /**
     * Leaves all counts at zero until they are filled in.
     */
    public RatingInfoModel() {
    }

    /**
     * Reads the counts in the same order writeToParcel writes them, from excellent to awful;
     * reordering either side alone would swap the counts.
     */
    protected RatingInfoModel(Parcel in) {
        excellent = in.readInt();
        veryGood = in.readInt();
        notBad = in.readInt();
        bad = in.readInt();
        awful = in.readInt();
    }

    public int getExcellent() {
        return excellent;
    }

    public int getVeryGood() {
        return veryGood;
    }

    public int getNotBad() {
        return notBad;
    }

    public int getBad() {
        return bad;
    }

    public int getAwful() {
        return awful;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(excellent);
        dest.writeInt(veryGood);
        dest.writeInt(notBad);
        dest.writeInt(bad);
        dest.writeInt(awful);
    }

    /**
     * Android rebuilds parcelled rating counts through this creator.
     */
    public static final Creator<RatingInfoModel> CREATOR = new Creator<RatingInfoModel>() {
        @Override
        public RatingInfoModel createFromParcel(Parcel source) {
            return new RatingInfoModel(source);
        }

        @Override
        public RatingInfoModel[] newArray(int size) {
            return new RatingInfoModel[size];
        }
    };
}
