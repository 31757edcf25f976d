/*
 * Binds the login fragment's views from the given source. Each required view is looked up by id
 * and cast into the target's field, and click listeners on the enter, eye and restore views call
 * the target's login, password-visibility and restore-password methods. unbind clears the four
 * view fields so the target keeps no views from an old layout; the restore view only gets a
 * listener, so it has no field to clear.
 */
package ua.raldara.trim.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import ua.raldara.svg.ImageSVG;

public class UserLoginFragment$$ViewBinder<T extends ua.raldara.trim.fragments.UserLoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error when the id is absent from the source, and the description
    // string names the field and method in that error.
    view = finder.findRequiredView(source, R.id.enter, "field 'enter_view' and method 'become'");
    target.enter_view = finder.castView(view, R.id.enter, "field 'enter_view'");
    // The debouncing listener keeps a quick double tap from calling become twice at the same
    // moment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.become();
      }
    });
    view = finder.findRequiredView(source, R.id.img_eye, "field 'img_eye' and method 'changePasswordVisibility'");
    target.img_eye = finder.castView(view, R.id.img_eye, "field 'img_eye'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePasswordVisibility();
      }
    });
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.restore, "method 'restorePassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.restorePassword();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared here; the listeners set in bind stay on the views.
    target.enter_view = null;
    target.img_eye = null;
    target.email = null;
    target.password = null;
  }
}
