/*
 * Binds a work-time row's left and right text views into a holder's fields by id, and nulls both
 * fields on unbind.
 */
package pro.i_it.trim.ui.masters.show.profile.view.work_time;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class WorkTimeAdapter$Holder$$ViewBinder<T extends pro.i_it.trim.ui.masters.show.profile.view.work_time.WorkTimeAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails when its id is missing from the row, naming the field in the error, and
    // the found view is cast to the field's type.
    view = finder.findRequiredView(source, R.id.cell_master_work_time_left, "field 'left'");
    target.left = finder.castView(view, R.id.cell_master_work_time_left, "field 'left'");
    view = finder.findRequiredView(source, R.id.cell_master_work_time_right, "field 'right'");
    target.right = finder.castView(view, R.id.cell_master_work_time_right, "field 'right'");
  }

  @Override
  public void unbind(T target) {
    target.left = null;
    target.right = null;
  }
}
