/*
 * Connects GalleryLimitDialog to its layout. tv_content goes into errorView, the dismiss view
 * calls done, and both button and the agree view call moveToPremium, each through a debounced
 * listener. unbind clears only errorView.
 */
package pro.i_it.trim.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class GalleryLimitDialog$$ViewBinder<T extends GalleryLimitDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when any of the four ids is missing from the layout.
    view = finder.findRequiredView(source, R.id.tv_content, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.tv_content, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.dialog_feedback_confirmation_dismiss, "method 'done'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.done();
      }
    });
    view = finder.findRequiredView(source, R.id.button, "method 'moveToPremium'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.moveToPremium();
      }
    });
    // A second view bound to the same handler, matching the two ids in the @OnClick on
    // moveToPremium.
    view = finder.findRequiredView(source, R.id.dialog_feedback_confirmation_agree, "method 'moveToPremium'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.moveToPremium();
      }
    });
  }

  @Override public void unbind(T target) {
    target.errorView = null;
  }
}
