/*
 * Connects the fragment's map, close icon and city label to its fields, and sends clicks on the
 * close layout to back(). bind finds each required view by id and casts it into the matching
 * field. unbind clears those three fields after teardown.
 */
package ua.raldara.trim.fragments.client;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.gms.maps.MapView;

import mobi.lorviro.R;

import ua.raldara.svg.ImageSVG;

public class ClientMapFragment$$ViewBinder<T extends ClientMapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.map, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.img_close, "field 'img_close'");
    target.img_close = finder.castView(view, R.id.img_close, "field 'img_close'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tv_city'");
    target.tv_city = finder.castView(view, R.id.tv_city, "field 'tv_city'");
    // The l_close view is only looked up to attach the listener and is not stored in a field.
    // findRequiredView fails the whole bind if the layout lacks it.
    view = finder.findRequiredView(source, R.id.l_close, "method 'back'");
    // The debouncing listener drops taps that come too close together, so back() is not run twice
    // in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mapView = null;
    target.img_close = null;
    target.tv_city = null;
  }
}
