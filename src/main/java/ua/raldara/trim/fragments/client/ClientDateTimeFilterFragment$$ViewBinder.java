/*
 * Connects the date-and-time filter fragment to its layout. bind looks up each required view by
 * id, casts it into one of the fragment's four view fields, and attaches debounced click listeners
 * that call the fragment's back() and ok(). unbind clears only those four fields.
 */
package ua.raldara.trim.fragments.client;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import ua.raldara.svg.ImageSVG;
import ua.raldara.view.DrumPicker;
import ua.raldara.view.calendarview.CalendarView;

public class ClientDateTimeFilterFragment$$ViewBinder<T extends ua.raldara.trim.fragments.client.ClientDateTimeFilterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing, so the layout must
    // contain every one of these ids.
    view = finder.findRequiredView(source, R.id.calendar_title, "field 'calendar_title'");
    target.calendar_title = finder.castView(view, R.id.calendar_title, "field 'calendar_title'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'img_back'");
    target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'");
    view = finder.findRequiredView(source, R.id._picker, "field 'picker'");
    target.picker = finder.castView(view, R.id._picker, "field 'picker'");
    view = finder.findRequiredView(source, R.id.calendar, "field 'calendarView'");
    target.calendarView = finder.castView(view, R.id.calendar, "field 'calendarView'");
    // This view is not kept in a field and only gets a listener, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.done_button, "method 'ok'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.ok();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.calendar_title = null;
    target.img_back = null;
    target.picker = null;
    target.calendarView = null;
  }
}
