/*
 * Wires the AddFolderGalleryActivity views: five fields, plus click handlers on four views that
 * call the matching activity methods. Each handler is a DebouncingOnClickListener, which drops
 * repeated taps that come in quick succession. Every lookup uses findRequiredView, so the layout
 * must contain all six ids or binding throws.
 */
package pro.i_it.trim.ui.gallery.add_folder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;

import mobi.lorviro.R;

public class AddFolderGalleryActivity$$ViewBinder<T extends AddFolderGalleryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_gallery_add_folder_image, "field 'simpleDraweeView' and method 'AddPhotoOnClick'");
    target.simpleDraweeView = finder.castView(view, R.id.view_gallery_add_folder_image, "field 'simpleDraweeView'");
    // The photo view serves as both a field and a click target, and tapping it calls
    // AddPhotoOnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.AddPhotoOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.view_gallery_add_folder_name, "field 'name'");
    target.name = finder.castView(view, R.id.view_gallery_add_folder_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.view_gallery_add_folder_delete, "field 'deleteImage' and method 'deleteOnClick'");
    target.deleteImage = finder.castView(view, R.id.view_gallery_add_folder_delete, "field 'deleteImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.deleteOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.view_gallery_add_folder_button, "field 'create' and method 'createOnClick'");
    target.create = finder.castView(view, R.id.view_gallery_add_folder_button, "field 'create'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.createOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.view_gallery_add_folder_title, "field 'title'");
    target.title = finder.castView(view, R.id.view_gallery_add_folder_title, "field 'title'");
    // The back view is wired only for clicks and has no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.view_gallery_add_folder_back, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  /**
   * unbind clears only the field references; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.simpleDraweeView = null;
    target.name = null;
    target.deleteImage = null;
    target.create = null;
    target.title = null;
  }
}
