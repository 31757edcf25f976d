/*
 * Callbacks for adding a folder, or a photo from camera or gallery.
 */
package ua.raldara.trim.dialogs.portfolio;

public interface AddNewPortfolioItemListener {
    void onAddNewFolder();
    void onAddPhotoFromCamera();
    void onAddPhotoFromGallery();
}
