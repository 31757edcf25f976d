/*
 * Models one grid entry, which is either a folder holding child models or a single photo, marked
 * by the type FOLDER or PHOTO. Every constructor starts with an empty child list, so a new model
 * reports a count of zero. The model moves between Android components through a Parcel, and its
 * fields are written and read in the same fixed order, nested children included.
 */
package pro.i_it.trim.ui.gallery.grid_gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GridImageModel implements Parcelable {

    /**
     * These type values are used directly by the grid adapter as RecyclerView view types.
     */
    public static final int FOLDER = 0;
    public static final int PHOTO = 1;

    private long id;
    private int type;
    private ArrayList<GridImageModel> imageModels;
    private String mainPhoto;
    private String name;

    public GridImageModel() {
        this.imageModels = new ArrayList<>();
    }

    public GridImageModel(long id, int type, String name, String mainPhoto) {
        this();
        this.id = id;
        this.type = type;
        this.name = name;
        this.mainPhoto = mainPhoto;
    }

    public GridImageModel(long id, int type, String mainPhoto) {
        this();
        this.id = id;
        this.type = type;
        this.mainPhoto = mainPhoto;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<GridImageModel> getImageModels() {
        return imageModels;
    }

    public void setImageModels(ArrayList<GridImageModel> imageModels) {
        this.imageModels = imageModels;
    }

    public String getMainPhoto() {
        return mainPhoto;
    }

    public void setMainPhoto(String mainPhoto) {
        this.mainPhoto = mainPhoto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor: id, type, children, main photo,
        // name. Swapping any two would read values into the wrong fields.
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeList(this.imageModels);
        dest.writeString(this.mainPhoto);
        dest.writeString(this.name);
    }

    protected GridImageModel(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.imageModels = new ArrayList<GridImageModel>();
        // Each child is read back as a GridImageModel through this class loader, so folders nested
        // inside folders are rebuilt recursively.
        in.readList(this.imageModels, GridImageModel.class.getClassLoader());
        this.mainPhoto = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<GridImageModel> CREATOR = new Parcelable.Creator<GridImageModel>() {
        @Override
        public GridImageModel createFromParcel(Parcel source) {
            return new GridImageModel(source);
        }

        @Override
        public GridImageModel[] newArray(int size) {
            return new GridImageModel[size];
        }
    };
}
