/*
 * Connects the doer list fragment to its inflated layout. bind looks up each required view by id
 * and casts it into the matching fragment field. It also attaches debounced click listeners that
 * call the fragment's handler methods, and unbind later nulls those same fields. bind must run
 * after the layout exists and before the fragment touches any bound field.
 */
package ua.raldara.trim.fragments.client;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class ClientDoersListFragment$$ViewBinder<T extends ua.raldara.trim.fragments.client.ClientDoersListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, so a missing view fails here
    // at once instead of leaving a null field; the quoted text only labels that error.
    view = finder.findRequiredView(source, R.id.doers_rv, "field 'mDoersRv'");
    target.mDoersRv = finder.castView(view, R.id.doers_rv, "field 'mDoersRv'");
    view = finder.findRequiredView(source, R.id.srl_rv, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.srl_rv, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.ll_progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.ll_progress_bar, "field 'mProgressBar'");
    // The date label is both a stored field and a click target, so this one lookup serves both the
    // cast and the listener that opens the date filter.
    view = finder.findRequiredView(source, R.id.tv_date, "field 'dateFilterValue' and method 'selectDateTime'");
    target.dateFilterValue = finder.castView(view, R.id.tv_date, "field 'dateFilterValue'");
    // DebouncingOnClickListener passes a click on to doClick only when no other click was handled
    // just before, so a fast double tap calls selectDateTime once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectDateTime();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_city, "field 'cityFilterValue'");
    target.cityFilterValue = finder.castView(view, R.id.tv_city, "field 'cityFilterValue'");
    view = finder.findRequiredView(source, R.id.loading_spinner, "field 'mainProgress'");
    target.mainProgress = finder.castView(view, R.id.loading_spinner, "field 'mainProgress'");
    view = finder.findRequiredView(source, R.id.no_items_stub, "field 'noItemsStub'");
    target.noItemsStub = finder.castView(view, R.id.no_items_stub, "field 'noItemsStub'");
    // Views bound only for clicks are not kept in fields, which is why unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.l_image_search, "method 'search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.search();
      }
    });
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.change_date, "method 'changeFilterSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeFilterSetting();
      }
    });
    view = finder.findRequiredView(source, R.id.l_location, "method 'location'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.location();
      }
    });
    view = finder.findRequiredView(source, R.id.l_place, "method 'place'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.place();
      }
    });
  }

  /**
   * Clears only the seven view fields set in bind; the click listeners set there are left on the
   * views.
   */
  @Override public void unbind(T target) {
    target.mDoersRv = null;
    target.mSwipeRefreshLayout = null;
    target.mProgressBar = null;
    target.dateFilterValue = null;
    target.cityFilterValue = null;
    target.mainProgress = null;
    target.noItemsStub = null;
  }
}
