/*
 * Assigns the check box and title text of a sub-category row to a SubCategoryAdapter.Holder, whose
 * constructor calls ButterKnife.bind, and nulls both on unbind. A missing id or a wrong view type
 * fails with a message naming the field.
 */
package pro.i_it.trim.ui.dialog.sub_category;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class SubCategoryAdapter$Holder$$ViewBinder<T extends SubCategoryAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cell_subcategory_check, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.cell_subcategory_check, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.cell_subcategory_text, "field 'textView'");
    target.textView = finder.castView(view, R.id.cell_subcategory_text, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.checkBox = null;
    target.textView = null;
  }
}
