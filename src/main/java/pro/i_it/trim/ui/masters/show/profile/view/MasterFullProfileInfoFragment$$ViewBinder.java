/*
 * Connects the fragment's protected view fields to the views of its inflated layout and wires four
 * of those views to the fragment's click handlers. bind must run after the layout exists; the
 * fragment calls it through ButterKnife.bind in onCreateView. Each step looks a view up by
 * resource id, stores it in the matching field, and for clickable views attaches a listener that
 * calls straight back into the fragment. unbind reverses the field assignments so the fragment
 * stops holding references to the views it no longer shows.
 */
package pro.i_it.trim.ui.masters.show.profile.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

/**
 * The type bound ties this binder to the fragment and its subclasses, so every target exposes the
 * protected fields assigned below; this class shares the fragment's package, which is what lets it
 * reach them.
 */
public class MasterFullProfileInfoFragment$$ViewBinder<T extends pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Uses the same two-step pattern for every view: findRequiredView fails with the quoted
   * description when the id is absent from source, and castView converts the result to the field's
   * declared type. A layout missing any one of these ids stops binding at that point.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; it only needs to live long enough to be cast and, for
    // clickable views, to receive a listener.
    View view;
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_header, "field 'topMasterInfo'");
    target.topMasterInfo = finder.castView(view, R.id.view_master_full_profile_info_header, "field 'topMasterInfo'");
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_status, "field 'status'");
    target.status = finder.castView(view, R.id.view_master_full_profile_info_status, "field 'status'");
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_services, "field 'service'");
    target.service = finder.castView(view, R.id.view_master_full_profile_info_services, "field 'service'");
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_contact_info, "field 'contactInfo'");
    target.contactInfo = finder.castView(view, R.id.view_master_full_profile_info_contact_info, "field 'contactInfo'");
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_gallery, "field 'gallery'");
    target.gallery = finder.castView(view, R.id.view_master_full_profile_info_gallery, "field 'gallery'");
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_feedback, "field 'feedback'");
    target.feedback = finder.castView(view, R.id.view_master_full_profile_info_feedback, "field 'feedback'");
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_last_feedback_1, "field 'lastFeedback1'");
    target.lastFeedback1 = finder.castView(view, R.id.view_master_full_profile_info_last_feedback_1, "field 'lastFeedback1'");
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_last_feedback_2, "field 'lastFeedback2'");
    target.lastFeedback2 = finder.castView(view, R.id.view_master_full_profile_info_last_feedback_2, "field 'lastFeedback2'");
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_last_feedback_3, "field 'lastFeedback3'");
    target.lastFeedback3 = finder.castView(view, R.id.view_master_full_profile_info_last_feedback_3, "field 'lastFeedback3'");
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_name, "field 'name'");
    target.name = finder.castView(view, R.id.view_master_full_profile_info_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_order_of_services, "field 'orderOfServices'");
    target.orderOfServices = finder.castView(view, R.id.view_master_full_profile_info_order_of_services, "field 'orderOfServices'");
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_order_of_services_layout, "field 'orderOfServicesLayout'");
    target.orderOfServicesLayout = finder.castView(view, R.id.view_master_full_profile_info_order_of_services_layout, "field 'orderOfServicesLayout'");
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_start_review, "field 'starsView'");
    target.starsView = finder.castView(view, R.id.view_master_full_profile_info_start_review, "field 'starsView'");
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_start_review_layout, "field 'starsViewLayout'");
    target.starsViewLayout = finder.castView(view, R.id.view_master_full_profile_info_start_review_layout, "field 'starsViewLayout'");
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_other_master, "field 'otherMaster'");
    target.otherMaster = finder.castView(view, R.id.view_master_full_profile_info_other_master, "field 'otherMaster'");
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_other_master_layout, "field 'otherMasterLayout'");
    target.otherMasterLayout = finder.castView(view, R.id.view_master_full_profile_info_other_master_layout, "field 'otherMasterLayout'");
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_message_layout, "field 'messageLayout'");
    target.messageLayout = finder.castView(view, R.id.view_master_full_profile_info_message_layout, "field 'messageLayout'");
    // The description names both the field and the method, so a missing id reports that the click
    // handler could not be wired either.
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_send_message, "field 'sendMessage' and method 'sendMessage'");
    target.sendMessage = finder.castView(view, R.id.view_master_full_profile_info_send_message, "field 'sendMessage'");
    // DebouncingOnClickListener drops a click that arrives before an earlier debounced click has
    // been released on the main thread, so a fast double tap calls sendMessage only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.sendMessage();
      }
    });
    // The edit icon and the three click targets below follow the same pattern: store the field,
    // then route debounced clicks to the named fragment method.
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_edit_profile, "field 'editProfile' and method 'editProfile'");
    target.editProfile = finder.castView(view, R.id.view_master_full_profile_info_edit_profile, "field 'editProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.editProfile();
      }
    });
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_bottom_button, "field 'bottomButton' and method 'bottomButtonOnClick'");
    target.bottomButton = finder.castView(view, R.id.view_master_full_profile_info_bottom_button, "field 'bottomButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.bottomButtonOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_create_client_profile, "field 'createClientProfile' and method 'createClientProfileOnClick'");
    target.createClientProfile = finder.castView(view, R.id.view_master_full_profile_info_create_client_profile, "field 'createClientProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.createClientProfileOnClick();
      }
    });
    // backButton is only stored here; the fragment sets its own click listener on it in
    // onViewCreated.
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_back, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.view_master_full_profile_info_back, "field 'backButton'");
  }

  /**
   * Sets all 22 fields that bind assigned back to null. This releases the fragment's references to
   * the views. It does not detach the click listeners that bind attached.
   */
  @Override
  public void unbind(T target) {
    target.topMasterInfo = null;
    target.status = null;
    target.service = null;
    target.contactInfo = null;
    target.gallery = null;
    target.feedback = null;
    target.lastFeedback1 = null;
    target.lastFeedback2 = null;
    target.lastFeedback3 = null;
    target.name = null;
    target.orderOfServices = null;
    target.orderOfServicesLayout = null;
    target.starsView = null;
    target.starsViewLayout = null;
    target.otherMaster = null;
    target.otherMasterLayout = null;
    target.messageLayout = null;
    target.sendMessage = null;
    target.editProfile = null;
    target.bottomButton = null;
    target.createClientProfile = null;
    target.backButton = null;
  }
}
