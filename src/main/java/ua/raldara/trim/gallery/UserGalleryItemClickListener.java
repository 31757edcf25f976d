/*
 * Callback contract for taps, long taps and after-update notices on gallery list items, each given
 * with its list position.
 */
package ua.raldara.trim.gallery;

import ua.raldara.trim.adapters.gallery.UserGalleryListItem;

public interface UserGalleryItemClickListener {

    void onGalleryItemClicked(int position, UserGalleryListItem item);

    void onGalleryItemLongClicked(int position, UserGalleryListItem item);

    void afterGalleryItemUpdate(int position);

}
