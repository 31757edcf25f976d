/*
 * Wires the DoerProfileEditFragment layout to the fragment's fields and click handlers. bind looks
 * up each view by id in the source, casts it to the field's type and stores it on the target, then
 * attaches a DebouncingOnClickListener that forwards taps to a target method. unbind clears the
 * same fields. bind must run after the layout is inflated and before any field is used. Several
 * views share one handler, so a text field and its icon open the same picker.
 */
package ua.raldara.trim.fragments.doer;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;

import mobi.lorviro.R;

import ua.raldara.trim.tools.text.MaskedEditText;
import ua.raldara.view.listscroll.ListScroll;

public class DoerProfileEditFragment$$ViewBinder<T extends DoerProfileEditFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws an exception carrying the description string when the id is
   * not in the layout, so every view listed here must exist in the inflated layout. The local view
   * is reused for each lookup, and each setOnClickListener call applies to the view found just
   * before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    // The location field is both stored and clickable, and taps go to handleLoactionSelection, the
    // same handler as the img_location icon below, so the field itself acts as a button that opens
    // the location screen.
    view = finder.findRequiredView(source, R.id.location, "field 'location' and method 'handleLoactionSelection'");
    target.location = finder.castView(view, R.id.location, "field 'location'");
    // DebouncingOnClickListener drops a second click that arrives before the first has finished
    // dispatching, so a double tap calls the handler once. The View argument is ignored because
    // each listener is tied to one target method.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.handleLoactionSelection();
        }
      });
    view = finder.findRequiredView(source, R.id.time_work, "field 'time_work' and method 'selectSchedule'");
    target.time_work = finder.castView(view, R.id.time_work, "field 'time_work'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectSchedule();
        }
      });
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    // Both et_category and img_category route to selectCategoryInDialog, so the category dialog
    // opens from either the text field or its icon.
    view = finder.findRequiredView(source, R.id.et_category, "field 'et_category' and method 'selectCategoryInDialog'");
    target.et_category = finder.castView(view, R.id.et_category, "field 'et_category'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectCategoryInDialog();
        }
      });
    view = finder.findRequiredView(source, R.id.comment, "field 'comment'");
    target.comment = finder.castView(view, R.id.comment, "field 'comment'");
    view = finder.findRequiredView(source, R.id.comment_service, "field 'comment_service'");
    target.comment_service = finder.castView(view, R.id.comment_service, "field 'comment_service'");
    view = finder.findRequiredView(source, R.id.tags, "field 'tags'");
    target.tags = finder.castView(view, R.id.tags, "field 'tags'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'img_back'");
    target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'");
    view = finder.findRequiredView(source, R.id.img_location, "field 'img_location' and method 'handleLoactionSelection'");
    target.img_location = finder.castView(view, R.id.img_location, "field 'img_location'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.handleLoactionSelection();
        }
      });
    view = finder.findRequiredView(source, R.id.img_category, "field 'img_category' and method 'selectCategoryInDialog'");
    target.img_category = finder.castView(view, R.id.img_category, "field 'img_category'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectCategoryInDialog();
        }
      });
    // Tapping the avatar image runs selectPicture, which either opens the photo picker or shows a
    // permission error.
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'selectPicture'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectPicture();
        }
      });
    // Field names here differ from the ids, as list_phones goes to scrollPhones; the id decides
    // which view is found, and the name only decides which field receives it.
    view = finder.findRequiredView(source, R.id.list_phones, "field 'scrollPhones'");
    target.scrollPhones = finder.castView(view, R.id.list_phones, "field 'scrollPhones'");
    view = finder.findRequiredView(source, R.id.list_service, "field 'scrollServices'");
    target.scrollServices = finder.castView(view, R.id.list_service, "field 'scrollServices'");
    view = finder.findRequiredView(source, R.id.list_tags, "field 'scrollTags'");
    target.scrollTags = finder.castView(view, R.id.list_tags, "field 'scrollTags'");
    view = finder.findRequiredView(source, R.id.l_comment, "field 'l_comment'");
    target.l_comment = finder.castView(view, R.id.l_comment, "field 'l_comment'");
    view = finder.findRequiredView(source, R.id.add_comment, "field 'add_comment' and method 'addComment'");
    target.add_comment = finder.castView(view, R.id.add_comment, "field 'add_comment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addComment();
        }
      });
    // client_profilel_back is stored as l_back and wired to the fragment's onBackPressed, which
    // forwards to the activity's back handling.
    view = finder.findRequiredView(source, R.id.client_profilel_back, "field 'l_back' and method 'onBackPressed'");
    target.l_back = finder.castView(view, R.id.client_profilel_back, "field 'l_back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onBackPressed();
        }
      });
    // l_click_leaving_at is only stored here; the fragment sets its click listener in initViews to
    // toggle the self-arrive switch.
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
    // l_done is kept as doneActionLayout because ok disables it while the profile is being sent,
    // and the failure callbacks enable it again.
    view = finder.findRequiredView(source, R.id.l_done, "field 'doneActionLayout' and method 'ok'");
    target.doneActionLayout = finder.castView(view, R.id.l_done, "field 'doneActionLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.ok();
        }
      });
    // add_phone, img_add_tag and add_service only get listeners; they have no field on the target,
    // so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.add_phone, "method 'addPhone'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addPhone();
        }
      });
    view = finder.findRequiredView(source, R.id.img_add_tag, "method 'addTag'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addTag();
        }
      });
    view = finder.findRequiredView(source, R.id.add_service, "method 'addService'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addService();
        }
      });
  }

  /**
   * Nulls every field set in bind so the fragment holds no views once its layout is gone; the
   * click listeners stay on the views and are not removed here.
   */
  @Override public void unbind(T target) {
    target.name = null;
    target.location = null;
    target.time_work = null;
    target.phone = null;
    target.address = null;
    target.et_category = null;
    target.comment = null;
    target.comment_service = null;
    target.tags = null;
    target.img_back = null;
    target.img_location = null;
    target.img_category = null;
    target.avatar = null;
    target.scrollPhones = null;
    target.scrollServices = null;
    target.scrollTags = null;
    target.l_comment = null;
    target.add_comment = null;
    target.l_back = null;
    target.l_click_leaving_at = null;
    target.l_swich_leaving_at = null;
    target.swich_leaving_at = null;
    target.selfArriveInputLayoutComment = null;
    target.selfArriveComment = null;
    target.doneActionLayout = null;
  }
}
