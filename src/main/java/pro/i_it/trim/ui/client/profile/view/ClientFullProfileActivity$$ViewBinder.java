/*
 * Wires a ClientFullProfileActivity to its inflated layout. bind looks up each view by resource
 * id, casts it into the matching activity field and attaches click handlers that forward to the
 * activity's methods; unbind drops the field references again. It has to run after the layout is
 * set, because every lookup is required and fails when the id is absent. The string passed with
 * each lookup only names the field or method in the error raised for a missing view.
 */
package pro.i_it.trim.ui.client.profile.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class ClientFullProfileActivity$$ViewBinder<T extends ClientFullProfileActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Assigns thirteen fields and four click handlers in one pass; the activity reaches this through
   * ButterKnife.bind(this) in its onCreate.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null, so a layout missing any of these ids
    // fails here rather than later with a null field; castView then converts the view to the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.view_client_header_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.view_client_header_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.view_client_full_profile_info_name, "field 'name'");
    target.name = finder.castView(view, R.id.view_client_full_profile_info_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.view_client_header_id, "field 'id'");
    target.id = finder.castView(view, R.id.view_client_header_id, "field 'id'");
    view = finder.findRequiredView(source, R.id.view_client_full_profile_info_location, "field 'location'");
    target.location = finder.castView(view, R.id.view_client_full_profile_info_location, "field 'location'");
    view = finder.findRequiredView(source, R.id.view_client_full_profile_info_address, "field 'address'");
    target.address = finder.castView(view, R.id.view_client_full_profile_info_address, "field 'address'");
    view = finder.findRequiredView(source, R.id.view_client_full_profile_info_address_comment, "field 'addressComment'");
    target.addressComment = finder.castView(view, R.id.view_client_full_profile_info_address_comment, "field 'addressComment'");
    view = finder.findRequiredView(source, R.id.view_client_full_profile_info_phones, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.view_client_full_profile_info_phones, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.view_client_full_profile_info_edit, "field 'edit' and method 'edit'");
    target.edit = finder.castView(view, R.id.view_client_full_profile_info_edit, "field 'edit'");
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap does not run edit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.edit();
      }
    });
    view = finder.findRequiredView(source, R.id.view_client_full_profile_info_change_profile_type, "field 'changeProfile' and method 'changeRole'");
    target.changeProfile = finder.castView(view, R.id.view_client_full_profile_info_change_profile_type, "field 'changeProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.changeRole();
      }
    });
    view = finder.findRequiredView(source, R.id.view_client_full_profile_info_setup_master_full_layout, "field 'setupMasterLayout'");
    target.setupMasterLayout = finder.castView(view, R.id.view_client_full_profile_info_setup_master_full_layout, "field 'setupMasterLayout'");
    view = finder.findRequiredView(source, R.id.view_client_full_profile_info_address_layout, "field 'addressLayout'");
    target.addressLayout = finder.castView(view, R.id.view_client_full_profile_info_address_layout, "field 'addressLayout'");
    view = finder.findRequiredView(source, R.id.view_client_header_id_layout, "field 'idLayout'");
    target.idLayout = finder.castView(view, R.id.view_client_header_id_layout, "field 'idLayout'");
    // The back view gets a field, so the activity can set its icon, and also a click handler that
    // runs the same onBackPressed used by the system back key.
    view = finder.findRequiredView(source, R.id.view_client_full_profile_info_back, "field 'backButton' and method 'onBackPressed'");
    target.backButton = finder.castView(view, R.id.view_client_full_profile_info_back, "field 'backButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onBackPressed();
      }
    });
    // This layout is looked up only for its click handler and has no field, which is why unbind
    // does not clear it; it is a different id from setupMasterLayout.
    view = finder.findRequiredView(source, R.id.view_client_full_profile_info_setup_master_layout, "method 'setUpMaster'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.setUpMaster();
      }
    });
  }

  /**
   * Nulls every field that bind assigned, so the activity no longer holds its views; the listeners
   * stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.name = null;
    target.id = null;
    target.location = null;
    target.address = null;
    target.addressComment = null;
    target.recyclerView = null;
    target.edit = null;
    target.changeProfile = null;
    target.setupMasterLayout = null;
    target.addressLayout = null;
    target.idLayout = null;
    target.backButton = null;
  }
}
