/*
 * Binds a DetailsOrderFragment to the views of its inflated layout. bind looks up each required id
 * in the source through the Finder, casts the view to the field's declared type and stores it on
 * the target. Four of those views also get click listeners that forward to methods on the target.
 * unbind later sets every stored field back to null. bind must run before the target touches any
 * of these fields.
 */
package ua.raldara.trim.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

import ua.raldara.roundedimageview.RoundedImageView;
import ua.raldara.view.listscroll.ListScroll;
import ua.raldara.view.text.TrimSansTextView;

/**
 * Works on any subclass of DetailsOrderFragment, because the type parameter only needs to expose
 * the same package-visible fields and methods.
 */
public class DetailsOrderFragment$$ViewBinder<T extends ua.raldara.trim.fragments.DetailsOrderFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if an id is missing from the source, findRequiredView fails at once
   * rather than leaving a field null. The quoted text names the field or method and is used only
   * in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines finds the view, then casts it to the field's type and assigns it. A
    // layout view of the wrong class fails at the cast step, with the same description.
    view = finder.findRequiredView(source, R.id.img_back, "field 'img_back'");
    target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'");
    view = finder.findRequiredView(source, R.id.img_delete, "field 'img_delete'");
    target.img_delete = finder.castView(view, R.id.img_delete, "field 'img_delete'");
    view = finder.findRequiredView(source, R.id.l_services, "field 'l_services'");
    target.l_services = finder.castView(view, R.id.l_services, "field 'l_services'");
    view = finder.findRequiredView(source, R.id.l_tool, "field 'l_tool'");
    target.l_tool = finder.castView(view, R.id.l_tool, "field 'l_tool'");
    view = finder.findRequiredView(source, R.id.l_detail_background, "field 'l_detail_background'");
    target.l_detail_background = finder.castView(view, R.id.l_detail_background, "field 'l_detail_background'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tv_user_name'");
    target.tv_user_name = finder.castView(view, R.id.tv_user_name, "field 'tv_user_name'");
    view = finder.findRequiredView(source, R.id.tv_user_id, "field 'tv_user_id'");
    target.tv_user_id = finder.castView(view, R.id.tv_user_id, "field 'tv_user_id'");
    view = finder.findRequiredView(source, R.id.tv_category, "field 'tv_category'");
    target.tv_category = finder.castView(view, R.id.tv_category, "field 'tv_category'");
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'tv_comment'");
    target.tv_comment = finder.castView(view, R.id.tv_comment, "field 'tv_comment'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.list_phones, "field 'listPhones'");
    target.listPhones = finder.castView(view, R.id.list_phones, "field 'listPhones'");
    view = finder.findRequiredView(source, R.id.l_avatar, "field 'l_avatar'");
    target.l_avatar = finder.castView(view, R.id.l_avatar, "field 'l_avatar'");
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
    target.imgAvatar = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
    // This view is both stored as lDelete and made clickable. Its description therefore names the
    // field and the isRejected handler.
    view = finder.findRequiredView(source, R.id.l_delete, "field 'lDelete' and method 'isRejected'");
    target.lDelete = finder.castView(view, R.id.l_delete, "field 'lDelete'");
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession. A fast
    // double tap will not open the reject confirmation twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.isRejected();
        }
      });
    view = finder.findRequiredView(source, R.id.canceled, "field 'canceled'");
    target.canceled = finder.castView(view, R.id.canceled, "field 'canceled'");
    // Tapping the profile row calls target.profile(), which decides which full-profile screen to
    // open.
    view = finder.findRequiredView(source, R.id.r_profile, "field 'r_profile' and method 'profile'");
    target.r_profile = finder.castView(view, R.id.r_profile, "field 'r_profile'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.profile();
        }
      });
    view = finder.findRequiredView(source, R.id.l_address, "field 'l_address'");
    target.l_address = finder.castView(view, R.id.l_address, "field 'l_address'");
    // The location icon calls showUserOnGoogleMaps(). That method uses whatever map action the
    // fragment prepared while filling in the address.
    view = finder.findRequiredView(source, R.id.img_location, "field 'img_location' and method 'showUserOnGoogleMaps'");
    target.img_location = finder.castView(view, R.id.img_location, "field 'img_location'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.showUserOnGoogleMaps();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
    view = finder.findRequiredView(source, R.id.tv_need_arrive, "field 'tv_need_arrive'");
    target.tv_need_arrive = finder.castView(view, R.id.tv_need_arrive, "field 'tv_need_arrive'");
    view = finder.findRequiredView(source, R.id.tv_address_comment, "field 'tv_address_comment'");
    target.tv_address_comment = finder.castView(view, R.id.tv_address_comment, "field 'tv_address_comment'");
    // This id is bound only to a click handler and not to a field. That is why unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'onBackPressed'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onBackPressed();
        }
      });
  }

  /**
   * Clears the same fields in the same order as bind assigns them. This keeps the fragment from
   * holding onto views after its view hierarchy is gone.
   */
  @Override public void unbind(T target) {
    target.img_back = null;
    target.img_delete = null;
    target.l_services = null;
    target.l_tool = null;
    target.l_detail_background = null;
    target.tv_user_name = null;
    target.tv_user_id = null;
    target.tv_category = null;
    target.tv_comment = null;
    target.tv_time = null;
    target.tv_date = null;
    target.listPhones = null;
    target.l_avatar = null;
    target.imgAvatar = null;
    target.lDelete = null;
    target.canceled = null;
    target.r_profile = null;
    target.l_address = null;
    target.img_location = null;
    target.tv_address = null;
    target.tv_need_arrive = null;
    target.tv_address_comment = null;
  }
}
