/*
 * Connects DistanceSelectActivity's layout to the activity. bind looks up the RecyclerView and the
 * back and done buttons in source, stores the list in the target's field and routes debounced
 * clicks to onBackPressed and onDone. unbind clears only the field reference.
 */
package pro.i_it.trim.ui.search.master.select.distance;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class DistanceSelectActivity$$ViewBinder<T extends DistanceSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, so binding has to happen after
    // the layout is set.
    view = finder.findRequiredView(source, R.id.view_distance_select_recycle, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.view_distance_select_recycle, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.view_distance_select_back, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.view_distance_select_done, "method 'onDone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDone();
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
