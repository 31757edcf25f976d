/*
 * Wires a ClientProfileFragment to its inflated layout. bind looks up each required view by id in
 * the source, casts it into the matching field of the target, and attaches debounced click
 * listeners that call the fragment's handlers. unbind clears those fields again. The fragment
 * calls ButterKnife.bind with its inflated root, so every id here must exist in that layout, or
 * binding fails with an error naming the field or method given in the description string.
 */
package ua.raldara.trim.fragments.client;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class ClientProfileFragment$$ViewBinder<T extends ClientProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local is reused for every lookup. It holds each view only long enough to cast it and,
    // where needed, to attach a listener. The text argument is used only in the error raised when
    // the id is missing.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'client_name'");
    target.client_name = finder.castView(view, R.id.tv_title, "field 'client_name'");
    view = finder.findRequiredView(source, R.id.client_id, "field 'client_id'");
    target.client_id = finder.castView(view, R.id.client_id, "field 'client_id'");
    view = finder.findRequiredView(source, R.id.cantry_city, "field 'cantry_city'");
    target.cantry_city = finder.castView(view, R.id.cantry_city, "field 'cantry_city'");
    view = finder.findRequiredView(source, R.id.img_edit, "field 'img_edit'");
    target.img_edit = finder.castView(view, R.id.img_edit, "field 'img_edit'");
    view = finder.findRequiredView(source, R.id.img_setting, "field 'img_setting'");
    target.img_setting = finder.castView(view, R.id.img_setting, "field 'img_setting'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    // This view gets both a field and a click listener, so its description names both. The
    // listener is attached to the same view object that was stored in the field.
    view = finder.findRequiredView(source, R.id.l_open_second_profile, "field 'l_open_second_profile' and method 'openSecondProfile'");
    target.l_open_second_profile = finder.castView(view, R.id.l_open_second_profile, "field 'l_open_second_profile'");
    // DebouncingOnClickListener swallows a rapid repeat click, so a double tap on this row calls
    // openSecondProfile once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSecondProfile();
      }
    });
    view = finder.findRequiredView(source, R.id.l_allow_second_profile, "field 'l_allow_second_profile' and method 'allowSecondProfile'");
    target.l_allow_second_profile = finder.castView(view, R.id.l_allow_second_profile, "field 'l_allow_second_profile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allowSecondProfile();
      }
    });
    view = finder.findRequiredView(source, R.id.img_category, "field 'img_category'");
    target.img_category = finder.castView(view, R.id.img_category, "field 'img_category'");
    view = finder.findRequiredView(source, R.id.client_details_layout, "field 'clientDetails'");
    target.clientDetails = finder.castView(view, R.id.client_details_layout, "field 'clientDetails'");
    // The settings and edit rows are only click targets. They have no field, so unbind has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.r_setting, "method 'switchToSettingsPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchToSettingsPage();
      }
    });
    view = finder.findRequiredView(source, R.id.r_edit, "method 'editClientProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editClientProfile();
      }
    });
  }

  /**
   * Nulls the ten fields set in bind, so the fragment no longer holds views of a discarded layout.
   * The click listeners are not removed here.
   */
  @Override
  public void unbind(T target) {
    target.client_name = null;
    target.client_id = null;
    target.cantry_city = null;
    target.img_edit = null;
    target.img_setting = null;
    target.avatar = null;
    target.l_open_second_profile = null;
    target.l_allow_second_profile = null;
    target.img_category = null;
    target.clientDetails = null;
  }
}
