/*
 * Connects DeleteConfirmationDialog to its inflated layout. bind stores the header text view in
 * title and sends the done and cancel images to the agree and dismiss handlers through debounced
 * click listeners. unbind clears only title.
 */
package pro.i_it.trim.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class DeleteConfirmationDialog$$ViewBinder<T extends DeleteConfirmationDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout lacks tv_header, img_done or img_cancel.
    view = finder.findRequiredView(source, R.id.tv_header, "field 'title'");
    target.title = finder.castView(view, R.id.tv_header, "field 'title'");
    view = finder.findRequiredView(source, R.id.img_done, "method 'onConfirmationAgreeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onConfirmationAgreeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.img_cancel, "method 'onConfirmationDismissClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onConfirmationDismissClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.title = null;
  }
}
