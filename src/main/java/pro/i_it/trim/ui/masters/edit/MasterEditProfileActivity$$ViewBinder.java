/*
 * Wires the profile edit screen's layout to its activity. bind finds each view by resource id,
 * stores it in the matching field of the target, and attaches click or checked-change listeners
 * that forward to the target's handler methods. unbind clears those fields again. bind must run
 * after the layout is set, because every lookup is required and fails when a view is absent.
 * Several views get listeners but no field, so unbind does not touch them, and it leaves every
 * listener attached to its view.
 */
package pro.i_it.trim.ui.masters.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

/**
 Class provide get ref by xml id
 */
public class MasterEditProfileActivity$$ViewBinder<T extends MasterEditProfileActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * finder resolves each view from source by id. The third string argument only describes the
     * binding for the error raised when a required view is missing. The one local view is reused
     * for each lookup, so each listener below is set on the view just found.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The name field has no handler, so it is only looked up and then cast to its field type.
        view = finder.findRequiredView(source, R.id.name, "field 'name'");

        // castView casts to the declared field type, EditText here, so a layout view of another
        // type fails at bind time rather than later.
        target.name = finder.castView(view, R.id.name, "field 'name'");
        // The location text and the location icon further down both call handleLoacationSelection,
        // so tapping either starts the same selection flow.
        view = finder.findRequiredView(source, R.id.location, "field 'location' and method 'handleLoacationSelection'");
        target.location = finder.castView(view, R.id.location, "field 'location'");
        // DebouncingOnClickListener drops a click that follows another too quickly, so a double
        // tap runs the handler once. target is final so the anonymous listener can reach it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.handleLoacationSelection();
            }
        });
        // time_work opens the schedule picker on tap instead of being bound to a text handler.
        view = finder.findRequiredView(source, R.id.time_work, "field 'time_work' and method 'selectSchedule'");
        target.time_work = finder.castView(view, R.id.time_work, "field 'time_work'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.selectSchedule();
            }
        });
        view = finder.findRequiredView(source, R.id.email, "field 'email'");
        target.email = finder.castView(view, R.id.email, "field 'email'");
        view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
        target.phone = finder.castView(view, R.id.phone, "field 'phone'");
        view = finder.findRequiredView(source, R.id.address, "field 'address'");
        target.address = finder.castView(view, R.id.address, "field 'address'");
        view = finder.findRequiredView(source, R.id.et_category, "field 'et_category'");
        target.et_category = finder.castView(view, R.id.et_category, "field 'et_category'");
        view = finder.findRequiredView(source, R.id.comment_service, "field 'comment_service'");
        target.comment_service = finder.castView(view, R.id.comment_service, "field 'comment_service'");
        view = finder.findRequiredView(source, R.id.tags, "field 'tags'");
        target.tags = finder.castView(view, R.id.tags, "field 'tags'");
        view = finder.findRequiredView(source, R.id.img_back, "field 'img_back'");
        target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'");
        // Second route into handleLoacationSelection, from the icon beside the location field.
        view = finder.findRequiredView(source, R.id.img_location, "field 'img_location' and method 'handleLoacationSelection'");
        target.img_location = finder.castView(view, R.id.img_location, "field 'img_location'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.handleLoacationSelection();
            }
        });
        view = finder.findRequiredView(source, R.id.img_category, "field 'img_category'");
        target.img_category = finder.castView(view, R.id.img_category, "field 'img_category'");
        // A tap on the avatar goes to avatarOnClick, and the field also lets the activity load
        // images into it.
        view = finder.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'avatarOnClick'");
        target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.avatarOnClick();
            }
        });
        // From here through list_tags the views are stored only, and the activity gives them
        // adapters later.
        view = finder.findRequiredView(source, R.id.doer_profile_edit_phones_rv, "field 'phonesRecycler'");
        target.phonesRecycler = finder.castView(view, R.id.doer_profile_edit_phones_rv, "field 'phonesRecycler'");
        view = finder.findRequiredView(source, R.id.list_service, "field 'scrollServices'");
        target.scrollServices = finder.castView(view, R.id.list_service, "field 'scrollServices'");
        view = finder.findRequiredView(source, R.id.list_subcategory, "field 'scrollSubcategory'");
        target.scrollSubcategory = finder.castView(view, R.id.list_subcategory, "field 'scrollSubcategory'");
        view = finder.findRequiredView(source, R.id.list_tags, "field 'scrollTags'");
        target.scrollTags = finder.castView(view, R.id.list_tags, "field 'scrollTags'");
        // add_comment is kept as a field and also clicked, and its handler hides it while showing
        // the comment input.
        view = finder.findRequiredView(source, R.id.add_comment, "field 'add_comment' and method 'chowComment'");
        target.add_comment = finder.castView(view, R.id.add_comment, "field 'add_comment'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.chowComment();
            }
        });
        // The back layout's handler may open the login screen before finishing, depending on an
        // intent flag.
        view = finder.findRequiredView(source, R.id.client_profilel_back, "field 'l_back' and method 'back'");
        target.l_back = finder.castView(view, R.id.client_profilel_back, "field 'l_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.back();
            }
        });
        // The six views of the two toggles get no listeners here; the activity sets click
        // listeners on the l_click layouts itself in initSwitch.
        view = finder.findRequiredView(source, R.id.l_click_enroll_in_app, "field 'l_click_enroll_in_app'");
        target.l_click_enroll_in_app = finder.castView(view, R.id.l_click_enroll_in_app, "field 'l_click_enroll_in_app'");
        view = finder.findRequiredView(source, R.id.l_swich_enroll_in_app, "field 'l_swich_enroll_in_app'");
        target.l_swich_enroll_in_app = finder.castView(view, R.id.l_swich_enroll_in_app, "field 'l_swich_enroll_in_app'");
        view = finder.findRequiredView(source, R.id.swich_enroll_in_app, "field 'swich_enroll_in_app'");
        target.swich_enroll_in_app = finder.castView(view, R.id.swich_enroll_in_app, "field 'swich_enroll_in_app'");
        view = finder.findRequiredView(source, R.id.l_click_leaving_at, "field 'l_click_leaving_at'");
        target.l_click_leaving_at = finder.castView(view, R.id.l_click_leaving_at, "field 'l_click_leaving_at'");
        view = finder.findRequiredView(source, R.id.l_swich_leaving_at, "field 'l_swich_leaving_at'");
        target.l_swich_leaving_at = finder.castView(view, R.id.l_swich_leaving_at, "field 'l_swich_leaving_at'");
        view = finder.findRequiredView(source, R.id.swich_leaving_at, "field 'swich_leaving_at'");
        target.swich_leaving_at = finder.castView(view, R.id.swich_leaving_at, "field 'swich_leaving_at'");
        view = finder.findRequiredView(source, R.id.self_arrive_input_layout_comment, "field 'selfArriveInputLayoutComment'");
        target.selfArriveInputLayoutComment = finder.castView(view, R.id.self_arrive_input_layout_comment, "field 'selfArriveInputLayoutComment'");
        view = finder.findRequiredView(source, R.id.self_arrive_comment, "field 'selfArriveComment'");
        target.selfArriveComment = finder.castView(view, R.id.self_arrive_comment, "field 'selfArriveComment'");
        // l_done is stored because the activity shows or hides it from onCheck.
        view = finder.findRequiredView(source, R.id.l_done, "field 'doneActionLayout' and method 'done'");
        target.doneActionLayout = finder.castView(view, R.id.l_done, "field 'doneActionLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.done();
            }
        });
        // r_category gets a debounced listener here, but the activity later sets its own listener
        // on the same view in initViews, and a view keeps only one click listener.
        view = finder.findRequiredView(source, R.id.r_category, "field 'category' and method 'categoryOnClick'");
        target.category = finder.castView(view, R.id.r_category, "field 'category'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.categoryOnClick();
            }
        });
        // The social link fields are stored only, and the activity attaches a prefix-keeping text
        // watcher to each of them.
        view = finder.findRequiredView(source, R.id.instagram, "field 'instogram'");
        target.instogram = finder.castView(view, R.id.instagram, "field 'instogram'");
        view = finder.findRequiredView(source, R.id.facebook, "field 'facebook'");
        target.facebook = finder.castView(view, R.id.facebook, "field 'facebook'");
        view = finder.findRequiredView(source, R.id.vk, "field 'vk'");
        target.vk = finder.castView(view, R.id.vk, "field 'vk'");
        view = finder.findRequiredView(source, R.id.comment_text_layout, "field 'comment_text_layout'");
        target.comment_text_layout = finder.castView(view, R.id.comment_text_layout, "field 'comment_text_layout'");
        view = finder.findRequiredView(source, R.id.comment_text, "field 'commentText'");
        target.commentText = finder.castView(view, R.id.comment_text, "field 'commentText'");
        view = finder.findRequiredView(source, R.id.doer_profile_toolbar_title, "field 'toolbarTitle'");
        target.toolbarTitle = finder.castView(view, R.id.doer_profile_toolbar_title, "field 'toolbarTitle'");
        view = finder.findRequiredView(source, R.id.doer_profile_edit_license_parent_layout, "field 'licenseLayout'");
        target.licenseLayout = finder.castView(view, R.id.doer_profile_edit_license_parent_layout, "field 'licenseLayout'");
        view = finder.findRequiredView(source, R.id.phones_item_input_layout, "field 'phoneInputLayout'");
        target.phoneInputLayout = finder.castView(view, R.id.phones_item_input_layout, "field 'phoneInputLayout'");
        // The remaining bindings are method-only: the views get listeners but are kept in no
        // field, so unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.activity_login_licence_check, "method 'onCheck'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Unlike the click listeners this one is not debounced, so every checked change is
            // forwarded.
            @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
                // castParam casts the first callback argument to CheckBox for onCheck, and the
                // extra arguments only describe a failed cast.
                target.onCheck(finder.<CheckBox>castParam(p0, "onCheckedChanged", 0, "onCheck", 0));
            }
        });
        view = finder.findRequiredView(source, R.id.add_phone, "method 'addPhone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.addPhone();
            }
        });
        view = finder.findRequiredView(source, R.id.doer_profile_edit_license_layout, "method 'termOnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.termOnClick();
            }
        });
        // The tag button's handler reads the tags field, passes it on and clears it.
        view = finder.findRequiredView(source, R.id.img_add_tag, "method 'addTag'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.addTag();
            }
        });
        // The service button forwards to addService, which hands off to the presenter.
        view = finder.findRequiredView(source, R.id.add_service, "method 'addService'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.addService();
            }
        });
    }

    /**
     * Sets every stored view field back to null so the target no longer holds the views, while
     * listeners stay on the views and method-only bindings are untouched.
     */
    @Override public void unbind(T target) {
        target.name = null;
        target.location = null;
        target.time_work = null;
        target.email = null;
        target.phone = null;
        target.address = null;
        target.et_category = null;
        target.comment_service = null;
        target.tags = null;
        target.img_back = null;
        target.img_location = null;
        target.img_category = null;
        target.avatar = null;
        target.phonesRecycler = null;
        target.scrollServices = null;
        target.scrollSubcategory = null;
        target.scrollTags = null;
        target.add_comment = null;
        target.l_back = null;
        target.l_click_enroll_in_app = null;
        target.l_swich_enroll_in_app = null;
        target.swich_enroll_in_app = null;
        target.l_click_leaving_at = null;
        target.l_swich_leaving_at = null;
        target.swich_leaving_at = null;
        target.selfArriveInputLayoutComment = null;
        target.selfArriveComment = null;
        target.doneActionLayout = null;
        target.category = null;
        target.instogram = null;
        target.facebook = null;
        target.vk = null;
        target.comment_text_layout = null;
        target.commentText = null;
        target.toolbarTitle = null;
        target.licenseLayout = null;
        target.phoneInputLayout = null;
    }
}
