/*
 * Binds a HollyDayDialog's views and click handlers through ButterKnife. bind looks up each
 * required view by id in the source, casts it into the dialog's field, and attaches a debouncing
 * click listener that forwards taps to btnDateFrom, btnDateTo, onBackPressed or done. unbind
 * clears the bound fields.
 */
package pro.i_it.trim.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class HollyDayDialog$$ViewBinder<T extends pro.i_it.trim.ui.dialog.HollyDayDialog> implements ButterKnife.ViewBinder<T> {
@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
View view;
// The same view is both stored in fieldDateFrom and wired to btnDateFrom, so tapping the
// start-date field opens the picker.
view = finder.findRequiredView(source, R.id.field_date_from, "field 'fieldDateFrom' and method 'btnDateFrom'");
target.fieldDateFrom = finder.castView(view, R.id.field_date_from, "field 'fieldDateFrom'");
view.setOnClickListener(new DebouncingOnClickListener() {
  @Override public void doClick(View p0) {
    target.btnDateFrom();
  }
});
view = finder.findRequiredView(source, R.id.field_date_to, "field 'fieldDateTo' and method 'btnDateTo'");
target.fieldDateTo = finder.castView(view, R.id.field_date_to, "field 'fieldDateTo'");
view.setOnClickListener(new DebouncingOnClickListener() {
  @Override public void doClick(View p0) {
    target.btnDateTo();
  }
});
// The arrow images are only stored and get no click listener, so a tap lands on them only if the
// layout passes it through.
view = finder.findRequiredView(source, R.id.date_arrow_down_from, "field 'date_arrow_down_from'");
target.date_arrow_down_from = finder.castView(view, R.id.date_arrow_down_from, "field 'date_arrow_down_from'");
view = finder.findRequiredView(source, R.id.date_arrow_down_to, "field 'date_arrow_down_to'");
target.date_arrow_down_to = finder.castView(view, R.id.date_arrow_down_to, "field 'date_arrow_down_to'");
view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onBackPressed'");
target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
view.setOnClickListener(new DebouncingOnClickListener() {
  @Override public void doClick(View p0) {
    target.onBackPressed();
  }
});
// The done image gets a listener but no field, so unbind has nothing to clear for it.
view = finder.findRequiredView(source, R.id.img_done, "method 'done'");
view.setOnClickListener(new DebouncingOnClickListener() {
  @Override public void doClick(View p0) {
    target.done();
  }
});
}

/**
 * Nulls every stored view so the dialog stops holding views after unbinding; the click listeners
 * stay on the views.
 */
@Override public void unbind(T target) {
target.fieldDateFrom = null;
target.fieldDateTo = null;
target.date_arrow_down_from = null;
target.date_arrow_down_to = null;
target.imgBack = null;
}
}
