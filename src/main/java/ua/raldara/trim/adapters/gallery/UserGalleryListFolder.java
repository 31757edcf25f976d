package ua.raldara.trim.adapters.gallery;

/**
 * A portfolio album cell and its Cupboard row; imagePath holds the cover.
 */
public class UserGalleryListFolder extends UserGalleryListItem {

    private String folderName;
    private int childItemsAmount;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getChildItemsAmount() {
        return childItemsAmount;
    }

    public void setChildItemsAmount(int childItemsAmount) {
        this.childItemsAmount = childItemsAmount;
    }
}
