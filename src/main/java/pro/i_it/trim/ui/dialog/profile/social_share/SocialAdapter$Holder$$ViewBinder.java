/*
 * Assigns the text and image views of a social-share row to a SocialAdapter.Holder when
 * ButterKnife binds one, and nulls both on unbind. A missing id or a view of the wrong type makes
 * the lookup fail with a message naming the field.
 */
package pro.i_it.trim.ui.dialog.profile.social_share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class SocialAdapter$Holder$$ViewBinder<T extends SocialAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cell_social_share_text, "field 'textView'");
    target.textView = finder.castView(view, R.id.cell_social_share_text, "field 'textView'");
    view = finder.findRequiredView(source, R.id.cell_social_share_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.cell_social_share_image, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.imageView = null;
  }
}
