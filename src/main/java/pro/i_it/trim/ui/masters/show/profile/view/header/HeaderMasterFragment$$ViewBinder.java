/*
 * Binds a HeaderMasterFragment's annotated fields to views in its inflated layout and routes two
 * icon clicks to its handlers. `bind` looks up each view by id, casts it to the field's type and
 * stores it on the target. `unbind` clears those references so the views can be released. `bind`
 * must run before the fragment touches any bound field.
 */
package pro.i_it.trim.ui.masters.show.profile.view.header;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;

import mobi.lorviro.R;

public class HeaderMasterFragment$$ViewBinder<T extends HeaderMasterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, so a layout missing any of
    // these views fails at bind time rather than later with a null field.
    view = finder.findRequiredView(source, R.id.view_master_header_id, "field 'userId'");
    target.userId = finder.castView(view, R.id.view_master_header_id, "field 'userId'");
    view = finder.findRequiredView(source, R.id.view_master_header_id_layout, "field 'userIdLayout'");
    target.userIdLayout = finder.castView(view, R.id.view_master_header_id_layout, "field 'userIdLayout'");
    view = finder.findRequiredView(source, R.id.view_master_header_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.view_master_header_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.view_master_header_background, "field 'background'");
    target.background = finder.castView(view, R.id.view_master_header_background, "field 'background'");
    view = finder.findRequiredView(source, R.id.view_master_header_avatar_crown, "field 'premiumIco'");
    target.premiumIco = finder.castView(view, R.id.view_master_header_avatar_crown, "field 'premiumIco'");
    view = finder.findRequiredView(source, R.id.view_master_header_professional_ico, "field 'professionalIco'");
    target.professionalIco = finder.castView(view, R.id.view_master_header_professional_ico, "field 'professionalIco'");
    // The same view serves both as the coverIco field and as the click source for coverOnClick, so
    // the listener is attached to the just-found view before `view` is reassigned.
    view = finder.findRequiredView(source, R.id.view_master_header_cover_ico, "field 'coverIco' and method 'coverOnClick'");
    target.coverIco = finder.castView(view, R.id.view_master_header_cover_ico, "field 'coverIco'");
    // DebouncingOnClickListener drops further clicks until the main thread has handled the current
    // one, so a double tap calls coverOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.coverOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.view_master_header_message_icon, "field 'messageIco' and method 'messageOnClick'");
    target.messageIco = finder.castView(view, R.id.view_master_header_message_icon, "field 'messageIco'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.messageOnClick();
      }
    });
    // The array keeps the order group_1, group_2, group_3. setCategory fills slots by index, so
    // the first distinct category icon always lands in group_1.
    target.group = ButterKnife.Finder.arrayOf(finder.<SimpleDraweeView> findRequiredView(source, R.id.view_master_header_avatar_group_1, "field 'group'"), finder.<SimpleDraweeView> findRequiredView(source, R.id.view_master_header_avatar_group_2, "field 'group'"), finder.<SimpleDraweeView> findRequiredView(source, R.id.view_master_header_avatar_group_3, "field 'group'"));
  }

  /**
   * Only the field references are cleared. The click listeners stay on the views, which are
   * dropped along with the layout.
   */
  @Override public void unbind(T target) {
    target.userId = null;
    target.userIdLayout = null;
    target.avatar = null;
    target.background = null;
    target.premiumIco = null;
    target.professionalIco = null;
    target.coverIco = null;
    target.messageIco = null;
    target.group = null;
  }
}
