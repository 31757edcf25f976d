/*
 * Connects UserGalleryCreateAndEditAlbumActivity to its layout. bind looks up six views by id and
 * stores them in the activity's fields, and it attaches click handlers to the confirm, photo and
 * back buttons. unbind clears those fields again. Every lookup goes through findRequiredView, so a
 * layout that lacks one of these ids fails during bind with the given description.
 */
package ua.raldara.trim.galleryedit;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class UserGalleryCreateAndEditAlbumActivity$$ViewBinder<T extends ua.raldara.trim.galleryedit.UserGalleryCreateAndEditAlbumActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found first and then cast. castView converts it to the field's declared type
    // and uses the same id and description in any error.
    view = finder.findRequiredView(source, R.id.avatar_album, "field 'avatar_album'");
    target.avatar_album = finder.castView(view, R.id.avatar_album, "field 'avatar_album'");
    view = finder.findRequiredView(source, R.id.name_album, "field 'nameAlbum'");
    target.nameAlbum = finder.castView(view, R.id.name_album, "field 'nameAlbum'");
    // This view is both stored in a field and used as the trigger for createAlbum.
    view = finder.findRequiredView(source, R.id.enter, "field 'enter' and method 'createAlbum'");
    target.enter = finder.castView(view, R.id.enter, "field 'enter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.createAlbum();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.hint_name_album, "field 'hintNameAlbum'");
    target.hintNameAlbum = finder.castView(view, R.id.hint_name_album, "field 'hintNameAlbum'");
    view = finder.findRequiredView(source, R.id.l_tool, "field 'lToolBar'");
    target.lToolBar = finder.castView(view, R.id.l_tool, "field 'lToolBar'");
    // The photo and back buttons are looked up only to attach listeners, and no field keeps them.
    view = finder.findRequiredView(source, R.id.btn_photo, "method 'selectPicture'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectPicture();
        }
      });
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'onBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBackClick();
        }
      });
  }

  /**
   * Only the stored fields are cleared; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.avatar_album = null;
    target.nameAlbum = null;
    target.enter = null;
    target.tv_title = null;
    target.hintNameAlbum = null;
    target.lToolBar = null;
  }
}
