/*
 * Connects the views of a RegistrationFragment layout to its fields and click handlers through
 * ButterKnife. bind looks up each required view by id, casts it into the matching target field,
 * and attaches a debouncing click listener that calls back into the fragment for the eye icon, the
 * become button, the back control and the enter control. unbind clears only the field references.
 */
package ua.raldara.trim.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import ua.raldara.svg.ImageSVG;

public class RegistrationFragment$$ViewBinder<T extends RegistrationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView rejects a layout that lacks this id; the quoted text names the field in
    // that error message.
    view = (View) finder.findRequiredView(source, R.id.l_action_bar, "field 'l_action_bar'");
    target.l_action_bar = (RelativeLayout) finder.castView(view, R.id.l_action_bar, "field 'l_action_bar'");
    view = (View) finder.findRequiredView(source, R.id.img_back, "field 'img_back'");
    target.img_back = (ImageSVG) finder.castView(view, R.id.img_back, "field 'img_back'");
    // This view feeds both a field and a click method, so its description names both.
    view = (View) finder.findRequiredView(source, R.id.img_eye, "field 'img_eye' and method 'changePasswordVisibility'");
    target.img_eye = (ImageView) finder.castView(view, R.id.img_eye, "field 'img_eye'");
    // The debouncing listener drops rapid repeat clicks, so a double tap toggles the password
    // visibility once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.changePasswordVisibility();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = (EditText) finder.castView(view, R.id.email, "field 'email'");
    view = (View) finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = (EditText) finder.castView(view, R.id.password, "field 'password'");
    view = (View) finder.findRequiredView(source, R.id.tv_become, "field 'tv_become' and method 'become'");
    target.tv_become = (TextView) finder.castView(view, R.id.tv_become, "field 'tv_become'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.become();
      }
    });
    // The field name differs from its id: the title view is bound into tv_registration_role.
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_registration_role'");
    target.tv_registration_role = (TextView) finder.castView(view, R.id.tv_title, "field 'tv_registration_role'");
    // The back and enter views only get listeners and no fields, so unbind has nothing of theirs
    // to clear.
    view = (View) finder.findRequiredView(source, R.id.client_profilel_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.back();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.enter, "method 'enter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.enter();
      }
    });
  }

  /**
   * Only field references are nulled; click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.l_action_bar = null;
    target.img_back = null;
    target.img_eye = null;
    target.email = null;
    target.password = null;
    target.tv_become = null;
    target.tv_registration_role = null;
  }
}
