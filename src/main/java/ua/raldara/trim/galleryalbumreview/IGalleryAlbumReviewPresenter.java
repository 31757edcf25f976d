/*
 * Contract for the album review presenter. It covers reading an album's photos, tracking whether
 * the view is ready, and deleting selected photos or a whole album.
 */
package ua.raldara.trim.galleryalbumreview;

import java.util.List;

import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.models.portfolio.DoerPortfolio;

public interface IGalleryAlbumReviewPresenter {

    List<UserGalleryListItem> getAlbumPhotos(DoerPortfolio doerPortfolio, int folderId, int doerId);

    boolean isViewReady();

    void setViewReady(boolean viewReady);

    void removeImagesFromAlbum(List<UserGalleryListItem> images);

    void deleteFolder(int forDoerId, int folderId);
}
