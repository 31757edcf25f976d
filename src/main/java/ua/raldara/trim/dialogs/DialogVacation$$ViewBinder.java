/*
 * Connects DialogVacation to its inflated layout. It stores the two date fields, the two arrow
 * icons and the back image in the target. It attaches debouncing click listeners that send taps on
 * the date fields, the back image and the done image to the matching dialog methods.
 */
package ua.raldara.trim.dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import ua.raldara.svg.ImageSVG;

public class DialogVacation$$ViewBinder<T extends DialogVacation> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each date field is both stored and clickable; tapping it calls the method that opens the
    // date picker for that end of the range.
    view = finder.findRequiredView(source, R.id.field_date_from, "field 'fieldDateFrom' and method 'btnDateFrom'");
    target.fieldDateFrom = finder.castView(view, R.id.field_date_from, "field 'fieldDateFrom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnDateFrom();
      }
    });
    view = finder.findRequiredView(source, R.id.field_date_to, "field 'fieldDateTo' and method 'btnDateTo'");
    target.fieldDateTo = finder.castView(view, R.id.field_date_to, "field 'fieldDateTo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnDateTo();
      }
    });
    // The arrow icons are stored only for recolouring and get no click listener.
    view = finder.findRequiredView(source, R.id.date_arrow_down_from, "field 'date_arrow_down_from'");
    target.date_arrow_down_from = finder.castView(view, R.id.date_arrow_down_from, "field 'date_arrow_down_from'");
    view = finder.findRequiredView(source, R.id.date_arrow_down_to, "field 'date_arrow_down_to'");
    target.date_arrow_down_to = finder.castView(view, R.id.date_arrow_down_to, "field 'date_arrow_down_to'");
    // Routes to the dialog's own onBackPressed method, which reports a null result before closing.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onBackPressed'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    // The done image is only wired to done() and is not kept in a field.
    view = finder.findRequiredView(source, R.id.img_done, "method 'done'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.done();
      }
    });
  }

  /**
   * Nulls each of the five stored view fields; listeners remain on the views.
   */
  @Override public void unbind(T target) {
    target.fieldDateFrom = null;
    target.fieldDateTo = null;
    target.date_arrow_down_from = null;
    target.date_arrow_down_to = null;
    target.imgBack = null;
  }
}
