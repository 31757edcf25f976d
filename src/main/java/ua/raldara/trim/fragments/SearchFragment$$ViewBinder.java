/*
 * Connects SearchFragment's annotated view fields and click handlers to an inflated layout. bind
 * looks up each id in source, casts the view into the matching field of target, and installs
 * debounced click listeners that call onBack and clearInputText. unbind clears the same seven
 * fields. SearchFragment.onCreateView reaches this through ButterKnife.bind, so the inflated
 * layout must contain every id used here.
 */
package ua.raldara.trim.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field or method description when an id is absent, so
    // every binding below depends on the layout providing that id.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view = finder.findRequiredView(source, R.id.search_edit, "field 'searchEdit'");
    target.searchEdit = finder.castView(view, R.id.search_edit, "field 'searchEdit'");
    view = finder.findRequiredView(source, R.id.users_rv, "field 'usersRv'");
    target.usersRv = finder.castView(view, R.id.users_rv, "field 'usersRv'");
    view = finder.findRequiredView(source, R.id.srl_rv, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.srl_rv, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.ll_progress_bar, "field 'loadMoreProgress'");
    target.loadMoreProgress = finder.castView(view, R.id.ll_progress_bar, "field 'loadMoreProgress'");
    view = finder.findRequiredView(source, R.id.no_results_layout, "field 'noItemsStub'");
    target.noItemsStub = finder.castView(view, R.id.no_results_layout, "field 'noItemsStub'");
    view = finder.findRequiredView(source, R.id.clear_image, "field 'clearButton'");
    target.clearButton = finder.castView(view, R.id.clear_image, "field 'clearButton'");
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'onBack'");
    // DebouncingOnClickListener filters rapid repeated clicks, so a burst of taps reaches
    // target.onBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.control_clear, "method 'clearInputText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clearInputText();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners installed in bind stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.searchEdit = null;
    target.usersRv = null;
    target.swipeRefreshLayout = null;
    target.loadMoreProgress = null;
    target.noItemsStub = null;
    target.clearButton = null;
  }
}
