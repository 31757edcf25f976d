/*
 * Wires a SelectDateDialog to its inflated layout. bind looks up the two LoopView pickers and the
 * back image by resource id, stores them in the dialog's fields, and attaches debounced click
 * listeners that call back() and done(). unbind clears the same three fields.
 */
package ua.raldara.trim.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class SelectDateDialog$$ViewBinder<T extends SelectDateDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup makes binding fail when the id is absent from the layout, so the layout
    // must contain all four ids.
    view = finder.findRequiredView(source, R.id.begin_picker, "field 'datePicker'");
    target.datePicker = finder.castView(view, R.id.begin_picker, "field 'datePicker'");
    view = finder.findRequiredView(source, R.id.end_picker, "field 'mounthPicker'");
    target.mounthPicker = finder.castView(view, R.id.end_picker, "field 'mounthPicker'");
    // One lookup serves both the img_back field and the click handler that forwards to back().
    view = finder.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'back'");
    target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    // img_done has no field on the dialog; only its click listener is attached.
    view = finder.findRequiredView(source, R.id.img_done, "method 'done'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.done();
      }
    });
  }

  @Override public void unbind(T target) {
    target.datePicker = null;
    target.mounthPicker = null;
    target.img_back = null;
  }
}
