package ua.raldara.trim.adapters.gallery.decorator;

import android.content.Context;

/**
 * Image grids use the same two-column spacing as the folder grid.
 */
public class UserGalleryImageItemDecorator extends UserGalleryFolderItemDecorator {

    public UserGalleryImageItemDecorator(Context context) {
        super(context);
    }
}
