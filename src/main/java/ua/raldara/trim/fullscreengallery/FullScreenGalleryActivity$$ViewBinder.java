/*
 * Connects the activity's viewPager field to the view with id view_pager when bound, failing if
 * that view is absent, and sets the field back to null on unbind so the view is not held
 * afterwards.
 */
package ua.raldara.trim.fullscreengallery;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class FullScreenGalleryActivity$$ViewBinder<T extends FullScreenGalleryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
  }
}
