/*
 * Binds DialogEmailVerifyInfo's three text views by id, failing with the quoted field name when
 * one is missing from the layout. Debounced clicks on the done image go to done(), and unbind
 * nulls the three view fields.
 */
package ua.raldara.trim.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class DialogEmailVerifyInfo$$ViewBinder<T extends DialogEmailVerifyInfo> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_resend, "field 'resendView'");
    target.resendView = finder.castView(view, R.id.tv_resend, "field 'resendView'");
    view = finder.findRequiredView(source, R.id.tv_email, "field 'emailView'");
    target.emailView = finder.castView(view, R.id.tv_email, "field 'emailView'");
    // The layout's content text view is stored in the errorView field.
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
    target.resendView = null;
    target.emailView = null;
    target.errorView = null;
  }
}
