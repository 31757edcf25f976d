/*
 * Connects DialogLogout to its inflated layout. It looks up the cancel and done images and stores
 * the cancel image in the target. It sends their clicks, through debouncing listeners, to cancel()
 * and done().
 */
package ua.raldara.trim.dialogs;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class DialogLogout$$ViewBinder<T extends DialogLogout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method that depend on this view; ButterKnife uses
    // it in its error when the view is absent.
    view = finder.findRequiredView(source, R.id.img_cancel, "field 'img_cancel' and method 'cancel'");
    target.img_cancel = finder.castView(view, R.id.img_cancel, "field 'img_cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel();
      }
    });
    // The done image is only wired to a click handler and is not stored in any field.
    view = finder.findRequiredView(source, R.id.img_done, "method 'done'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.done();
      }
    });
  }

  /**
   * Clears only the stored field; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.img_cancel = null;
  }
}
