/*
 * ButterKnife binder that fills FavoritesListFragment's four view fields from its inflated layout
 * and sets them to null again on unbind.
 */
package ua.raldara.trim.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class FavoritesListFragment$$ViewBinder<T extends FavoritesListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if an id is missing from the layout, and the quoted field name goes
   * into that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'lvFaforites'");
    target.lvFaforites = finder.castView(view, R.id.listview, "field 'lvFaforites'");
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.loading_spinner, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.no_items_stub, "field 'noItemsStub'");
    target.noItemsStub = finder.castView(view, R.id.no_items_stub, "field 'noItemsStub'");
    view = finder.findRequiredView(source, R.id.no_search_items_stub, "field 'noSearchItemsStub'");
    target.noSearchItemsStub = finder.castView(view, R.id.no_search_items_stub, "field 'noSearchItemsStub'");
  }

  /**
   * After unbind these fields are null, which is why initListView checks lvFaforites before using
   * it.
   */
  @Override public void unbind(T target) {
    target.lvFaforites = null;
    target.progressBar = null;
    target.noItemsStub = null;
    target.noSearchItemsStub = null;
  }
}
