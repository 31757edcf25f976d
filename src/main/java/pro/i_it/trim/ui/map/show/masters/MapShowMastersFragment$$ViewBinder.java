/*
 * Attaches the fragment's map view, horizontal list and dot indicator to their layout views by id
 * when bind runs, and clears those fields on unbind. Each lookup is required, so a layout lacking
 * any of these ids fails at bind time, with the quoted field name in the error.
 */
package pro.i_it.trim.ui.map.show.masters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.google.android.gms.maps.MapView;

import mobi.lorviro.R;

public class MapShowMastersFragment$$ViewBinder<T extends MapShowMastersFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_map_google_map, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.view_map_google_map, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.view_map_recycle_info, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.view_map_recycle_info, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.view_map_recycle_info_dot, "field 'linearLayoutDot'");
    target.linearLayoutDot = finder.castView(view, R.id.view_map_recycle_info_dot, "field 'linearLayoutDot'");
  }

  /**
   * Nulls all three fields so the fragment holds no views from a layout that has been torn down.
   */
  @Override public void unbind(T target) {
    target.mapView = null;
    target.recyclerView = null;
    target.linearLayoutDot = null;
  }
}
