/*
 * Wires the seven views of a doer notification row into the matching fields of a NotifHolder,
 * including the photo's shadow image, and clears them again. bind looks up each view id in source
 * through the ButterKnife finder, which fails if a required view is missing, then casts the view
 * to the field's type. unbind is the reverse step, nulling the same fields.
 */
package ua.raldara.trim.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.lorviro.R;

import ua.raldara.view.text.TrimSansTextView;

public class DoerNotificationsAdapter$NotifHolder$$ViewBinder<T extends DoerNotificationsAdapter.NotifHolder>
	implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a field description that ButterKnife puts in its error message, so a
   * missing id in the row layout points to the field that needed it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo, "field 'photo'");
    target.photo = finder.castView(view, R.id.photo, "field 'photo'");
    view = finder.findRequiredView(source, R.id.img_shadow, "field 'img_shadow'");
    target.img_shadow = finder.castView(view, R.id.img_shadow, "field 'img_shadow'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.date_time, "field 'date_time'");
    target.date_time = finder.castView(view, R.id.date_time, "field 'date_time'");
    view = finder.findRequiredView(source, R.id.canceled, "field 'canceled'");
    target.canceled = finder.castView(view, R.id.canceled, "field 'canceled'");
    view = finder.findRequiredView(source, R.id.r_view, "field 'r_view'");
    target.r_view = finder.castView(view, R.id.r_view, "field 'r_view'");
    // The field is named marker, but its view id is unread_marker.
    view = finder.findRequiredView(source, R.id.unread_marker, "field 'marker'");
    target.marker = finder.castView(view, R.id.unread_marker, "field 'marker'");
  }

  /**
   * Nulls all seven fields so the holder stops holding references to the row's views once they are
   * no longer bound.
   */
  @Override public void unbind(T target) {
    target.photo = null;
    target.img_shadow = null;
    target.name = null;
    target.date_time = null;
    target.canceled = null;
    target.r_view = null;
    target.marker = null;
  }
}
