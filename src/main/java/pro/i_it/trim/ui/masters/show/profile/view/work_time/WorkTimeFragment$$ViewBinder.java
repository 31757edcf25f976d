/*
 * Binds WorkTimeFragment's recycler view, holiday switch, holiday layout and date-range text from
 * the inflated layout into its fields, casting each one to the field's type, and clears all four
 * fields on unbind.
 */
package pro.i_it.trim.ui.masters.show.profile.view.work_time;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class WorkTimeFragment$$ViewBinder<T extends pro.i_it.trim.ui.masters.show.profile.view.work_time.WorkTimeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is missing from the layout and names the field in that
    // error; castView then casts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.view_master_work_time_recycle, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.view_master_work_time_recycle, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.view_master_work_time_holiday, "field 'holidaySwitch'");
    target.holidaySwitch = finder.castView(view, R.id.view_master_work_time_holiday, "field 'holidaySwitch'");
    view = finder.findRequiredView(source, R.id.view_master_work_time_holiday_layout, "field 'holidayLayout'");
    target.holidayLayout = finder.castView(view, R.id.view_master_work_time_holiday_layout, "field 'holidayLayout'");
    view = finder.findRequiredView(source, R.id.view_master_work_time_holiday_from_to, "field 'fromTo'");
    target.fromTo = finder.castView(view, R.id.view_master_work_time_holiday_from_to, "field 'fromTo'");
  }

  @Override
  public void unbind(T target) {
    // Clearing drops the fragment's references to views it no longer shows.
    target.recyclerView = null;
    target.holidaySwitch = null;
    target.holidayLayout = null;
    target.fromTo = null;
  }
}
