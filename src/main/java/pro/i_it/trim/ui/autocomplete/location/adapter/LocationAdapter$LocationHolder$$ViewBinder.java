/*
 * Connects a LocationHolder's location field to the cell_location_text TextView found in the given
 * source. On unbind it clears that field, so the holder no longer refers to the view.
 */
package pro.i_it.trim.ui.autocomplete.location.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.lorviro.R;

// Generated code from Butter Knife. Do not modify!
public class LocationAdapter$LocationHolder$$ViewBinder<T extends LocationAdapter.LocationHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.cell_location_text, "field 'location'");
    target.location = (TextView) finder.castView(view, R.id.cell_location_text, "field 'location'");
  }

  @Override public void unbind(T target) {
    target.location = null;
  }
}
