/*
 * Attaches click handlers from the feedback confirmation layout to a FeedbackConfirmationDialog.
 * The agree view calls onConfirmationAgreeClick and the dismiss view calls
 * onConfirmationDismissClick. Both views are required, and each handler is a
 * DebouncingOnClickListener, which drops quick repeated clicks. unbind has nothing to clear
 * because no fields are assigned.
 */
package pro.i_it.trim.ui.dialog.profile.feedback;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class FeedbackConfirmationDialog$$ViewBinder<T extends FeedbackConfirmationDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_feedback_confirmation_agree, "method 'onConfirmationAgreeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmationAgreeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_feedback_confirmation_dismiss, "method 'onConfirmationDismissClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmationDismissClick();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
