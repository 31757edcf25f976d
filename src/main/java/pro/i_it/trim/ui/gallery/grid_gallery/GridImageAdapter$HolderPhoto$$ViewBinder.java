/*
 * Connects a photo cell holder to its layout by finding the photo view by id and casting it onto
 * the holder's image field; unbind sets that field back to null.
 */
package pro.i_it.trim.ui.gallery.grid_gallery;

import android.view.View;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class GridImageAdapter$HolderPhoto$$ViewBinder<T extends GridImageAdapter.HolderPhoto> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.master_gallery_photo, "field 'image'");
        target.image = finder.castView(view, R.id.master_gallery_photo, "field 'image'");
    }

    @Override
    public void unbind(T target) {
        target.image = null;
    }
}
