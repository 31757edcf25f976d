/*
 * Connects UserGalleryActivity's widget fields to views found by id in the layout, and wires three
 * views' clicks to its add-photo, back and done handlers. unbind clears the fields again.
 */
package ua.raldara.trim.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class UserGalleryActivity$$ViewBinder<T extends UserGalleryActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent, and the quoted text names the field or method in
   * that error; castView casts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid_list_view, "field 'imageRecycler'");
    target.imageRecycler = finder.castView(view, R.id.grid_list_view, "field 'imageRecycler'");
    view = finder.findRequiredView(source, R.id.gallery_header_text, "field 'headerText'");
    target.headerText = finder.castView(view, R.id.gallery_header_text, "field 'headerText'");
    view = finder.findRequiredView(source, R.id.selection_counter, "field 'selectionCounter'");
    target.selectionCounter = finder.castView(view, R.id.selection_counter, "field 'selectionCounter'");
    view = finder.findRequiredView(source, R.id.bottom_menu_block, "field 'bottomMenu'");
    target.bottomMenu = finder.castView(view, R.id.bottom_menu_block, "field 'bottomMenu'");
    view = finder.findRequiredView(source, R.id.master_gallery_add_photos, "field 'addPhoto' and method 'onClickAddPhoto'");
    target.addPhoto = finder.castView(view, R.id.master_gallery_add_photos, "field 'addPhoto'");
    // The add-photo view is both a field and a click target, so the listener goes on the view just
    // cast. DebouncingOnClickListener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickAddPhoto();
      }
    });
    // The back and done views only get listeners and are never stored in fields.
    view = finder.findRequiredView(source, R.id.img_back, "method 'handleBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.handleBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.done_selection, "method 'finishImageSelection'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.finishImageSelection();
      }
    });
  }

  /**
   * Only the five fields are cleared; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.imageRecycler = null;
    target.headerText = null;
    target.selectionCounter = null;
    target.bottomMenu = null;
    target.addPhoto = null;
  }
}
