/*
 * Presenter contract for the add-folder screen: bound to its view by init, then driven by button
 * taps and activity results.
 */
package pro.i_it.trim.ui.gallery.add_folder.interfaces;

import android.content.Intent;

public interface IAddFolderGalleryPresenter {
    void init(IAddFolderGalleryView view);
    void deleteOnClick();
    void confirmationDeletingOnClick();
    void createOnClick();
    void AddPhotoOnClick();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
