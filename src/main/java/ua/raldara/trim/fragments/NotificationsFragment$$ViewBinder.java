/*
 * Binds the views of the notifications layout into a NotificationsFragment's package-visible
 * fields, and routes clicks on the back image to the fragment's onBackPressed. bind looks up each
 * id with findRequiredView and casts the view to the field's declared type. unbind nulls the same
 * six fields, but the click listener stays attached to the back view.
 */
package ua.raldara.trim.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class NotificationsFragment$$ViewBinder<T extends NotificationsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a description string, so a missing id fails with a message naming the
    // field it was meant for.
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");
    view = finder.findRequiredView(source, R.id.rl_swipe, "field 'swipe'");
    target.swipe = finder.castView(view, R.id.rl_swipe, "field 'swipe'");
    view = finder.findRequiredView(source, R.id.ll_progress_bar, "field 'progress_bar'");
    target.progress_bar = finder.castView(view, R.id.ll_progress_bar, "field 'progress_bar'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'mainProgress'");
    target.mainProgress = finder.castView(view, R.id.loading_spinner, "field 'mainProgress'");
    view = finder.findRequiredView(source, R.id.no_items_stub, "field 'noItemsStub'");
    target.noItemsStub = finder.castView(view, R.id.no_items_stub, "field 'noItemsStub'");
    // The back image is never stored in a field; only its click is wired, through a debouncing
    // listener that calls the fragment.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onBackPressed'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onBackPressed();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the six fields bound above are cleared here.
    target.recycler = null;
    target.swipe = null;
    target.progress_bar = null;
    target.progressBar = null;
    target.mainProgress = null;
    target.noItemsStub = null;
  }
}
