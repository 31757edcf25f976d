/*
 * Connects DrawerFragment's annotated fields and click methods to the views of an inflated drawer
 * layout. bind looks up each id in the source, casts the view to the field's declared type and
 * stores it on the target. For the four clickable ids it also installs a listener that calls the
 * target's handler method. unbind only nulls the fields; the click listeners stay on the views.
 */
package pro.i_it.trim.ui.main.drawer;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

// Generated code from Butter Knife. Do not modify!
public class DrawerFragment$$ViewBinder<T extends pro.i_it.trim.ui.main.drawer.DrawerFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails when the layout lacks that id, so the drawer layout must
   * contain every id looked up here. The description string names the field or method in that
   * failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, mobi.lorviro.R.id.drawer_main_recycle, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, mobi.lorviro.R.id.drawer_main_recycle, "field 'recyclerView'");
    view = finder.findRequiredView(source, mobi.lorviro.R.id.drawer_main_top_layout, "field 'topLayout'");
    target.topLayout = finder.castView(view, mobi.lorviro.R.id.drawer_main_top_layout, "field 'topLayout'");
    view = finder.findRequiredView(source, mobi.lorviro.R.id.drawer_main_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, mobi.lorviro.R.id.drawer_main_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, mobi.lorviro.R.id.drawer_main_name, "field 'name'");
    target.name = finder.castView(view, mobi.lorviro.R.id.drawer_main_name, "field 'name'");
    view = finder.findRequiredView(source, mobi.lorviro.R.id.drawer_main_id, "field 'id'");
    target.id = finder.castView(view, mobi.lorviro.R.id.drawer_main_id, "field 'id'");
    view = finder.findRequiredView(source, mobi.lorviro.R.id.drawer_main_licence, "field 'drawerLicenseItem' and method 'termOnClick'");
    target.drawerLicenseItem = finder.castView(view, mobi.lorviro.R.id.drawer_main_licence, "field 'drawerLicenseItem'");
    // Butter Knife's debouncing listener drops repeat clicks that arrive in quick succession, so
    // one tap reaches the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // castParam casts the clicked view to CheckedTextView, so termOnClick receives the
          // licence item itself.
          target.termOnClick(
            finder.<CheckedTextView>castParam(p0, "doClick", 0, "termOnClick", 0)
          );
        }
      });
    view = finder.findRequiredView(source, mobi.lorviro.R.id.drawer_main_auth_layout, "field 'authLayout'");
    target.authLayout = finder.castView(view, mobi.lorviro.R.id.drawer_main_auth_layout, "field 'authLayout'");
    view = finder.findRequiredView(source, mobi.lorviro.R.id.drawer_main_user_info_layout, "field 'infoLayout'");
    target.infoLayout = finder.castView(view, mobi.lorviro.R.id.drawer_main_user_info_layout, "field 'infoLayout'");
    // The exit layout is both a bound field and a click target, so it gets a field assignment and
    // a listener from the same lookup.
    view = finder.findRequiredView(source, mobi.lorviro.R.id.drawer_main_exit_layout, "field 'exitLayout' and method 'exitOnClick'");
    target.exitLayout = finder.castView(view, mobi.lorviro.R.id.drawer_main_exit_layout, "field 'exitLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.exitOnClick();
        }
      });
    view = finder.findRequiredView(source, mobi.lorviro.R.id.view_master_header_professional_ico, "field 'professional'");
    target.professional = finder.castView(view, mobi.lorviro.R.id.view_master_header_professional_ico, "field 'professional'");
    view = finder.findRequiredView(source, mobi.lorviro.R.id.view_master_header_avatar_crown, "field 'premium'");
    target.premium = finder.castView(view, mobi.lorviro.R.id.view_master_header_avatar_crown, "field 'premium'");
    // Login and registration are bound only as click targets, so no field is set and unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, mobi.lorviro.R.id.drawer_main_login, "method 'loginOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.loginOnClick();
        }
      });
    view = finder.findRequiredView(source, mobi.lorviro.R.id.drawer_main_registration, "method 'registrationOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.registrationOnClick();
        }
      });
  }

  /**
   * Clears every bound field so the fragment stops holding views after its layout is gone.
   * Listeners set in bind are not removed.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.topLayout = null;
    target.avatar = null;
    target.name = null;
    target.id = null;
    target.drawerLicenseItem = null;
    target.authLayout = null;
    target.infoLayout = null;
    target.exitLayout = null;
    target.professional = null;
    target.premium = null;
  }
}
