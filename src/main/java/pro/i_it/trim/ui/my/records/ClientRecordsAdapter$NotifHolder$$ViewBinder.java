/*
 * ButterKnife binder that wires the child views of one row holder. bind looks up each required
 * child of the source by id and casts it to the type of the holder field. unbind sets the same
 * fields back to null so the holder drops its view references.
 */
package pro.i_it.trim.ui.my.records;

import android.view.View;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class ClientRecordsAdapter$NotifHolder$$ViewBinder<T extends ClientRecordsAdapter.NotifHolder>
  implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // source, so a layout missing any of these ids breaks binding.
    view = finder.findRequiredView(source, R.id.photo, "field 'photo'");
    target.photo = finder.castView(view, R.id.photo, "field 'photo'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.date_time, "field 'date_time'");
    target.date_time = finder.castView(view, R.id.date_time, "field 'date_time'");
    view = finder.findRequiredView(source, R.id.canceled, "field 'canceled'");
    target.canceled = finder.castView(view, R.id.canceled, "field 'canceled'");
    view = finder.findRequiredView(source, R.id.r_view, "field 'r_view'");
    target.r_view = finder.castView(view, R.id.r_view, "field 'r_view'");
    // No cast is needed here because the field accepts the found View as it is.
    view = finder.findRequiredView(source, R.id.cancel_item, "field 'cancelView'");
    target.cancelView = view;
    view = finder.findRequiredView(source, R.id.unread_marker, "field 'marker'");
    target.marker = finder.castView(view, R.id.unread_marker, "field 'marker'");
  }

  @Override
  public void unbind(T target) {
    target.photo = null;
    target.name = null;
    target.date_time = null;
    target.canceled = null;
    target.r_view = null;
    target.cancelView = null;
    target.marker = null;
  }
}
