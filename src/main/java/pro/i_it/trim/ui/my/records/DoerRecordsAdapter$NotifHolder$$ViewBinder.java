/*
 * ButterKnife binder for one row holder. bind resolves each required child view of the source by
 * id, casts it to the type of the matching holder field and stores it there. unbind nulls exactly
 * those fields again, so a recycled or destroyed holder keeps no view references.
 */
package pro.i_it.trim.ui.my.records;

import android.view.View;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class DoerRecordsAdapter$NotifHolder$$ViewBinder<T extends DoerRecordsAdapter.NotifHolder>
  implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo, "field 'photo'");
    target.photo = finder.castView(view, R.id.photo, "field 'photo'");
    // The shadow image is bound like the others. Each lookup fails with its quoted description
    // when the id is missing from the layout.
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
    // The marker field is filled from the unread_marker id, so the field name and the view id
    // differ.
    view = finder.findRequiredView(source, R.id.unread_marker, "field 'marker'");
    target.marker = finder.castView(view, R.id.unread_marker, "field 'marker'");
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is cleared here, so the unbound holder keeps no view references.
    target.photo = null;
    target.img_shadow = null;
    target.name = null;
    target.date_time = null;
    target.canceled = null;
    target.r_view = null;
    target.marker = null;
  }
}
