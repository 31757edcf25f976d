/*
 * View contract for the album review screen: going back, showing photos, showing errors and
 * refreshing the selection.
 */
package ua.raldara.trim.galleryalbumreview;

import ua.raldara.trim.simplecore.IBaseView;

public interface IGalleryAlbumReviewView extends IBaseView {

    void onBack();

    void showPhotos();

    void showErrorMassage(String massage);

    void updateSelectedImages();
}
