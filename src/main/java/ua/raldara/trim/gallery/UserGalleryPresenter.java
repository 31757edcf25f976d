/*
 * Presenter contract for finding the user's image folders and for handling activity results.
 */
package ua.raldara.trim.gallery;

import android.content.Intent;

public interface UserGalleryPresenter {

    void findUserImageFolders();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
