/*
 * Connects views in the fragment's layout to the fragment's fields and routes clicks on the back
 * button to its onBackPressed method. bind looks up each view by id and then casts it to the
 * field's type. The quoted description names the field for error messages. unbind clears the same
 * eight fields so the fragment stops referencing the views.
 */
package pro.i_it.trim.ui.feedback.show;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class ShowFeedBackFragment$$ViewBinder<T extends ShowFeedBackFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds the view by id, which throws if the layout lacks it, then casts
   * it to the declared type of the field.
   */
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
    view = finder.findRequiredView(source, R.id.view_review_show_scroll, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.view_review_show_scroll, "field 'scrollView'");
    // The description names both the field and the method because this one view is stored in back
    // and also gets the click listener below.
    view = finder.findRequiredView(source, R.id.view_review_show_back, "field 'back' and method 'onBackPressed'");
    target.back = finder.castView(view, R.id.view_review_show_back, "field 'back'");
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a fast double
    // tap reaches onBackPressed once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onBackPressed();
        }
      });
    view = finder.findRequiredView(source, R.id.feedback_empty_state, "field 'feedbackEmptyState'");
    target.feedbackEmptyState = finder.castView(view, R.id.feedback_empty_state, "field 'feedbackEmptyState'");
    view = finder.findRequiredView(source, R.id.feedback_data_container, "field 'feedbackDataContainer'");
    target.feedbackDataContainer = finder.castView(view, R.id.feedback_data_container, "field 'feedbackDataContainer'");
  }

  /**
   * Nulls every field that bind set; the click listener stays attached to the view itself.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.frame = null;
    target.more = null;
    target.name = null;
    target.scrollView = null;
    target.back = null;
    target.feedbackEmptyState = null;
    target.feedbackDataContainer = null;
  }
}
