/*
 * Binds DialogConfirmation's views from its inflated layout. findRequiredView fails with the
 * quoted field or method name when an id is missing, and castView narrows each view to the field's
 * type. Clicks on the cancel and done images go through a debouncing listener to cancel() and
 * done(). unbind clears the view fields so the dialog stops holding views once they are gone.
 */
package ua.raldara.trim.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class DialogConfirmation$$ViewBinder<T extends DialogConfirmation> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tv_header'");
    target.tv_header = finder.castView(view, R.id.tv_header, "field 'tv_header'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.img_cancel, "field 'img_cancel' and method 'cancel'");
    target.img_cancel = finder.castView(view, R.id.img_cancel, "field 'img_cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel();
      }
    });
    // The done image is wired to a click only and not kept in a field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.img_done, "method 'done'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.done();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_header = null;
    target.tv_content = null;
    target.tv_date = null;
    target.tv_time = null;
    target.img_cancel = null;
  }
}
