/*
 * Looks up each required view in the source by id, casts it into the matching field of the target
 * fragment, and attaches debounced click listeners that call stickView, addClient and back. The
 * fields set in bind are the same seven that unbind resets to null, so bind must run before the
 * fragment touches them.
 */
package ua.raldara.trim.fragments.doer;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import ua.raldara.view.calendarview.CalendarView;
import ua.raldara.view.wave.WaveView;

public class DoerMainFragment$$ViewBinder<T extends DoerMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method that need this view, and is used in the
    // message raised when the view is missing.
    view = finder.findRequiredView(source, R.id.calendar_title, "field 'calendar_title' and method 'stickView'");
    target.calendar_title = finder.castView(view, R.id.calendar_title, "field 'calendar_title'");
    // A debouncing listener is used so rapid repeated taps on the title do not call stickView
    // again in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.stickView();
      }
    });
    view = finder.findRequiredView(source, R.id.calendar, "field 'calendarView'");
    target.calendarView = finder.castView(view, R.id.calendar, "field 'calendarView'");
    view = finder.findRequiredView(source, R.id.calendar_layout, "field 'calendarLayout'");
    target.calendarLayout = finder.castView(view, R.id.calendar_layout, "field 'calendarLayout'");
    view = finder.findRequiredView(source, R.id.wave, "field 'waveView'");
    target.waveView = finder.castView(view, R.id.wave, "field 'waveView'");
    view = finder.findRequiredView(source, R.id.scroll, "field 'scroll'");
    target.scroll = finder.castView(view, R.id.scroll, "field 'scroll'");
    view = finder.findRequiredView(source, R.id.scroll_layout, "field 'scrollLayout'");
    target.scrollLayout = finder.castView(view, R.id.scroll_layout, "field 'scrollLayout'");
    view = finder.findRequiredView(source, R.id.add_client, "field 'add_client' and method 'addClient'");
    target.add_client = finder.castView(view, R.id.add_client, "field 'add_client'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addClient();
      }
    });
    // The back view gets only a click listener and no field, so unbind has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Clears each view field set in bind so the fragment stops holding its views; the click
   * listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.calendar_title = null;
    target.calendarView = null;
    target.calendarLayout = null;
    target.waveView = null;
    target.scroll = null;
    target.scrollLayout = null;
    target.add_client = null;
  }
}
