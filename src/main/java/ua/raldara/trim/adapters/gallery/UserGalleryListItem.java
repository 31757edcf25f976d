/*
 * Plain serializable record with a getter and setter for each field except the public _id. It
 * carries values that identify an image (server id, album, owner, path, creation time) together
 * with the cell's own state: the upload flag, the selection flag and the button label.
 * UserGalleryListFolder extends it with an album name and a child count.
 */
package ua.raldara.trim.adapters.gallery;

import java.io.Serializable;

/**
 * One cell of a portfolio grid (an image, or the add-more cell) and the Cupboard row of a
 * portfolio image; _id is the row key, id the server id, parentId the album it belongs to.
 */
public class UserGalleryListItem implements Serializable {

    /**
     * Public and a boxed Long because it is the Cupboard key field; it is separate from the server
     * id below.
     */
    public Long _id;

    /**
     * These three are boxed Integers, so each can be null, unlike the int, long and boolean fields
     * below.
     */
    private Integer id;
    private Integer parentId;
    private Integer userId;
    /**
     * Defaults to 0 when it is never set.
     */
    private int itemType;
    private String imagePath;
    private long creationTime;
    /**
     * Both flags start as false and change only through their setters.
     */
    private boolean uploading;
    private boolean selected;
    private String nameBtn;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getNameBtn() {
        return nameBtn;
    }

    public void setNameBtn(String nameBtn) {
        this.nameBtn = nameBtn;
    }
}
