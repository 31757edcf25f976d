/*
 * Connects WrongRoleLoginDialog to its inflated layout. bind puts the text view and cancel icon
 * into the dialog's fields and sends clicks on the cancel and done icons to cancel() and done().
 * unbind clears the two fields.
 */
package ua.raldara.trim.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class WrongRoleLoginDialog$$ViewBinder<T extends ua.raldara.trim.dialogs.WrongRoleLoginDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout,
    // and the debouncing listener drops rapid repeat clicks.
    view = finder.findRequiredView(source, R.id.img_cancel, "field 'img_cancel' and method 'cancel'");
    target.img_cancel = finder.castView(view, R.id.img_cancel, "field 'img_cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_content, "field 'errorText'");
    target.errorText = finder.castView(view, R.id.tv_content, "field 'errorText'");
    view = finder.findRequiredView(source, R.id.img_done, "method 'done'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
  }

  @Override public void unbind(T target) {
    target.img_cancel = null;
    target.errorText = null;
  }
}
