/*
 * Connects SortedTypeActivity's layout to the activity. It looks up the list and the back and done
 * buttons by the view_distance_select ids, so the sort type layout must contain views with those
 * ids. Clicks are debounced and routed to onBackPressed and onDone. unbind clears the list field.
 */
package pro.i_it.trim.ui.search.master.select.sort_type;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class SortedTypeActivity$$ViewBinder<T extends SortedTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the sort type layout lacks this id.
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
