/*
 * Binds DialogError's content text view into errorView, failing with the quoted name if the id is
 * missing, and sends debounced clicks on the done image to done(). unbind clears errorView.
 */
package ua.raldara.trim.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class DialogError$$ViewBinder<T extends DialogError> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.tv_content, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.img_done, "method 'done'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.done();
      }
    });
  }

  @Override public void unbind(T target) {
    target.errorView = null;
  }
}
