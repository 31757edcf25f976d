/*
 * Orders gallery items by creation time, oldest first: for times 100 and 250 the difference is
 * -150, which maps to -1.
 */
package ua.raldara.trim.models.portfolio.comparator;

import java.util.Comparator;

import ua.raldara.trim.adapters.gallery.UserGalleryListItem;

public class ItemCreationDateComparator implements Comparator<UserGalleryListItem> {

    @Override
    public int compare(UserGalleryListItem lItem, UserGalleryListItem rItem) {
        long result = lItem.getCreationTime() - rItem.getCreationTime();
        return result > 0 ? 1 : result < 0 ? -1 : 0;
    }
}
