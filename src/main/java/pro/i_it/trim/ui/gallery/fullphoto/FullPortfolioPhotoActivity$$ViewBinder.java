/*
 * ButterKnife binder for the full-photo activity: bind looks up the pager and the toolbar by id in
 * the given source and assigns them to the target's fields, failing if either view is missing.
 */
package pro.i_it.trim.ui.gallery.fullphoto;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class FullPortfolioPhotoActivity$$ViewBinder<T extends pro.i_it.trim.ui.gallery.fullphoto.FullPortfolioPhotoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_full_portfolio_image, "field 'fullPhoto'");
    target.fullPhoto = finder.castView(view, R.id.activity_full_portfolio_image, "field 'fullPhoto'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Clears both fields so the target no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.fullPhoto = null;
    target.toolbar = null;
  }
}
