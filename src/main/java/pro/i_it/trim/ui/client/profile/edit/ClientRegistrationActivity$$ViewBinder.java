/*
 * Connects ClientRegistrationActivity to its layout and routes its clicks. bind finds each
 * required view by id, casts it to the type of the matching field and stores it on the target.
 * Views with handlers get listeners that call the activity's methods. The location field and its
 * icon both open location selection, and the license checkbox reports changes to onCheck. unbind
 * reverses only the field assignments.
 */
package pro.i_it.trim.ui.client.profile.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class ClientRegistrationActivity$$ViewBinder<T extends ClientRegistrationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per bind, in the order shown. Each view is looked up in source, which is the
   * activity for an activity binding. A view that is both a field and a click target is fetched
   * once; the same View reference is then cast into the field and given the listener.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when the id is absent from the
    // inflated layout, so any layout change that drops one of these ids fails here at bind time.
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.comment, "field 'comment'");
    target.comment = finder.castView(view, R.id.comment, "field 'comment'");
    // The description mentions both the field and the handler because this one view is stored and
    // also given a click listener.
    view = finder.findRequiredView(source, R.id.location, "field 'location' and method 'handleLocationSelection'");
    target.location = finder.castView(view, R.id.location, "field 'location'");
    // DebouncingOnClickListener filters out rapid repeat clicks, so a double tap does not open
    // location selection twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.handleLocationSelection();
      }
    });
    view = finder.findRequiredView(source, R.id.img_back, "field 'img_back'");
    target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'");
    // The icon calls the same handler as the location field, so tapping either the text or the
    // image starts the same selection screen.
    view = finder.findRequiredView(source, R.id.img_location, "field 'img_location' and method 'handleLocationSelection'");
    target.img_location = finder.castView(view, R.id.img_location, "field 'img_location'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.handleLocationSelection();
      }
    });
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'avatarOnClick'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.avatarOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.doer_profile_edit_phones_rv, "field 'phonesRecycler'");
    target.phonesRecycler = finder.castView(view, R.id.doer_profile_edit_phones_rv, "field 'phonesRecycler'");
    view = finder.findRequiredView(source, R.id.l_comment, "field 'l_comment'");
    target.l_comment = finder.castView(view, R.id.l_comment, "field 'l_comment'");
    view = finder.findRequiredView(source, R.id.add_comment, "field 'add_comment' and method 'addComment'");
    target.add_comment = finder.castView(view, R.id.add_comment, "field 'add_comment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addComment();
      }
    });
    view = finder.findRequiredView(source, R.id.l_done, "field 'doneActionLayout' and method 'done'");
    target.doneActionLayout = finder.castView(view, R.id.l_done, "field 'doneActionLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.done();
      }
    });
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.client_profile_toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.client_profile_toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.client_profile_edit_license_parent_layout, "field 'licenseParentLayout'");
    target.licenseParentLayout = finder.castView(view, R.id.client_profile_edit_license_parent_layout, "field 'licenseParentLayout'");
    // The checkbox is bound only for its listener, so no field receives it and unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.activity_login_licence_check, "method 'onCheck'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // castParam casts the CompoundButton argument to CheckBox for onCheck; if the cast fails,
        // the error names the listener and handler parameter positions.
        target.onCheck(finder.<CheckBox>castParam(p0, "onCheckedChanged", 0, "onCheck", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.client_profilel_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.client_profile_edit_license_layout, "method 'termOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.termOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.add_phone, "method 'addPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addPhone();
      }
    });
  }

  /**
   * Clears only the fields that bind set. Views bound just for listeners (back, license row, add
   * phone, checkbox) have no field, so nothing is reset for them.
   */
  @Override public void unbind(T target) {
    target.name = null;
    target.phone = null;
    target.address = null;
    target.comment = null;
    target.location = null;
    target.img_back = null;
    target.img_location = null;
    target.avatar = null;
    target.phonesRecycler = null;
    target.l_comment = null;
    target.add_comment = null;
    target.doneActionLayout = null;
    target.email = null;
    target.toolbarTitle = null;
    target.licenseParentLayout = null;
  }
}
