/*
 * Wires a RecordsFragment to its layout. bind finds each required view by resource id in source,
 * casts it into the matching field of target, and gives the back image a debounced click listener
 * that calls the fragment's onBackPressed. unbind later nulls those six view fields, so bind must
 * run before the fragment touches them.
 */
package pro.i_it.trim.ui.my.records;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class RecordsFragment$$ViewBinder<T extends RecordsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup carries a label naming the field, which Butter Knife puts in the error it raises
    // when a required view is absent from the layout.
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
    // The back image is found only to attach its listener and is never stored, so unbind has no
    // field to clear for it.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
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
    target.recycler = null;
    target.swipe = null;
    target.progress_bar = null;
    target.progressBar = null;
    target.mainProgress = null;
    target.noItemsStub = null;
  }
}
