package ua.raldara.trim.models.portfolio;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Server reply to a portfolio image upload; parentId is null for images outside any album.
 */
public class UploadedImageModel {

    @SerializedName("id")
    private Integer id;

    @SerializedName("parentId")
    private Integer parentId;

    @SerializedName("image")
    private String image;

    @SerializedName("createdAt")
    private Date createdAt;

    public Integer getId() {
        return id;
    }

    public Integer getParentId() {
        return parentId;
    }

    public String getImage() {
        return image;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
