/*
 * Connects DialogBadInfo to its layout. tv_content goes into errorView, and a debounced tap on
 * img_done calls done; findRequiredView fails if either id is missing. unbind clears errorView.
 */
package pro.i_it.trim.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class DialogBadInfo$$ViewBinder<T extends DialogBadInfo> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.tv_content, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.img_done, "method 'done'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.done();
      }
    });
  }

  @Override public void unbind(T target) {
    target.errorView = null;
  }
}
