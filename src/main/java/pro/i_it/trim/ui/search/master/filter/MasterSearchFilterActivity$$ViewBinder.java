/*
 * Connects MasterSearchFilterActivity to its inflated layout: bind looks up each view by id,
 * stores it in the matching activity field, and wires click listeners that call the activity's
 * handler methods; unbind drops the stored field references. Some views (done, clear) are both
 * stored and clickable, while the back button and the four filter rows are only clickable and
 * never kept in a field. bind must run after the activity's layout is set, since every lookup is
 * required.
 */
package pro.i_it.trim.ui.search.master.filter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class MasterSearchFilterActivity$$ViewBinder<T extends MasterSearchFilterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws if the id is absent from the source, using the quoted description
   * to name the field or method that needed it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener must be attached right after its own
    // lookup and before the next reassignment.
    View view;
    view = finder.findRequiredView(source, R.id.view_master_search_money_range_bar, "field 'moneyRangeSeekbar'");
    // castView converts the found view to the field's declared type, here DualSeekBar, and fails
    // with the same description if the type does not match.
    target.moneyRangeSeekbar = finder.castView(view, R.id.view_master_search_money_range_bar, "field 'moneyRangeSeekbar'");
    view = finder.findRequiredView(source, R.id.view_master_search_money_min, "field 'minMoney'");
    target.minMoney = finder.castView(view, R.id.view_master_search_money_min, "field 'minMoney'");
    view = finder.findRequiredView(source, R.id.view_master_search_money_max, "field 'maxMoney'");
    target.maxMoney = finder.castView(view, R.id.view_master_search_money_max, "field 'maxMoney'");
    view = finder.findRequiredView(source, R.id.view_master_search_filter_date_text, "field 'dataTextView'");
    target.dataTextView = finder.castView(view, R.id.view_master_search_filter_date_text, "field 'dataTextView'");
    view = finder.findRequiredView(source, R.id.view_master_search_star_range_dual_seek_bar, "field 'ratingSeekBar'");
    target.ratingSeekBar = finder.castView(view, R.id.view_master_search_star_range_dual_seek_bar, "field 'ratingSeekBar'");
    view = finder.findRequiredView(source, R.id.view_master_search_star_start, "field 'starStar'");
    target.starStar = finder.castView(view, R.id.view_master_search_star_start, "field 'starStar'");
    view = finder.findRequiredView(source, R.id.view_master_search_star_end, "field 'endStar'");
    target.endStar = finder.castView(view, R.id.view_master_search_star_end, "field 'endStar'");
    view = finder.findRequiredView(source, R.id.view_master_search_filter_service_left, "field 'serviceLeft'");
    target.serviceLeft = finder.castView(view, R.id.view_master_search_filter_service_left, "field 'serviceLeft'");
    view = finder.findRequiredView(source, R.id.view_master_search_filter_service_right, "field 'serviceRight'");
    target.serviceRight = finder.castView(view, R.id.view_master_search_filter_service_right, "field 'serviceRight'");
    view = finder.findRequiredView(source, R.id.view_master_search_filter_location_text, "field 'locationText'");
    target.locationText = finder.castView(view, R.id.view_master_search_filter_location_text, "field 'locationText'");
    view = finder.findRequiredView(source, R.id.view_master_search_filter_sort_text, "field 'sortedTypeText'");
    target.sortedTypeText = finder.castView(view, R.id.view_master_search_filter_sort_text, "field 'sortedTypeText'");
    // The done button is needed both as a field, so its label can be changed, and as a click
    // target, so the description names both uses.
    view = finder.findRequiredView(source, R.id.view_master_search_money_done, "field 'done' and method 'done'");
    target.done = finder.castView(view, R.id.view_master_search_money_done, "field 'done'");
    // The debouncing listener swallows repeat taps that arrive before it re-enables, so a fast
    // double tap on done triggers only one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.done();
      }
    });
    // The clear view is also stored and clickable; its handler resets the filters through the
    // presenter.
    view = finder.findRequiredView(source, R.id.view_distance_clear, "field 'clear' and method 'clear'");
    target.clear = finder.castView(view, R.id.view_distance_clear, "field 'clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clear();
      }
    });
    // Currency labels are bound last, yet the activity still checks them for null before writing
    // to them.
    view = finder.findRequiredView(source, R.id.view_master_search_money_max_currency, "field 'maxCurrency'");
    target.maxCurrency = finder.castView(view, R.id.view_master_search_money_max_currency, "field 'maxCurrency'");
    view = finder.findRequiredView(source, R.id.view_master_search_money_min_currency, "field 'minCurrency'");
    target.minCurrency = finder.castView(view, R.id.view_master_search_money_min_currency, "field 'minCurrency'");
    // The back view is looked up only to attach a listener; no field keeps it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.view_distance_select_back, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    // The date, location, sort and service rows are whole layouts that act as click areas, each
    // forwarding to a matching activity method.
    view = finder.findRequiredView(source, R.id.view_master_search_filter_date_layout, "method 'calendarOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.calendarOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.view_master_search_filter_location_layout, "method 'distanceOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.distanceOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.view_master_search_filter_sort_layout, "method 'sortTypeOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sortTypeOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.view_master_search_filter_service_layout, "method 'categoryOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.categoryOnClick();
      }
    });
  }

  /**
   * Nulls exactly the fifteen fields that bind assigned, so the activity no longer holds the
   * views; the listeners attached in bind are left on the views.
   */
  @Override public void unbind(T target) {
    target.moneyRangeSeekbar = null;
    target.minMoney = null;
    target.maxMoney = null;
    target.dataTextView = null;
    target.ratingSeekBar = null;
    target.starStar = null;
    target.endStar = null;
    target.serviceLeft = null;
    target.serviceRight = null;
    target.locationText = null;
    target.sortedTypeText = null;
    target.done = null;
    target.clear = null;
    target.maxCurrency = null;
    target.minCurrency = null;
  }
}
