/*
 * Screen side of album creation and editing; the presenter drives its progress dialog, error
 * message and showFolder calls and uses its Context to end the session.
 */
package ua.raldara.trim.galleryedit;

import android.content.Context;

import ua.raldara.trim.simplecore.IBaseView;

public interface UserGalleryCreateAndEditAlbumView extends IBaseView {

    void showProgressdialog();

    void dismissProgressdialog();

    void showErrorMassage(String error);

    void  onBackClick();

    void onBackDelete();

    void alreadyFolderOrPhoto();

    Context getContext();

    void showFolder(int id);

}
