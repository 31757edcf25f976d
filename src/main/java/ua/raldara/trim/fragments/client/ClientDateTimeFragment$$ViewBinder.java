/*
 * Ties the booking date-and-time fragment to its layout. bind finds four required views by id,
 * casts each into the matching fragment field (img_back is a plain ImageView here), and sets
 * debounced click listeners that call back() and ok() on the fragment.
 */
package ua.raldara.trim.fragments.client;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import ua.raldara.view.DrumPicker;
import ua.raldara.view.calendarview.CalendarView;

public class ClientDateTimeFragment$$ViewBinder<T extends ua.raldara.trim.fragments.client.ClientDateTimeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.calendar_title, "field 'calendar_title'");
    target.calendar_title = finder.castView(view, R.id.calendar_title, "field 'calendar_title'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'img_back'");
    target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'");
    // The id is _picker while the field and message say picker; the string only labels the error
    // if lookup or cast fails.
    view = finder.findRequiredView(source, R.id._picker, "field 'picker'");
    target.picker = finder.castView(view, R.id._picker, "field 'picker'");
    view = finder.findRequiredView(source, R.id.calendar, "field 'calendarView'");
    target.calendarView = finder.castView(view, R.id.calendar, "field 'calendarView'");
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

  /**
   * Nulls the four view fields so the fragment no longer holds those views; the two click
   * listeners set in bind stay on their views.
   */
  @Override
  public void unbind(T target) {
    target.calendar_title = null;
    target.img_back = null;
    target.picker = null;
    target.calendarView = null;
  }
}
