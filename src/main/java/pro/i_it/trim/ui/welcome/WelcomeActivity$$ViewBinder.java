/*
 * Wires WelcomeActivity's views. bind looks up each required view in source, casts it into the
 * matching target field, and attaches debouncing click listeners that call skipTutorial,
 * moveToRegistration and moveToLogin. unbind clears only the fields and leaves the listeners on
 * the views.
 */
package pro.i_it.trim.ui.welcome;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import ua.raldara.view.circle.CircleIIMG;

public class WelcomeActivity$$ViewBinder<T extends pro.i_it.trim.ui.welcome.WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the whole bind when the id is absent from the layout, rather than
    // leaving the field null.
    view = finder.findRequiredView(source, R.id.indicator_0, "field 'indicator_0'");
    target.indicator_0 = finder.castView(view, R.id.indicator_0, "field 'indicator_0'");
    view = finder.findRequiredView(source, R.id.indicator_1, "field 'indicator_1'");
    target.indicator_1 = finder.castView(view, R.id.indicator_1, "field 'indicator_1'");
    view = finder.findRequiredView(source, R.id.indicator_2, "field 'indicator_2'");
    target.indicator_2 = finder.castView(view, R.id.indicator_2, "field 'indicator_2'");
    view = finder.findRequiredView(source, R.id.indicator_3, "field 'indicator_3'");
    target.indicator_3 = finder.castView(view, R.id.indicator_3, "field 'indicator_3'");
    // The skip text view both fills a field and gets a click listener, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.txt_skip, "field 'skipText' and method 'skipTutorial'");
    target.skipText = finder.castView(view, R.id.txt_skip, "field 'skipText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.skipTutorial();
      }
    });
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    // The registration and login buttons are looked up only to attach listeners; no field keeps
    // them.
    view = finder.findRequiredView(source, R.id.tutorial_registration, "method 'moveToRegistration'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.moveToRegistration();
      }
    });
    view = finder.findRequiredView(source, R.id.tutorial_login, "method 'moveToLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.moveToLogin();
      }
    });
  }

  /**
   * Only the six bound fields are nulled here; nothing else set in bind is undone.
   */
  @Override public void unbind(T target) {
    target.indicator_0 = null;
    target.indicator_1 = null;
    target.indicator_2 = null;
    target.indicator_3 = null;
    target.skipText = null;
    target.pager = null;
  }
}
