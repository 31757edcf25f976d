/*
 * Binds the city-selection fragment's views by resource id from the given source into the target's
 * fields, and routes clicks on the back control to the fragment's cancel method. Unbind clears the
 * four view fields.
 */
package ua.raldara.trim.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class SelectGeolocationCityFragment$$ViewBinder<T extends SelectGeolocationCityFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout lacks this id, so
    // each of these ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.list_city, "field 'listViewCity'");
    target.listViewCity = finder.castView(view, R.id.list_city, "field 'listViewCity'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    view = finder.findRequiredView(source, R.id.tv_country, "field 'tvTitleCountry'");
    target.tvTitleCountry = finder.castView(view, R.id.tv_country, "field 'tvTitleCountry'");
    view = finder.findRequiredView(source, R.id.phones_item_delete, "field 'actionBar'");
    target.actionBar = finder.castView(view, R.id.phones_item_delete, "field 'actionBar'");
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'cancel'");
    // The debouncing listener stops rapid repeated taps from calling cancel several times in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.cancel();
      }
    });
  }

  /**
   * Only the four fields are cleared; the click listener stays attached to its view.
   */
  @Override public void unbind(T target) {
    target.listViewCity = null;
    target.imgBack = null;
    target.tvTitleCountry = null;
    target.actionBar = null;
  }
}
