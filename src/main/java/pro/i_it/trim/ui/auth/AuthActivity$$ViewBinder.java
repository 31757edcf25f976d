/*
 * Connects AuthActivity's layout views to its fields and click handlers for ButterKnife. bind
 * looks up each view by id through the Finder, casts it to the field's type and stores it on the
 * target. For clickable views it also attaches a DebouncingOnClickListener that calls the matching
 * activity method. unbind nulls every field that bind assigned, so the activity no longer holds
 * those views; the listeners stay attached to the views. bind needs the layout to be inflated
 * first, because findRequiredView fails when an id is not present.
 */
package pro.i_it.trim.ui.auth;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class AuthActivity$$ViewBinder<T extends AuthActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Works through views one by one and reuses the local view variable, so each cast and listener
   * applies to the view just found.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the handler, so an error about a missing view
    // points at both uses of that id.
    view = finder.findRequiredView(source, R.id.activity_login_enter, "field 'nextButton' and method 'onNextButtonClick'");
    target.nextButton = (Button) finder.castView(view, R.id.activity_login_enter, "field 'nextButton'");
    // DebouncingOnClickListener ignores clicks that arrive while an earlier click is still being
    // handled, so a fast double tap calls onNextButtonClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_login_change_mod, "field 'changeMod' and method 'changeMod'");
    target.changeMod = (Button) finder.castView(view, R.id.activity_login_change_mod, "field 'changeMod'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeMod();
      }
    });
    // These views only get fields and no listener; the activity reads or relabels them when it
    // switches mode.
    view = finder.findRequiredView(source, R.id.activity_login_login, "field 'login'");
    target.login = (AppCompatEditText) finder.castView(view, R.id.activity_login_login, "field 'login'");
    view = finder.findRequiredView(source, R.id.activity_login_change_mod_title, "field 'changeModTitle'");
    target.changeModTitle = (TextView) finder.castView(view, R.id.activity_login_change_mod_title, "field 'changeModTitle'");
    view = finder.findRequiredView(source, R.id.activity_login_password, "field 'password'");
    target.password = (AppCompatEditText) finder.castView(view, R.id.activity_login_password, "field 'password'");
    view = finder.findRequiredView(source, R.id.activity_login_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.activity_login_title, "field 'title'");
    // The field name recoweruPassword must match the activity's field exactly, because the
    // assignment below targets that name.
    view = finder.findRequiredView(source, R.id.activity_login_recovery_password, "field 'recoweruPassword' and method 'recoveryPasswordOnClick'");
    target.recoweruPassword = (TextView) finder.castView(view, R.id.activity_login_recovery_password, "field 'recoweruPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.recoveryPasswordOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_login_or_text, "field 'or'");
    target.or = (TextView) finder.castView(view, R.id.activity_login_or_text, "field 'or'");
    view = finder.findRequiredView(source, R.id.activity_login_license_layout, "field 'license' and method 'termsOnClick'");
    target.license = (LinearLayout) finder.castView(view, R.id.activity_login_license_layout, "field 'license'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.termsOnClick();
      }
    });
    // The Google, VK, Facebook and skip views get only listeners and have no field on the
    // activity, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.sign_in_button, "method 'onGoogleSignInClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGoogleSignInClick();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_login_vk, "method 'vkOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.vkOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_login_facebook, "method 'facebookOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.facebookOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.skip_layout, "method 'skipOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.skipOnClick();
      }
    });
  }

  /**
   * Clears exactly the nine fields that bind assigned; after this the activity must not touch
   * those views until bind runs again.
   */
  @Override public void unbind(T target) {
    target.nextButton = null;
    target.changeMod = null;
    target.login = null;
    target.changeModTitle = null;
    target.password = null;
    target.title = null;
    target.recoweruPassword = null;
    target.or = null;
    target.license = null;
  }
}
