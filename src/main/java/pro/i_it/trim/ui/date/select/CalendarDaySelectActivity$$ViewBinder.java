/*
 * Connects CalendarDaySelectActivity to its inflated layout. bind looks up the calendar widget and
 * stores it in the activity's calendarView field. It then attaches click listeners that send the
 * back, clear and OK views to onBackPressed, clear and okOnClick. unbind only clears calendarView;
 * the listeners stay on the views.
 */
package pro.i_it.trim.ui.date.select;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class CalendarDaySelectActivity$$ViewBinder<T extends CalendarDaySelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error when the layout lacks this id, so the layout must
    // contain all four views.
    view = finder.findRequiredView(source, R.id.view_calendar_data_select_calendar, "field 'calendarView'");
    target.calendarView = finder.castView(view, R.id.view_calendar_data_select_calendar, "field 'calendarView'");
    view = finder.findRequiredView(source, R.id.view_calendar_data_select_back, "method 'onBackPressed'");
    // The debouncing listener ignores rapid repeat taps on the same view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBackPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.view_calendar_data_select_clear, "method 'clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clear();
      }
    });
    view = finder.findRequiredView(source, R.id.view_calendar_data_select_ok, "method 'okOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.okOnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.calendarView = null;
  }
}
