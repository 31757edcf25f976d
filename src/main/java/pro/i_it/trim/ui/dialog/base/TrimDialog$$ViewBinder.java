/*
 * Copies views from an inflated dialog layout into the fields of a TrimDialog, and clears them
 * again. bind looks up each id under source through findRequiredView, which fails when a view is
 * absent. It casts the header, message and image to their field types, while the two buttons stay
 * plain views. unbind nulls the same five fields so the dialog stops holding the views.
 */
package pro.i_it.trim.ui.dialog.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class TrimDialog$$ViewBinder<T extends TrimDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_header, "field 'dialogHeader'");
    target.dialogHeader = finder.castView(view, R.id.dialog_header, "field 'dialogHeader'");
    view = finder.findRequiredView(source, R.id.dialog_message, "field 'dialogMessage'");
    target.dialogMessage = finder.castView(view, R.id.dialog_message, "field 'dialogMessage'");
    view = finder.findRequiredView(source, R.id.dialog_button_done, "field 'dialogButtonDone'");
    target.dialogButtonDone = view;
    view = finder.findRequiredView(source, R.id.dialog_button_cancel, "field 'dialogButtonCancel'");
    target.dialogButtonCancel = view;
    view = finder.findRequiredView(source, R.id.dialog_img, "field 'dialogImage'");
    target.dialogImage = finder.castView(view, R.id.dialog_img, "field 'dialogImage'");
  }

  /**
   * Clears exactly the five fields that bind assigns, so a view added to one method must be added
   * to the other as well.
   */
  @Override public void unbind(T target) {
    target.dialogHeader = null;
    target.dialogMessage = null;
    target.dialogButtonDone = null;
    target.dialogButtonCancel = null;
    target.dialogImage = null;
  }
}
