/*
 * Connects the fragment's layout to its fields. bind looks up each view by id in the given source,
 * casts it to the field's type and stores it on the target, and hooks three of those views to
 * click handlers on the target. unbind clears the same fields, so bind must run against the
 * inflated layout before the fragment touches any of them.
 */
package ua.raldara.trim.fragments.doer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import ua.raldara.roundedimageview.RoundedImageView;
import ua.raldara.svg.ImageSVG;
import ua.raldara.view.text.TrimSansTextView;

public class DoerClientProfileFragment$$ViewBinder<T extends DoerClientProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Layout ids and field names differ in several places, as here where tv_title fills
    // client_name. The quoted text only names the field in the failure message when a required
    // view is absent or of the wrong type.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'client_name'");
    target.client_name = finder.castView(view, R.id.tv_title, "field 'client_name'");
    view = finder.findRequiredView(source, R.id.client_id, "field 'client_id'");
    target.client_id = finder.castView(view, R.id.client_id, "field 'client_id'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    // r_favor is both stored and wired to handleFavoAction, so the description names both the
    // field and the method.
    view = finder.findRequiredView(source, R.id.r_favor, "field 'r_favor' and method 'handleFavoAction'");
    target.r_favor = finder.castView(view, R.id.r_favor, "field 'r_favor'");
    // The debouncing listener ignores further taps until the main thread has run again after a
    // handled click, so a quick double tap calls handleFavoAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.handleFavoAction();
      }
    });
    view = finder.findRequiredView(source, R.id.img_favor, "field 'img_favor'");
    target.img_favor = finder.castView(view, R.id.img_favor, "field 'img_favor'");
    view = finder.findRequiredView(source, R.id.country_city, "field 'locationInfo'");
    target.locationInfo = finder.castView(view, R.id.country_city, "field 'locationInfo'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'img_back'");
    target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'");
    view = finder.findRequiredView(source, R.id.img_delete, "field 'img_delete'");
    target.img_delete = finder.castView(view, R.id.img_delete, "field 'img_delete'");
    view = finder.findRequiredView(source, R.id.client_profilel_back, "field 'backListener' and method 'back'");
    target.backListener = finder.castView(view, R.id.client_profilel_back, "field 'backListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.l_delete, "field 'menuListener' and method 'handleMenu'");
    target.menuListener = finder.castView(view, R.id.l_delete, "field 'menuListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.handleMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.client_param, "field 'paramsLayout'");
    target.paramsLayout = finder.castView(view, R.id.client_param, "field 'paramsLayout'");
  }

  /**
   * Releases the view references held by the fragment; the click listeners stay attached to the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.client_name = null;
    target.client_id = null;
    target.avatar = null;
    target.r_favor = null;
    target.img_favor = null;
    target.locationInfo = null;
    target.img_back = null;
    target.img_delete = null;
    target.backListener = null;
    target.menuListener = null;
    target.paramsLayout = null;
  }
}
