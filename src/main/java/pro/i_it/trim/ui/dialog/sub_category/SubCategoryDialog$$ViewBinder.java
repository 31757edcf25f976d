/*
 * Wires the sub-category dialog's views. It assigns the RecyclerView field and routes taps on the
 * done and cancel images to the dialog's done and cancel methods. SubCategoryDialog.init reaches
 * this class through ButterKnife.bind(this) after setContentView.
 */
package pro.i_it.trim.ui.dialog.sub_category;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class SubCategoryDialog$$ViewBinder<T extends SubCategoryDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_subcategory_select_recycle, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.dialog_subcategory_select_recycle, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.img_done, "method 'done'");
    // DebouncingOnClickListener ignores taps that arrive in quick succession after one has been
    // handled, so a double tap does not run done twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.done();
      }
    });
    view = finder.findRequiredView(source, R.id.img_cancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  /**
   * Only the field is cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
