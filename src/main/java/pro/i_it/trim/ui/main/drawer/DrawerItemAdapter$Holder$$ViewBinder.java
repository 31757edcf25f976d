/*
 * Connects an adapter row holder's icon, text and notification-dot fields to the views of one
 * inflated row. bind fails if any of the three ids is missing from the row layout. unbind nulls
 * the fields so the holder releases them.
 */
package pro.i_it.trim.ui.main.drawer;

import android.view.View;

import butterknife.ButterKnife;

import mobi.lorviro.R;

// Generated code from Butter Knife. Do not modify!
public class DrawerItemAdapter$Holder$$ViewBinder<T extends pro.i_it.trim.ui.main.drawer.DrawerItemAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_main_item_img, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.drawer_main_item_img, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.drawer_main_item_text, "field 'textView'");
    target.textView = finder.castView(view, R.id.drawer_main_item_text, "field 'textView'");
    view = finder.findRequiredView(source, R.id.drawer_main_item_dot, "field 'dot'");
    target.dot = finder.castView(view, R.id.drawer_main_item_dot, "field 'dot'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.textView = null;
    target.dot = null;
  }
}
