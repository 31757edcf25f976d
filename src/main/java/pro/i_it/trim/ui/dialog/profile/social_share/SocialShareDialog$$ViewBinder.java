/*
 * Assigns the share dialog's RecyclerView from its layout when ButterKnife binds the dialog,
 * failing with a message naming the field if the id is missing or is not a RecyclerView, and nulls
 * the field on unbind.
 */
package pro.i_it.trim.ui.dialog.profile.social_share;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class SocialShareDialog$$ViewBinder<T extends SocialShareDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_social_share_recycle, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.dialog_social_share_recycle, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
