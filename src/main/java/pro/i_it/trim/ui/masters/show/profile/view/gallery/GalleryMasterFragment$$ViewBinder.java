/*
 * Connects the fragment's horizontal list and see-all button to their views in the inflated
 * layout. Clicks on the button go to lookAllOnClick. unbind nulls both fields so the fragment
 * stops referencing the old view tree.
 */
package pro.i_it.trim.ui.masters.show.profile.view.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class GalleryMasterFragment$$ViewBinder<T extends GalleryMasterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.view_master_gallery_horizontal_recycle, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.view_master_gallery_horizontal_recycle, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.view_master_gallery_horizontal_look_all, "field 'seeAllPhotosButton' and method 'lookAllOnClick'");
    target.seeAllPhotosButton = view;
    // DebouncingOnClickListener drops repeated clicks until it re-enables itself on a later
    // main-thread pass, so a quick double tap calls lookAllOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.lookAllOnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.seeAllPhotosButton = null;
  }
}
