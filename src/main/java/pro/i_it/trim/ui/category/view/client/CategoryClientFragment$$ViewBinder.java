/*
 * Connects CategoryClientFragment to its layout. It looks up each bound view by id, casts it into
 * the matching fragment field, and attaches click listeners that call the fragment's handlers.
 * unbind clears the view fields once the views are no longer needed. The binding relies on the
 * fragment fields and handler methods staying non-private, because the binder sets and calls them
 * directly.
 */
package pro.i_it.trim.ui.category.view.client;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class CategoryClientFragment$$ViewBinder<T extends CategoryClientFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout, so
    // a layout change shows up at bind time and not later as a null field.
    view = finder.findRequiredView(source, R.id.view_category_client_recycle_category, "field 'categoryRecycler'");
    target.categoryRecycler = finder.castView(view, R.id.view_category_client_recycle_category, "field 'categoryRecycler'");
    view = finder.findRequiredView(source, R.id.view_category_client_search, "field 'masterQuery' and method 'searchOnClick'");
    target.masterQuery = finder.castView(view, R.id.view_category_client_search, "field 'masterQuery'");
    // DebouncingOnClickListener drops clicks that arrive before the previous click has been
    // handled, so a fast double tap opens search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.searchOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.view_category_client_recycle_masters, "field 'topMasterRecycler'");
    target.topMasterRecycler = finder.castView(view, R.id.view_category_client_recycle_masters, "field 'topMasterRecycler'");
    view = finder.findRequiredView(source, R.id.view_category_client_recycle_masters_last, "field 'lastMasterRecycler'");
    target.lastMasterRecycler = finder.castView(view, R.id.view_category_client_recycle_masters_last, "field 'lastMasterRecycler'");
    // Both the location field and its surrounding layout call locationOnClick, so a tap anywhere
    // on the row behaves the same.
    view = finder.findRequiredView(source, R.id.view_category_client_auto_location, "field 'locationView' and method 'locationOnClick'");
    target.locationView = finder.castView(view, R.id.view_category_client_auto_location, "field 'locationView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.locationOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.view_category_client_auto_location_layout, "method 'locationOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.locationOnClick();
      }
    });
    // The drawer layout is only a click target and is not stored in a field.
    view = finder.findRequiredView(source, R.id.view_category_client_drawer_layout, "method 'drawer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.drawer();
      }
    });
  }

  /**
   * Only the stored view fields are cleared. The click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.categoryRecycler = null;
    target.masterQuery = null;
    target.topMasterRecycler = null;
    target.lastMasterRecycler = null;
    target.locationView = null;
  }
}
