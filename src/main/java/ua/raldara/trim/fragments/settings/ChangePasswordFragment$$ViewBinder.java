/*
 * Connects ChangePasswordFragment to its inflated layout. bind finds each required view by id in
 * the source, casts it into the fragment's matching field, and gives the two eye icons, the submit
 * text and the back area debounced click listeners. Those listeners call the fragment's toggle,
 * submit and back methods. unbind nulls the six view fields that bind set, so bind must run before
 * the fragment uses them. A missing id makes findRequiredView throw, and the quoted description
 * names the field or method in that error.
 */
package ua.raldara.trim.fragments.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class ChangePasswordFragment$$ViewBinder<T extends ua.raldara.trim.fragments.settings.ChangePasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.img_back, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.old_password, "field 'oldPassword'");
    target.oldPassword = finder.castView(view, R.id.old_password, "field 'oldPassword'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPassword'");
    target.newPassword = finder.castView(view, R.id.new_password, "field 'newPassword'");
    view = finder.findRequiredView(source, R.id.old_pass_img_eye, "field 'oldPassFieldSwitcher' and method 'changeOldPasswordVisibility'");
    target.oldPassFieldSwitcher = finder.castView(view, R.id.old_pass_img_eye, "field 'oldPassFieldSwitcher'");
    // A debounced listener ignores a click that comes before the main thread re-enables clicks
    // after the previous one, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeOldPasswordVisibility();
      }
    });
    view = finder.findRequiredView(source, R.id.new_pass_img_eye, "field 'newPassFieldSwitcher' and method 'changeNewPasswordVisibility'");
    target.newPassFieldSwitcher = finder.castView(view, R.id.new_pass_img_eye, "field 'newPassFieldSwitcher'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeNewPasswordVisibility();
      }
    });
    view = finder.findRequiredView(source, R.id.change_password, "field 'change_password' and method 'handlePasswordChange'");
    target.change_password = finder.castView(view, R.id.change_password, "field 'change_password'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlePasswordChange();
      }
    });
    // client_profilel_back only carries the back handler and no field is assigned, which is why
    // unbind does not touch it.
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'handleBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleBackClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.backButton = null;
    target.oldPassword = null;
    target.newPassword = null;
    target.oldPassFieldSwitcher = null;
    target.newPassFieldSwitcher = null;
    target.change_password = null;
  }
}
