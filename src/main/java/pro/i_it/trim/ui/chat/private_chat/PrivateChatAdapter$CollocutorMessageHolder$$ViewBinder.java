/*
 * Connects the views of a collocutor message cell to the fields of a
 * PrivateChatAdapter.CollocutorMessageHolder, and bind and unbind are the only two operations.
 * bind looks up each required view by resource id under source, casts it to the field's type and
 * assigns it; the five attachment image views go into one array. The holder's constructor calls
 * ButterKnife.bind, which reaches this class, so the fields are set before the holder's own bind
 * reads them.
 */
package pro.i_it.trim.ui.chat.private_chat;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import mobi.lorviro.R;

public class PrivateChatAdapter$CollocutorMessageHolder$$ViewBinder<T extends PrivateChatAdapter.CollocutorMessageHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each description string names the field in the error ButterKnife raises when the id is
     * absent under source, and castView reuses it if the found view has the wrong type.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cell_private_chat_message, "field 'message'");
        target.message = finder.castView(view, R.id.cell_private_chat_message, "field 'message'");
        view = finder.findRequiredView(source, R.id.cell_private_chat_time, "field 'time'");
        target.time = finder.castView(view, R.id.cell_private_chat_time, "field 'time'");
        view = finder.findRequiredView(source, R.id.cell_private_chat_status, "field 'status'");
        target.status = finder.castView(view, R.id.cell_private_chat_status, "field 'status'");
        view = finder.findRequiredView(source, R.id.cell_private_chat_avatar_left, "field 'collocutorAvatar'");
        target.collocutorAvatar = finder.castView(view, R.id.cell_private_chat_avatar_left, "field 'collocutorAvatar'");
        // Array order follows image_1 to image_5, so index i is the slot the holder fills from the
        // message's i-th file name.
        target.image = ButterKnife.Finder.arrayOf(finder.<SimpleDraweeView>findRequiredView(source, R.id.cell_private_chat_avatar_image_1, "field 'image'"), finder.<SimpleDraweeView>findRequiredView(source, R.id.cell_private_chat_avatar_image_2, "field 'image'"), finder.<SimpleDraweeView>findRequiredView(source, R.id.cell_private_chat_avatar_image_3, "field 'image'"), finder.<SimpleDraweeView>findRequiredView(source, R.id.cell_private_chat_avatar_image_4, "field 'image'"), finder.<SimpleDraweeView>findRequiredView(source, R.id.cell_private_chat_avatar_image_5, "field 'image'"));
    }

    /**
     * Drops every view reference the holder was given, so the holder no longer points at the
     * views.
     */
    @Override
    public void unbind(T target) {
        target.message = null;
        target.time = null;
        target.status = null;
        target.collocutorAvatar = null;
        target.image = null;
    }
}
