/*
 * Attaches the activity's views and click handlers from its inflated layout. bind looks up each
 * required view by resource id through the Finder, casts it to the field's type and stores it on
 * the target; for clickable ids it also attaches a DebouncingOnClickListener that forwards to a
 * target method. unbind nulls only the stored fields, so it must follow bind. bind needs the
 * layout already set, which is why the activity calls ButterKnife.bind right after setContentView.
 */
package pro.i_it.trim.ui.masters.show.subcategorys;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class ShowSubCategoryMastersActivity$$ViewBinder<T extends ShowSubCategoryMastersActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each value is used only until the next
    // findRequiredView call replaces it.
    View view;
    // findRequiredView fails when the id is absent from source; the description string names the
    // field or method in that error.
    view = (View) finder.findRequiredView(source, R.id.view_show_sub_category_masters_recycle, "field 'recyclerView'");
    // castView converts the looked-up view to the field's declared type and reuses the same
    // description if the cast fails.
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.view_show_sub_category_masters_recycle, "field 'recyclerView'");
        view = (View) finder.findRequiredView(source, R.id.view_show_sub_category_masters_frame, "field 'frameLayout'");
    target.frameLayout = (FrameLayout) finder.castView(view, R.id.view_show_sub_category_masters_frame, "field 'frameLayout'");
        // This view is both stored and clickable, so the lookup description names both; the cast
        // description names only the field.
        view = (View) finder.findRequiredView(source, R.id.view_show_sub_category_masters_locations, "field 'location' and method 'locationOnClick'");
    target.location = (EditText) finder.castView(view, R.id.view_show_sub_category_masters_locations, "field 'location'");
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap calls
    // locationOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.locationOnClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.view_show_sub_category_masters_query, "field 'query'");
    target.query = (EditText) finder.castView(view, R.id.view_show_sub_category_masters_query, "field 'query'");
    // The TextView is stored so the activity can change its label and enabled state, and a click
    // runs changeView.
    view = (View) finder.findRequiredView(source, R.id.view_show_sub_category_change_view, "field 'changeView' and method 'changeView'");
    target.changeView = (TextView) finder.castView(view, R.id.view_show_sub_category_change_view, "field 'changeView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeView();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.view_show_sub_category_masters_filter_sub_category_text, "field 'categoryText'");
    target.categoryText = (TextView) finder.castView(view, R.id.view_show_sub_category_masters_filter_sub_category_text, "field 'categoryText'");
        view = (View) finder.findRequiredView(source, R.id.view_show_sub_category_masters_empty_search_result, "field 'emptySearchResultMessage'");
    target.emptySearchResultMessage = (TextView) finder.castView(view, R.id.view_show_sub_category_masters_empty_search_result, "field 'emptySearchResultMessage'");
        view = (View) finder.findRequiredView(source, R.id.view_show_sub_category_masters_list_layout, "field 'listLayout'");
    target.listLayout = (RelativeLayout) finder.castView(view, R.id.view_show_sub_category_masters_list_layout, "field 'listLayout'");
        view = (View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'progressBar'");
        // The filter, sub-category and back views are looked up only to attach listeners; no field
        // keeps them, so unbind has nothing to clear for them.
        view = (View) finder.findRequiredView(source, R.id.view_show_sub_category_masters_filter_layout, "method 'filterOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterOnClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.view_show_sub_category_masters_filter_sub_category, "method 'subCategoryOnCLick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subCategoryOnCLick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.view_show_sub_category_masters_back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  /**
   * Only the nine fields set in bind are cleared; the click listeners stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.frameLayout = null;
    target.location = null;
    target.query = null;
    target.changeView = null;
    target.categoryText = null;
    target.emptySearchResultMessage = null;
    target.listLayout = null;
    target.progressBar = null;
  }
}
