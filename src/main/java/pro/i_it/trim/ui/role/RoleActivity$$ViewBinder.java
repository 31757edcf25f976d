/*
 * Connects RoleActivity's two text views and attaches debounced click listeners to the doer and
 * client views. Those listeners call doerOnClick and clientOnClick. Each id must exist in the
 * layout, or bind fails with the quoted description. unbind clears only the two text view
 * references.
 */
package pro.i_it.trim.ui.role;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class RoleActivity$$ViewBinder<T extends RoleActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The id txt_d_1 fills master and txt_c_1 fills client, so the field names do not follow the
    // id names.
    view = finder.findRequiredView(source, R.id.txt_d_1, "field 'master'");
    target.master = finder.castView(view, R.id.txt_d_1, "field 'master'");
    view = finder.findRequiredView(source, R.id.txt_c_1, "field 'client'");
    target.client = finder.castView(view, R.id.txt_c_1, "field 'client'");
    // The click targets r_doer and r_client are separate views from the two text views bound
    // above.
    view = finder.findRequiredView(source, R.id.r_doer, "method 'doerOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.doerOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.r_client, "method 'clientOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clientOnClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.master = null;
    target.client = null;
  }
}
