/*
 * Binds StatusMasterFragment's star view, distance text and review-count text from a layout into
 * its fields, and clears the same three fields again on unbind.
 */
package pro.i_it.trim.ui.masters.show.profile.view.status;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.lorviro.R;

import pro.i_it.trim.ui.custom.StarsView;

public class StatusMasterFragment$$ViewBinder<T extends pro.i_it.trim.ui.masters.show.profile.view.status.StatusMasterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted text names the
    // field in that error; castView then casts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.view_master_status_star, "field 'starsView'");
    target.starsView = finder.castView(view, R.id.view_master_status_star, "field 'starsView'");
    view = finder.findRequiredView(source, R.id.view_master_status_distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.view_master_status_distance, "field 'distance'");
    view = finder.findRequiredView(source, R.id.view_master_status_review_count, "field 'reviewCount'");
    target.reviewCount = finder.castView(view, R.id.view_master_status_review_count, "field 'reviewCount'");
  }

  @Override
  public void unbind(T target) {
    // Nulling drops the fragment's references to views it no longer shows.
    target.starsView = null;
    target.distance = null;
    target.reviewCount = null;
  }
}
