/*
 * Binds the header, email field and send button of the password restore layout into a
 * PasswordRestoreFragment. It also wires debouncing clicks: the send button calls restorePassword
 * and the back view calls back. unbind nulls the three fields, while both click listeners stay on
 * their views.
 */
package ua.raldara.trim.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class PasswordRestoreFragment$$ViewBinder<T extends PasswordRestoreFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.l_header, "field 'l_header'");
    target.l_header = finder.castView(view, R.id.l_header, "field 'l_header'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    // The send button is both stored in a field and given a click listener, so one lookup serves
    // both.
    view = finder.findRequiredView(source, R.id.send_btn, "field 'send_btn' and method 'restorePassword'");
    target.send_btn = finder.castView(view, R.id.send_btn, "field 'send_btn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.restorePassword();
        }
      });
    // The back view is looked up only to attach its click; no field holds it.
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.back();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the stored fields are cleared here.
    target.l_header = null;
    target.email = null;
    target.send_btn = null;
  }
}
