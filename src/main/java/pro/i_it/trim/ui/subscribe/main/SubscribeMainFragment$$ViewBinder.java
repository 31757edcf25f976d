/*
 * Connects SubscribeMainFragment's layout to the fragment. bind looks up the avatar, name, id,
 * both status labels and both status icons and stores them in the target's fields. It then sets
 * debounced click listeners that forward taps on the drawer button and the premium and
 * professional layouts to the fragment's handlers. unbind nulls the seven view fields but leaves
 * the listeners on the views.
 */
package pro.i_it.trim.ui.subscribe.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class SubscribeMainFragment$$ViewBinder<T extends SubscribeMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView throws if its id is missing from the inflated view, so the layout must
    // contain all ten ids used here.
    view = finder.findRequiredView(source, R.id.view_subscribe_main_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.view_subscribe_main_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.view_subscribe_main_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.view_subscribe_main_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.view_subscribe_main_id, "field 'userId'");
    target.userId = finder.castView(view, R.id.view_subscribe_main_id, "field 'userId'");
    view = finder.findRequiredView(source, R.id.view_subscribe_main_premium, "field 'premium'");
    target.premium = finder.castView(view, R.id.view_subscribe_main_premium, "field 'premium'");
    view = finder.findRequiredView(source, R.id.view_subscribe_main_professional, "field 'professional'");
    target.professional = finder.castView(view, R.id.view_subscribe_main_professional, "field 'professional'");
    view = finder.findRequiredView(source, R.id.view_subscribe_main_premium_ico, "field 'premiumIco'");
    target.premiumIco = finder.castView(view, R.id.view_subscribe_main_premium_ico, "field 'premiumIco'");
    view = finder.findRequiredView(source, R.id.view_subscribe_main_professional_ico, "field 'professionalIco'");
    target.professionalIco = finder.castView(view, R.id.view_subscribe_main_professional_ico, "field 'professionalIco'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, which keeps a double tap from
    // running the handler twice.
    view = finder.findRequiredView(source, R.id.view_subscribe_main_drawer, "method 'drawerOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.drawerOnClick();
      }
    });
    // The tap target is the whole professional layout, not just its label or icon.
    view = finder.findRequiredView(source, R.id.view_subscribe_main_professional_layout, "method 'professionalOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.professionalOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.view_subscribe_main_premium_layout, "method 'premiumOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.premiumOnClick();
      }
    });
  }

  /**
   * Clears the references after the view is gone; the click listeners on those views are left in
   * place.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.userName = null;
    target.userId = null;
    target.premium = null;
    target.professional = null;
    target.premiumIco = null;
    target.professionalIco = null;
  }
}
