/*
 * Wires a SettingsFragment to its inflated layout. bind looks up each required view by id, casts
 * it to the type of the target's field and assigns it. It then attaches click listeners that
 * forward to the fragment's handler methods. unbind is the counterpart and clears only the view
 * fields, so the listeners stay attached to the views. The string passed with each lookup names
 * the field or method it serves and appears in the error raised when that id is absent from the
 * layout.
 */
package ua.raldara.trim.fragments.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class SettingsFragment$$ViewBinder<T extends ua.raldara.trim.fragments.settings.SettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the view that the fragment's onCreateView inflated. The target's fields are
   * package-private, which lets this class in the same package assign them directly. Every lookup
   * is required, so a layout missing any of these ids makes bind throw rather than leave a field
   * null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.img_back, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.app_version_text, "field 'appVersion'");
    target.appVersion = finder.castView(view, R.id.app_version_text, "field 'appVersion'");
    view = finder.findRequiredView(source, R.id.tv_title_switch, "field 'tvTitleSwitch'");
    target.tvTitleSwitch = finder.castView(view, R.id.tv_title_switch, "field 'tvTitleSwitch'");
    view = finder.findRequiredView(source, R.id.intervalView, "field 'intervalView'");
    target.intervalView = finder.castView(view, R.id.intervalView, "field 'intervalView'");
    view = finder.findRequiredView(source, R.id.notification_switcher, "field 'notificationSwitcher'");
    target.notificationSwitcher = finder.castView(view, R.id.notification_switcher, "field 'notificationSwitcher'");
    view = finder.findRequiredView(source, R.id.notification_switcher_ads, "field 'notificationSwitcherAds'");
    target.notificationSwitcherAds = finder.castView(view, R.id.notification_switcher_ads, "field 'notificationSwitcherAds'");
    view = finder.findRequiredView(source, R.id.l_switch_notification, "field 'l_switch_notification'");
    target.l_switch_notification = finder.castView(view, R.id.l_switch_notification, "field 'l_switch_notification'");
    // The id l_switch_ads fills the field l_switch_notification_ads; the two names differ, so both
    // have to be followed when renaming either.
    view = finder.findRequiredView(source, R.id.l_switch_ads, "field 'l_switch_notification_ads'");
    target.l_switch_notification_ads = finder.castView(view, R.id.l_switch_ads, "field 'l_switch_notification_ads'");
    view = finder.findRequiredView(source, R.id.l_click_switch, "field 'l_click_switch'");
    target.l_click_switch = finder.castView(view, R.id.l_click_switch, "field 'l_click_switch'");
    view = finder.findRequiredView(source, R.id.l_click_switch_ads, "field 'l_click_switch_ads'");
    target.l_click_switch_ads = finder.castView(view, R.id.l_click_switch_ads, "field 'l_click_switch_ads'");
    view = finder.findRequiredView(source, R.id.settings_change_user_container, "field 'llChangeUserContainer'");
    target.llChangeUserContainer = finder.castView(view, R.id.settings_change_user_container, "field 'llChangeUserContainer'");
    // The back handler is bound to client_profilel_back, not to img_back; img_back only fills the
    // backButton field and gets no listener here.
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'handleBackPress'");
    // DebouncingOnClickListener ignores further clicks until the main thread has processed the
    // first one, so a quick double tap runs the handler once and starts the next screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.handleBackPress();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_about, "method 'handleAboutClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.handleAboutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_feedback, "method 'handleFeedbackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.handleFeedbackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_language, "method 'handleLanguageClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.handleLanguageClick();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_terms, "method 'handleTermsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.handleTermsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_change_mail, "method 'handleChangeMailClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.handleChangeMailClick();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_change_password, "method 'handleChangePasswordClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.handleChangePasswordClick();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_logout, "method 'handleLogoutClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.handleLogoutClick();
      }
    });
  }

  /**
   * Only the eleven view fields are cleared. The click listeners set in bind still reference the
   * target until the views themselves are released.
   */
  @Override public void unbind(T target) {
    target.backButton = null;
    target.appVersion = null;
    target.tvTitleSwitch = null;
    target.intervalView = null;
    target.notificationSwitcher = null;
    target.notificationSwitcherAds = null;
    target.l_switch_notification = null;
    target.l_switch_notification_ads = null;
    target.l_click_switch = null;
    target.l_click_switch_ads = null;
    target.llChangeUserContainer = null;
  }
}
