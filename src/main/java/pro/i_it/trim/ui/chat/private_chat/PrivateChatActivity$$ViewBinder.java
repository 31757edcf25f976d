/*
 * Connects the chat screen's layout to a PrivateChatActivity instance by finding each view by id,
 * casting it into the activity's fields and attaching click and text-change listeners that call
 * the activity's handler methods. bind must run after the activity's content view is set, because
 * every lookup goes through source. unbind later clears the view fields so the activity no longer
 * holds the views.
 */
package pro.i_it.trim.ui.chat.private_chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;

import mobi.lorviro.R;

public class PrivateChatActivity$$ViewBinder<T extends PrivateChatActivity> implements ViewBinder<T> {
  /**
   * Each findRequiredView call fails with an error naming the quoted field or method if the id is
   * absent from source. So every view listed here, including all fifteen attachment-slot views,
   * must exist in the layout.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_name, "field 'title'");
    target.title = finder.castView(view, R.id.view_master_full_profile_info_name, "field 'title'");
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_recycle, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.view_master_full_profile_info_recycle, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.view_chat_private_send, "field 'send' and method 'sendOnClick'");
    target.send = finder.castView(view, R.id.view_chat_private_send, "field 'send'");
    // The listener goes on the same view just stored in target.send. A tap on the send button
    // therefore reaches sendOnClick, with ButterKnife's debouncing dropping a repeat tap that
    // arrives before the previous one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.view_chat_private_edit_text, "field 'editText' and method 'onChatInputFieldTextChanged'");
    target.editText = finder.castView(view, R.id.view_chat_private_edit_text, "field 'editText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onChatInputFieldTextChanged(p0);
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.view_chat_private_send_layout, "field 'sendlayout'");
    target.sendlayout = finder.castView(view, R.id.view_chat_private_send_layout, "field 'sendlayout'");
    view = finder.findRequiredView(source, R.id.view_chat_private_edit_photo_attache, "method 'fileAttacheOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.fileAttacheOnClick();
      }
    });
    // The back and done views both call target.onBackPressed. That runs the activity's push-aware
    // back logic instead of the plain system back.
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_back, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.view_master_full_profile_info_done, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    // Finder.arrayOf keeps argument order, so image[0] through image[4] hold avatar images 1 to 5.
    // The activity relies on index i meaning the same attachment slot here and in imageMainLayout
    // and imageRemove.
    target.image = Finder.arrayOf(finder.<SimpleDraweeView>findRequiredView(source, R.id.cell_private_chat_avatar_image_1, "field 'image'"), finder.<SimpleDraweeView>findRequiredView(source, R.id.cell_private_chat_avatar_image_2, "field 'image'"), finder.<SimpleDraweeView>findRequiredView(source, R.id.cell_private_chat_avatar_image_3, "field 'image'"), finder.<SimpleDraweeView>findRequiredView(source, R.id.cell_private_chat_avatar_image_4, "field 'image'"), finder.<SimpleDraweeView>findRequiredView(source, R.id.cell_private_chat_avatar_image_5, "field 'image'"));
    target.imageMainLayout = Finder.arrayOf(finder.<RelativeLayout>findRequiredView(source, R.id.cell_private_chat_avatar_1_layout, "field 'imageMainLayout'"), finder.<RelativeLayout>findRequiredView(source, R.id.cell_private_chat_avatar_2_layout, "field 'imageMainLayout'"), finder.<RelativeLayout>findRequiredView(source, R.id.cell_private_chat_avatar_3_layout, "field 'imageMainLayout'"), finder.<RelativeLayout>findRequiredView(source, R.id.cell_private_chat_avatar_4_layout, "field 'imageMainLayout'"), finder.<RelativeLayout>findRequiredView(source, R.id.cell_private_chat_avatar_5_layout, "field 'imageMainLayout'"));
    target.imageRemove = Finder.arrayOf(finder.<ImageView>findRequiredView(source, R.id.cell_private_chat_avatar_image_1_remove, "field 'imageRemove'"), finder.<ImageView>findRequiredView(source, R.id.cell_private_chat_avatar_image_2_remove, "field 'imageRemove'"), finder.<ImageView>findRequiredView(source, R.id.cell_private_chat_avatar_image_3_remove, "field 'imageRemove'"), finder.<ImageView>findRequiredView(source, R.id.cell_private_chat_avatar_image_4_remove, "field 'imageRemove'"), finder.<ImageView>findRequiredView(source, R.id.cell_private_chat_avatar_image_5_remove, "field 'imageRemove'"));
  }

  /**
   * Only the bound fields are set to null. The click and text listeners stay attached to their
   * views and still refer to target.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.recyclerView = null;
    target.send = null;
    target.editText = null;
    target.sendlayout = null;
    target.image = null;
    target.imageMainLayout = null;
    target.imageRemove = null;
  }
}
