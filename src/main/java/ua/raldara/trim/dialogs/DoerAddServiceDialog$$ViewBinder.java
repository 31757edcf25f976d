/*
 * Wires the dialog's layout to its fields and click handlers through ButterKnife. bind looks up
 * each required view in source by resource id, casts it into the matching field of the target, and
 * attaches debouncing click listeners that forward taps to the target's methods. unbind clears the
 * stored view fields afterwards. bind must run before the target reads any of these fields, and
 * unbind should run once the views are gone.
 */
package ua.raldara.trim.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class DoerAddServiceDialog$$ViewBinder<T extends ua.raldara.trim.dialogs.DoerAddServiceDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, using the given description, if an id is absent, so every id listed
   * here must exist in the view passed as source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.l_header, "field 'l_header'");
    target.l_header = finder.castView(view, R.id.l_header, "field 'l_header'");
    view = finder.findRequiredView(source, R.id.l_scroll, "field 'l_scroll'");
    target.l_scroll = finder.castView(view, R.id.l_scroll, "field 'l_scroll'");
    view = finder.findRequiredView(source, R.id.seekBar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seekBar, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.amount, "field 'amount'");
    target.amount = finder.castView(view, R.id.amount, "field 'amount'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.cost, "field 'cost'");
    target.cost = finder.castView(view, R.id.cost, "field 'cost'");
    view = finder.findRequiredView(source, R.id.spinner_len, "field 'spinner_len'");
    target.spinner_len = finder.castView(view, R.id.spinner_len, "field 'spinner_len'");
    view = finder.findRequiredView(source, R.id.tv_error_spinner_len, "field 'tv_error_spinner_len'");
    target.tv_error_spinner_len = finder.castView(view, R.id.tv_error_spinner_len, "field 'tv_error_spinner_len'");
    view = finder.findRequiredView(source, R.id.l_group, "field 'l_group'");
    target.l_group = finder.castView(view, R.id.l_group, "field 'l_group'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'img_back'");
    target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'");
    // tv_date is both kept in a field and made clickable; its listener calls getDate.
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date' and method 'getDate'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getDate();
      }
    });
    view = finder.findRequiredView(source, R.id.comment, "field 'comment'");
    target.comment = finder.castView(view, R.id.comment, "field 'comment'");
    view = finder.findRequiredView(source, R.id.txt_currency, "field 'currency'");
    target.currency = finder.castView(view, R.id.txt_currency, "field 'currency'");
    // The id dateData goes into the field named dateDate; the description string names the field,
    // not the id.
    view = finder.findRequiredView(source, R.id.dateData, "field 'dateDate'");
    target.dateDate = finder.castView(view, R.id.dateData, "field 'dateDate'");
    // These views are looked up only to attach listeners and are not stored, so unbind has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.arrow_down, "method 'arrowOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.arrowOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.l_done, "method 'done'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.done();
      }
    });
    view = finder.findRequiredView(source, R.id.l_minus, "method 'minusAmount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.minusAmount();
      }
    });
    view = finder.findRequiredView(source, R.id.l_plus, "method 'plusAmount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.plusAmount();
      }
    });
  }

  /**
   * Only the field references are nulled; the click listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.l_header = null;
    target.l_scroll = null;
    target.seekBar = null;
    target.amount = null;
    target.name = null;
    target.cost = null;
    target.spinner_len = null;
    target.tv_error_spinner_len = null;
    target.l_group = null;
    target.img_back = null;
    target.tv_date = null;
    target.comment = null;
    target.currency = null;
    target.dateDate = null;
  }
}
