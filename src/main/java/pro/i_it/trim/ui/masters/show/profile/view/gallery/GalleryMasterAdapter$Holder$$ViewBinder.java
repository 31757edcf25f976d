/*
 * Attaches the gallery cell's image view to the holder's img field on bind and clears that field
 * on unbind. If the id is missing, findRequiredView throws with the quoted field description.
 */
package pro.i_it.trim.ui.masters.show.profile.view.gallery;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import mobi.lorviro.R;

public class GalleryMasterAdapter$Holder$$ViewBinder<T extends GalleryMasterAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.cell_master_portfolio_img, "field 'img'");
    target.img = (SimpleDraweeView) finder.castView(view, R.id.cell_master_portfolio_img, "field 'img'");
  }

  @Override public void unbind(T target) {
    target.img = null;
  }
}
