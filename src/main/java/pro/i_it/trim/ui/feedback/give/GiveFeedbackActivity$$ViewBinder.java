/*
 * Wires GiveFeedbackActivity's calendar icon, text fields, three rating views and two buttons to
 * the layout. bind finds each required view by id and casts it into the matching target field. It
 * attaches debouncing listeners that call the activity's done and onBackPressed, and it collects
 * three rating views into one array. unbind clears the fields again.
 */
package pro.i_it.trim.ui.feedback.give;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import pro.i_it.trim.ui.custom.StarsView;

public class GiveFeedbackActivity$$ViewBinder<T extends pro.i_it.trim.ui.feedback.give.GiveFeedbackActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field pair first requires the view to exist, then casts it to the field's declared
    // type. A missing id or wrong type fails here at bind time, not later when the activity uses
    // the field.
    view = finder.findRequiredView(source, R.id.view_review_master_calendar, "field 'calendarImage'");
    target.calendarImage = finder.castView(view, R.id.view_review_master_calendar, "field 'calendarImage'");
    view = finder.findRequiredView(source, R.id.view_review_master_title, "field 'title'");
    target.title = finder.castView(view, R.id.view_review_master_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.view_review_master_name, "field 'masterName'");
    target.masterName = finder.castView(view, R.id.view_review_master_name, "field 'masterName'");
    view = finder.findRequiredView(source, R.id.view_review_master_message, "field 'message'");
    target.message = finder.castView(view, R.id.view_review_master_message, "field 'message'");
    view = finder.findRequiredView(source, R.id.view_review_master_visit_date, "field 'visitDate'");
    target.visitDate = finder.castView(view, R.id.view_review_master_visit_date, "field 'visitDate'");
    // Submit button; done validates the form before any request is sent.
    view = finder.findRequiredView(source, R.id.view_review_master_done, "method 'done'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
    // Back button; it calls the activity's onBackPressed, which is overridden only so this binding
    // can target it.
    view = finder.findRequiredView(source, R.id.view_review_master_back, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    // Array order follows the id order, and sendFeedback depends on it: index 0 becomes the
    // quality rating, 1 the price rating and 2 the hospitality rating.
    target.starsViews = ButterKnife.Finder.arrayOf(finder.<StarsView>findRequiredView(source, R.id.view_review_master_rating_1, "field 'starsViews'"), finder.<StarsView>findRequiredView(source, R.id.view_review_master_rating_2, "field 'starsViews'"), finder.<StarsView>findRequiredView(source, R.id.view_review_master_rating_3, "field 'starsViews'"));
  }

  /**
   * Listeners are left on their views; only field references are dropped.
   */
  @Override
  public void unbind(T target) {
    target.calendarImage = null;
    target.title = null;
    target.masterName = null;
    target.message = null;
    target.visitDate = null;
    target.starsViews = null;
  }
}
