/*
 * Binds the holder's img field to the master_gallery_photo view in the cell, and sets it back to
 * null on unbind.
 */
package pro.i_it.trim.ui.gallery.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class UserGalleryAdapter$Holder$$ViewBinder<T extends UserGalleryAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws if the inflated cell has no master_gallery_photo view.
    view = finder.findRequiredView(source, R.id.master_gallery_photo, "field 'img'");
    target.img = finder.castView(view, R.id.master_gallery_photo, "field 'img'");
  }

  @Override public void unbind(T target) {
    target.img = null;
  }
}
