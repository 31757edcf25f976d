/*
 * Connects SelectScheduleFragment to its inflated layout. Each required view is looked up by id in
 * source, and the two ListScroll lists and the back image are stored in the fragment's fields. The
 * back row and the done button are wired to back() and ok() through debouncing click listeners.
 * bind must run before the fragment uses those fields; unbind clears the three fields but leaves
 * the click listeners on the views.
 */
package ua.raldara.trim.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import ua.raldara.view.listscroll.ListScroll;

public class SelectScheduleFragment$$ViewBinder<T extends SelectScheduleFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_schedule, "field 'list_schedule'");
    target.list_schedule = finder.castView(view, R.id.list_schedule, "field 'list_schedule'");
    view = finder.findRequiredView(source, R.id.even_schedule, "field 'even_schedule'");
    target.even_schedule = finder.castView(view, R.id.even_schedule, "field 'even_schedule'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // The back handler is attached to client_profilel_back, a different view from the img_back
    // stored in imgBack.
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.l_done, "method 'ok'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ok();
      }
    });
  }

  @Override public void unbind(T target) {
    target.list_schedule = null;
    target.even_schedule = null;
    target.imgBack = null;
  }
}
