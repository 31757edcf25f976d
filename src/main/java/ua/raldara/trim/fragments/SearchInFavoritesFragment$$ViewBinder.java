/*
 * Connects SearchInFavoritesFragment's top bar, search field and clear icon to its inflated
 * layout. It wires the back and clear controls to onBack and clearInputText through debounced
 * click listeners, and unbind nulls the three fields again.
 */
package ua.raldara.trim.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class SearchInFavoritesFragment$$ViewBinder<T extends SearchInFavoritesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView call fails with the quoted description if its id is missing, so the
    // layout must provide all five ids.
    view = finder.findRequiredView(source, R.id.top_bar, "field 'topBar'");
    target.topBar = finder.castView(view, R.id.top_bar, "field 'topBar'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.clear_image, "field 'clearImage'");
    target.clearImage = finder.castView(view, R.id.clear_image, "field 'clearImage'");
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'onBack'");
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
   * Only field references are dropped; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.topBar = null;
    target.et_search = null;
    target.clearImage = null;
  }
}
