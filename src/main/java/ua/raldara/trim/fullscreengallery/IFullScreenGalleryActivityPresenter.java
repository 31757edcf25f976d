/*
 * Operations the gallery view calls on its presenter: delete one item, and track visibility.
 */
package ua.raldara.trim.fullscreengallery;

import ua.raldara.trim.adapters.gallery.UserGalleryListItem;

public interface IFullScreenGalleryActivityPresenter {
    void removeImage(UserGalleryListItem userGalleryListItem);

    void setViewReady(boolean viewReady);

    boolean isViewReady();
}
