/*
 * Read-only Gson model of a portfolio folder: its id, owning doer info id, name and image.
 */
package ua.raldara.trim.network.response.gallery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A portfolio folder as the server returns it after creating or renaming it.
 */
public class CreateGalleryFolder {

    /**
     * The ints are primitive, so a key missing from the reply reads as 0, not null.
     */
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("doerInfoId")
    private int doerInfoId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("image")
    private String image;

    public int getId() {
        return id;
    }

    public int getDoerInfoId() {
        return doerInfoId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
