/*
 * Binds the country picker's views with Butter Knife: each of the four views is looked up by id in
 * the source and cast into its field on the fragment, and a missing view fails with the quoted
 * description. The back image also gets its click handler here.
 */
package ua.raldara.trim.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class CountrySelectionFragment$$ViewBinder<T extends ua.raldara.trim.fragments.CountrySelectionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'handleBackPress'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The debouncing listener drops a second click arriving in the same frame, so one tap calls
    // handleBackPress once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleBackPress();
      }
    });
    view = finder.findRequiredView(source, R.id.client_profilel_back, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.client_profilel_back, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.country_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.country_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.top_bar, "field 'actionBar'");
    target.actionBar = finder.castView(view, R.id.top_bar, "field 'actionBar'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields releases the views after the layout is gone; the fragment must not touch
    // them after this.
    target.imgBack = null;
    target.backButton = null;
    target.listView = null;
    target.actionBar = null;
  }
}
