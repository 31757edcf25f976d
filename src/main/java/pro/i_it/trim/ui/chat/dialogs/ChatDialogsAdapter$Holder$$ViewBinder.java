package pro.i_it.trim.ui.chat.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import mobi.lorviro.R;

/**
 * Binds the six views of a chat dialog cell to ChatDialogsAdapter.Holder. Every id must exist in
 * the cell layout: findRequiredView fails on a missing view, and castView fails on a view of
 * another type.
 */
public class ChatDialogsAdapter$Holder$$ViewBinder<T extends ChatDialogsAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.cell_chat_dialog_day, "field 'day'");
    target.day = (TextView) finder.castView(view, R.id.cell_chat_dialog_day, "field 'day'");
    view = (View) finder.findRequiredView(source, R.id.cell_chat_dialog_name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.cell_chat_dialog_name, "field 'name'");
    view = (View) finder.findRequiredView(source, R.id.cell_chat_dialog_time, "field 'time'");
    target.time = (TextView) finder.castView(view, R.id.cell_chat_dialog_time, "field 'time'");
    view = (View) finder.findRequiredView(source, R.id.cell_chat_dialog_message, "field 'message'");
    target.message = (TextView) finder.castView(view, R.id.cell_chat_dialog_message, "field 'message'");
    view = (View) finder.findRequiredView(source, R.id.cell_chat_dialog_status, "field 'status'");
    target.status = (ImageView) finder.castView(view, R.id.cell_chat_dialog_status, "field 'status'");
    view = (View) finder.findRequiredView(source, R.id.cell_chat_dialog_avatar, "field 'avatar'");
    target.avatar = (SimpleDraweeView) finder.castView(view, R.id.cell_chat_dialog_avatar, "field 'avatar'");
  }

  /**
   * Clears every view reference on unbind, so the holder no longer refers to the cell's views.
   */
  @Override public void unbind(T target) {
    target.day = null;
    target.name = null;
    target.time = null;
    target.message = null;
    target.status = null;
    target.avatar = null;
  }
}
