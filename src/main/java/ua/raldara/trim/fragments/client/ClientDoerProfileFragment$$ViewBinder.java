/*
 * Connects the profile fragment's fields and click handlers to its inflated layout. bind looks up
 * each view by id, casts it to the field's type and stores it on the target. It also attaches
 * click listeners that call the target's menu, favor and back methods. unbind clears the stored
 * views again, so the fields are only usable between the two calls.
 */
package ua.raldara.trim.fragments.client;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class ClientDoerProfileFragment$$ViewBinder<T extends ua.raldara.trim.fragments.client.ClientDoerProfileFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup reuses the one local view, so a listener must be attached before the next
   * findRequiredView overwrites it.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView throw, and the quoted text names the field in that
    // error, so the layout must contain every id listed here.
    view = finder.findRequiredView(source, R.id.header_1, "field 'header_1'");
    target.header_1 = finder.castView(view, R.id.header_1, "field 'header_1'");
    view = finder.findRequiredView(source, R.id.header_2, "field 'header_2'");
    target.header_2 = finder.castView(view, R.id.header_2, "field 'header_2'");
    // The tv_title view is stored in the client_name field; the description names the field, not
    // the id.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'client_name'");
    target.client_name = finder.castView(view, R.id.tv_title, "field 'client_name'");
    // l_menu is both a bound field and a click source, so one lookup serves the field and the
    // listener.
    view = finder.findRequiredView(source, R.id.l_menu, "field 'l_menu' and method 'menu'");
    target.l_menu = finder.castView(view, R.id.l_menu, "field 'l_menu'");
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // opens the popup menu once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menu();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_client_id, "field 'tv_client_id'");
    target.tv_client_id = finder.castView(view, R.id.tv_client_id, "field 'tv_client_id'");
    view = finder.findRequiredView(source, R.id.tv_country_city, "field 'tv_country_city'");
    target.tv_country_city = finder.castView(view, R.id.tv_country_city, "field 'tv_country_city'");
    view = finder.findRequiredView(source, R.id.tv_category, "field 'tv_category'");
    target.tv_category = finder.castView(view, R.id.tv_category, "field 'tv_category'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'img_back'");
    target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'");
    view = finder.findRequiredView(source, R.id.img_menu, "field 'img_menu'");
    target.img_menu = finder.castView(view, R.id.img_menu, "field 'img_menu'");
    view = finder.findRequiredView(source, R.id.r_favor, "field 'r_favor' and method 'favor'");
    target.r_favor = finder.castView(view, R.id.r_favor, "field 'r_favor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favor();
      }
    });
    view = finder.findRequiredView(source, R.id.img_favor, "field 'img_favor'");
    target.img_favor = finder.castView(view, R.id.img_favor, "field 'img_favor'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.scroll, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll, "field 'scrollView'");
    // This view has a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.header_1 = null;
    target.header_2 = null;
    target.client_name = null;
    target.l_menu = null;
    target.tv_client_id = null;
    target.tv_country_city = null;
    target.tv_category = null;
    target.img_back = null;
    target.img_menu = null;
    target.r_favor = null;
    target.img_favor = null;
    target.avatar = null;
    target.pager = null;
    target.tabs = null;
    target.scrollView = null;
  }
}
