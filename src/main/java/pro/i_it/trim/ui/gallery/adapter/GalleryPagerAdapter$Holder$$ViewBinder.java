/*
 * Binds the holder's imageView field to the view with id master_gallery_photo inside the given
 * source, and sets the field back to null on unbind.
 */
package pro.i_it.trim.ui.gallery.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import mobi.lorviro.R;

public class GalleryPagerAdapter$Holder$$ViewBinder<T extends GalleryPagerAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, so the page layout must contain
    // master_gallery_photo.
    view = finder.findRequiredView(source, R.id.master_gallery_photo, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.master_gallery_photo, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
  }
}
