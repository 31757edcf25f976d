/*
 * Connects the feedback fragment's fields to the views in its inflated layout, and clears those
 * fields again on unbind. bind looks up each id in the source and lets the finder fail when a
 * required view is absent. It then casts the view to the field's type and stores it on the target.
 * The 'move to all' layout also gets a click listener that forwards to moveOnClick. unbind nulls
 * every bound field so the fragment no longer holds its old views.
 */
package pro.i_it.trim.ui.masters.show.profile.view.feedback;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;

import mobi.lorviro.R;

import pro.i_it.trim.ui.custom.StarsView;

public class FeedbackMasterFragment$$ViewBinder<T extends FeedbackMasterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cell_master_feedback_star, "field 'starsView'");
    target.starsView = finder.castView(view, R.id.cell_master_feedback_star, "field 'starsView'");
    view = finder.findRequiredView(source, R.id.cell_master_feedback_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.cell_master_feedback_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.cell_master_feedback_date, "field 'date'");
    target.date = finder.castView(view, R.id.cell_master_feedback_date, "field 'date'");
    view = finder.findRequiredView(source, R.id.cell_master_feedback_message, "field 'message'");
    target.message = finder.castView(view, R.id.cell_master_feedback_message, "field 'message'");
    view = finder.findRequiredView(source, R.id.cell_master_feedback_title, "field 'title'");
    target.title = finder.castView(view, R.id.cell_master_feedback_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.cell_master_feedback_move_to_all_layout, "field 'all' and method 'moveOnClick'");
    target.all = finder.castView(view, R.id.cell_master_feedback_move_to_all_layout, "field 'all'");
    // DebouncingOnClickListener ignores repeat clicks until it re-enables, so a fast double tap
    // calls moveOnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.moveOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cell_master_feedback_border, "field 'brder'");
    target.brder = finder.castView(view, R.id.cell_master_feedback_border, "field 'brder'");
  }

  /**
   * Only the fields are cleared; the click listener stays attached to the old view.
   */
  @Override public void unbind(T target) {
    target.starsView = null;
    target.avatar = null;
    target.date = null;
    target.message = null;
    target.title = null;
    target.all = null;
    target.brder = null;
  }
}
