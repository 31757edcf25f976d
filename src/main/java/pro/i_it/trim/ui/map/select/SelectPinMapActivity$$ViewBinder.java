/*
 * Connects SelectPinMapActivity to its layout through ButterKnife: bind looks up the map view and
 * the title field by id and assigns them, then attaches click handlers that call the activity's
 * onBackPressed and done. unbind clears the two fields.
 */
package pro.i_it.trim.ui.map.select;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class SelectPinMapActivity$$ViewBinder<T extends SelectPinMapActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the bind when the layout lacks the id, so the layout ids and the
    // activity's ids must match.
    view = finder.findRequiredView(source, R.id.view_select_address_map_view, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.view_select_address_map_view, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.view_select_address_map_text, "field 'title'");
    target.title = finder.castView(view, R.id.view_select_address_map_text, "field 'title'");
    view = finder.findRequiredView(source, R.id.view_select_address_map_back, "method 'onBackPressed'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.view_select_address_map_done, "method 'done'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.done();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mapView = null;
    target.title = null;
  }
}
