/*
 * Connects the views of the doer information tab to the matching fields of a DoerTabInform target,
 * and later disconnects them. bind looks up each view id in the source through the ButterKnife
 * Finder, casts the view to the field's declared type and stores it in the target. It also
 * attaches a debounced click handler to the location image that calls the target's
 * showUserOnGoogleMaps. unbind nulls every field that bind set. bind must run before the target
 * reads any of these fields, and unbind only after the target is done with them.
 */
package ua.raldara.trim.fragments.doer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

/**
 * Typed on T so the code can assign DoerTabInform's package-private fields directly, without
 * reflection, for that class and any subclass.
 */
public class DoerTabInform$$ViewBinder<T extends DoerTabInform> implements ButterKnife.ViewBinder<T> {
  /**
   * source is whatever the Finder can search; here it is the inflated layout that the fragment
   * passes to ButterKnife.bind. findRequiredView fails when an id is absent, and the quoted text
   * names the dependent field in that error.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; only the cast result of each pair is kept on the
    // target.
    View view;
    view = finder.findRequiredView(source, R.id.tv_holiday, "field 'tvHoliday'");
    target.tvHoliday = finder.castView(view, R.id.tv_holiday, "field 'tvHoliday'");
    view = finder.findRequiredView(source, R.id.tv_holiday_period, "field 'tvHolidayPeriod'");
    target.tvHolidayPeriod = finder.castView(view, R.id.tv_holiday_period, "field 'tvHolidayPeriod'");
    view = finder.findRequiredView(source, R.id.swich_holiday, "field 'swich_holiday'");
    target.swich_holiday = finder.castView(view, R.id.swich_holiday, "field 'swich_holiday'");
    view = finder.findRequiredView(source, R.id.l_holiday, "field 'l_holiday'");
    target.l_holiday = finder.castView(view, R.id.l_holiday, "field 'l_holiday'");
    view = finder.findRequiredView(source, R.id.l_swich_holiday, "field 'l_swich_holiday'");
    target.l_swich_holiday = finder.castView(view, R.id.l_swich_holiday, "field 'l_swich_holiday'");
    view = finder.findRequiredView(source, R.id.l_click_holiday, "field 'l_click_holiday'");
    // The field is declared as a plain View, so it is stored without a cast.
    target.l_click_holiday = view;
    view = finder.findRequiredView(source, R.id.tv_title_service, "field 'tv_title_service'");
    target.tv_title_service = finder.castView(view, R.id.tv_title_service, "field 'tv_title_service'");
    view = finder.findRequiredView(source, R.id.tv_desc_service, "field 'tv_desc_service'");
    target.tv_desc_service = finder.castView(view, R.id.tv_desc_service, "field 'tv_desc_service'");
    view = finder.findRequiredView(source, R.id.tv_title_self_arrived, "field 'tvTitleSelfArrived'");
    target.tvTitleSelfArrived = finder.castView(view, R.id.tv_title_self_arrived, "field 'tvTitleSelfArrived'");
    view = finder.findRequiredView(source, R.id.tv_desc_arrived, "field 'tvDescArrived'");
    target.tvDescArrived = finder.castView(view, R.id.tv_desc_arrived, "field 'tvDescArrived'");
    view = finder.findRequiredView(source, R.id.tv_title_tag, "field 'tv_title_tag'");
    target.tv_title_tag = finder.castView(view, R.id.tv_title_tag, "field 'tv_title_tag'");
    view = finder.findRequiredView(source, R.id.list_tags, "field 'listTags'");
    target.listTags = finder.castView(view, R.id.list_tags, "field 'listTags'");
    view = finder.findRequiredView(source, R.id.tv_title_phone, "field 'tv_title_phone'");
    target.tv_title_phone = finder.castView(view, R.id.tv_title_phone, "field 'tv_title_phone'");
    view = finder.findRequiredView(source, R.id.list_phones, "field 'listPhones'");
    target.listPhones = finder.castView(view, R.id.list_phones, "field 'listPhones'");
    view = finder.findRequiredView(source, R.id.tv_email, "field 'tv_email'");
    target.tv_email = finder.castView(view, R.id.tv_email, "field 'tv_email'");
    // The quoted text names the field, tv_adress, not the layout id tv_address, so a lookup error
    // points at the Java field.
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_adress'");
    target.tv_adress = finder.castView(view, R.id.tv_address, "field 'tv_adress'");
    view = finder.findRequiredView(source, R.id.tv_address_comment, "field 'tv_adress_comment'");
    target.tv_adress_comment = finder.castView(view, R.id.tv_address_comment, "field 'tv_adress_comment'");
    view = finder.findRequiredView(source, R.id.tv_work_days, "field 'tv_work_days'");
    target.tv_work_days = finder.castView(view, R.id.tv_work_days, "field 'tv_work_days'");
    view = finder.findRequiredView(source, R.id.list_work_days, "field 'listWorkDays'");
    target.listWorkDays = finder.castView(view, R.id.list_work_days, "field 'listWorkDays'");
    view = finder.findRequiredView(source, R.id.rl_locatin_address, "field 'locationAddress'");
    target.locationAddress = finder.castView(view, R.id.rl_locatin_address, "field 'locationAddress'");
    // The description names both the field and the click method, because a missing view would
    // break both bindings.
    view = finder.findRequiredView(source, R.id.img_location, "field 'img_location' and method 'showUserOnGoogleMaps'");
    target.img_location = finder.castView(view, R.id.img_location, "field 'img_location'");
    // DebouncingOnClickListener ignores further taps until the current one has been dispatched, so
    // a burst of taps starts the maps action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUserOnGoogleMaps();
      }
    });
    // Only the views are bound here; the fragment attaches the mail click listener to img_email
    // itself in setupUi.
    view = finder.findRequiredView(source, R.id.rl_email, "field 'rl_email'");
    target.rl_email = finder.castView(view, R.id.rl_email, "field 'rl_email'");
    view = finder.findRequiredView(source, R.id.img_email, "field 'img_email'");
    target.img_email = finder.castView(view, R.id.img_email, "field 'img_email'");
  }

  /**
   * Clears the same fields bind filled, so the target holds no view references after its layout is
   * gone; the click listener leaves with the view.
   */
  @Override public void unbind(T target) {
    target.tvHoliday = null;
    target.tvHolidayPeriod = null;
    target.swich_holiday = null;
    target.l_holiday = null;
    target.l_swich_holiday = null;
    target.l_click_holiday = null;
    target.tv_title_service = null;
    target.tv_desc_service = null;
    target.tvTitleSelfArrived = null;
    target.tvDescArrived = null;
    target.tv_title_tag = null;
    target.listTags = null;
    target.tv_title_phone = null;
    target.listPhones = null;
    target.tv_email = null;
    target.tv_adress = null;
    target.tv_adress_comment = null;
    target.tv_work_days = null;
    target.listWorkDays = null;
    target.locationAddress = null;
    target.img_location = null;
    target.rl_email = null;
    target.img_email = null;
  }
}
