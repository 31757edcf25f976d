/*
 * Operations the album create and edit screen calls: create or update an album by name alone or
 * with a photo file, plus a flag saying whether the view may be updated.
 */
package ua.raldara.trim.galleryedit;

import java.io.File;

public interface UserGalleryCreateAndEditAlbumPresenter {

    void takeFolderWithoutPhoto( int id, String name);

    void takeFolderWithoutPhotoUpdate(int id, int idFolderOrPhoto, String photoName);

    void takeFolderWithPhoto( int id, File file, String photoName);

    void takeFolderWithPhotoUpdate( int id, File file, int idFolderOrPhoto, String photoName);

    boolean isViewReady();

    void setViewReady(boolean viewReady);
}
