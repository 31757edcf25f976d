/*
 * Connects the activity's layout views to its six fields and routes clicks on the back button to
 * onBackPressed. The back view is looked up only for its listener and is not kept in a field.
 */
package pro.i_it.trim.ui.feedback.show;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class ShowFeedbackActivity$$ViewBinder<T extends ShowFeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_review_show_recycle, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.view_review_show_recycle, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.view_review_show_frame, "field 'frame'");
    target.frame = finder.castView(view, R.id.view_review_show_frame, "field 'frame'");
    view = finder.findRequiredView(source, R.id.view_review_show_more, "field 'more'");
    target.more = finder.castView(view, R.id.view_review_show_more, "field 'more'");
    view = finder.findRequiredView(source, R.id.view_review_show_name, "field 'name'");
    target.name = finder.castView(view, R.id.view_review_show_name, "field 'name'");
    // The layout id feedback_empty_state fills the field named emptyState in this class.
    view = finder.findRequiredView(source, R.id.feedback_empty_state, "field 'emptyState'");
    target.emptyState = finder.castView(view, R.id.feedback_empty_state, "field 'emptyState'");
    view = finder.findRequiredView(source, R.id.feedback_data_container, "field 'feedbackDataContainer'");
    target.feedbackDataContainer = finder.castView(view, R.id.feedback_data_container, "field 'feedbackDataContainer'");
    // A method-only binding: the view is found so a debounced click listener can be attached, but
    // it is not stored.
    view = finder.findRequiredView(source, R.id.view_review_show_back, "method 'onBackPressed'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onBackPressed();
        }
      });
  }

  /**
   * Clears the six fields set by bind; the back view's listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.frame = null;
    target.more = null;
    target.name = null;
    target.emptyState = null;
    target.feedbackDataContainer = null;
  }
}
