/*
 * Serializable holder of one album: its own id and parent id, name, cover, owning doer and a list
 * of gallery items, all set and read through plain accessors with no checks.
 */
package ua.raldara.trim.models.portfolio;

import java.io.Serializable;
import java.util.List;

import ua.raldara.trim.adapters.gallery.UserGalleryListItem;

/**
 * A portfolio album with its images; the root album has no id, name or cover.
 */
public class PortfolioFolder implements Serializable {

    /**
     * Boxed so the root album can hold null, so check for null before unboxing.
     */
    private Integer id;
    private Integer parentId;
    private String folderName;
    private String folderCover;
    /**
     * Primitive, so an unset owner reads as 0.
     */
    private int doerUserId;
    /**
     * When the folder goes through Java serialization, each UserGalleryListItem in this list must
     * be serializable too.
     */
    private List<UserGalleryListItem> images;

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

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderCover() {
        return folderCover;
    }

    public void setFolderCover(String folderCover) {
        this.folderCover = folderCover;
    }

    public int getDoerUserId() {
        return doerUserId;
    }

    public void setDoerUserId(int doerUserId) {
        this.doerUserId = doerUserId;
    }

    /**
     * Returns the stored reference, not a copy, so changes made to the list show in the folder.
     */
    public List<UserGalleryListItem> getImages() {
        return images;
    }

    public void setImages(List<UserGalleryListItem> images) {
        this.images = images;
    }
}
