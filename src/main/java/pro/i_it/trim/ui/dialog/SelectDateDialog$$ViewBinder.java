/*
 * Binds a SelectDateDialog's two LoopView pickers and back image through ButterKnife and routes
 * taps on the back and done images to back() and done() through debouncing listeners. unbind nulls
 * the stored views.
 */
package pro.i_it.trim.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class SelectDateDialog$$ViewBinder<T extends pro.i_it.trim.ui.dialog.SelectDateDialog> implements ButterKnife.ViewBinder<T> {
@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
View view;
// begin_picker is the day wheel (datePicker) and end_picker the month wheel (mounthPicker).
view = finder.findRequiredView(source, R.id.begin_picker, "field 'datePicker'");
target.datePicker = finder.castView(view, R.id.begin_picker, "field 'datePicker'");
view = finder.findRequiredView(source, R.id.end_picker, "field 'mounthPicker'");
target.mounthPicker = finder.castView(view, R.id.end_picker, "field 'mounthPicker'");
view = finder.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'back'");
target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'");
view.setOnClickListener(new DebouncingOnClickListener() {
  @Override public void doClick(View p0) {
    target.back();
  }
});
// img_done gets only a click listener and no field.
view = finder.findRequiredView(source, R.id.img_done, "method 'done'");
view.setOnClickListener(new DebouncingOnClickListener() {
  @Override public void doClick(View p0) {
    target.done();
  }
});
}

/**
 * Only the three stored views are cleared.
 */
@Override public void unbind(T target) {
target.datePicker = null;
target.mounthPicker = null;
target.img_back = null;
}
}
