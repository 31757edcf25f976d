/*
 * Shows a private conversation in a RecyclerView, using one layout for messages sent by the stored
 * current user and another for messages from anyone else. update replaces the held list and
 * redraws it. getItemViewType compares each message's sender id with the user id read once in the
 * constructor, onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills
 * the row through the holder's bind. Binding also attaches the row's click callback and, close to
 * the end of the list, asks the pager listener for more messages.
 */
package pro.i_it.trim.ui.chat.private_chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.retrofit.model.chat.ChatMessageModel;
import pro.i_it.trim.ui.masters.show.interfaces.IPagerListener;

import ua.raldara.trim.tools.image.ImageUtils;

public class PrivateChatAdapter extends RecyclerView.Adapter<PrivateChatAdapter.BindableViewHolder<ChatMessageModel>> {

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder throws for any other value.
     */
    private static final int OUR_MESSAGE = 1;
    private static final int COLLOCUTOR_MESSAGE = 2;
    /**
     * Shared by both holders to print createdAt as year-month-day and 24-hour time, in the default
     * locale and time zone.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Adapter-owned list: update empties it and copies the caller's elements in, so later edits to
     * the caller's list are not shown until update runs again.
     */
    private List<ChatMessageModel> data = new ArrayList<>();

    private Context context;
    private IOnItemClickListener<ChatMessageModel> clickListener;
    private IPagerListener iPagerListener;
    private long currentUserId;

    /**
     * Reads the stored user's id once; the id is narrowed to int and then widened to long. A later
     * change of the stored user does not affect this adapter.
     */
    public PrivateChatAdapter () {
        this.currentUserId = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser().getId().intValue();
    }


    /**
     * A null argument leaves the list empty, and notifyDataSetChanged redraws every row.
     */
    public void update(List<ChatMessageModel> services) {
        data.clear();
        if (services != null) {
            data.addAll(services);
        }
        this.notifyDataSetChanged();
    }

    public void setClickListener(IOnItemClickListener<ChatMessageModel> listener) {
        clickListener = listener;
    }

    public void setPagerListener(IPagerListener listener) {
        iPagerListener = listener;
    }

    @Override
    public BindableViewHolder<ChatMessageModel> onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        BindableViewHolder<ChatMessageModel> holder;
        View view;
        if (viewType == OUR_MESSAGE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_chat_our_message, parent, false);
            holder = new OurMessageHolder(view);
        } else if (viewType == COLLOCUTOR_MESSAGE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_chat_collocutor_message, parent, false);
            holder = new CollocutorMessageHolder(view);
        } else {
            throw new RuntimeException("Unsupported view type");
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessageModel chatMessageModel = data.get(position);
        // The boxed sender id is compared with currentUserId, which is autoboxed to a Long; only
        // an equal id selects OUR_MESSAGE, and every other sender selects COLLOCUTOR_MESSAGE.
        boolean isOurMessage = chatMessageModel.getFromUserId().equals(currentUserId);
        return isOurMessage ? OUR_MESSAGE : COLLOCUTOR_MESSAGE;
    }

    @Override
    public void onBindViewHolder(BindableViewHolder<ChatMessageModel> holder, final int position) {
        final ChatMessageModel message = data.get(position);
        holder.bind(message);
        // A new listener is set on every bind, capturing this message and position, so a recycled
        // row reports the item it now shows; clicks do nothing while no click listener is set.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(message, position);
            }
        });
        // Ask for the next page once one of the last ten items is bound
        if (iPagerListener != null && data.size() - 10 < position) {
            // With 30 items, 30 - 10 = 20, so binding any position from 21 to 29 calls onNext, and
            // it does so again on each rebind of those rows.
            iPagerListener.onNext();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Common base so onBindViewHolder can call bind without knowing which layout the holder
     * inflated.
     */
    static abstract class BindableViewHolder<T> extends RecyclerView.ViewHolder {
        BindableViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(T model);
    }

    static class OurMessageHolder extends BindableViewHolder<ChatMessageModel> {
        @Bind(R.id.cell_private_chat_message)
        protected TextView message;

        @Bind(R.id.cell_private_chat_time)
        protected TextView time;

        @Bind(R.id.cell_private_chat_status)
        protected TextView status;

        @Bind(R.id.cell_private_chat_avatar_right)
        protected SimpleDraweeView userAvatar;

        @Bind({R.id.cell_private_chat_avatar_image_1, R.id.cell_private_chat_avatar_image_2,
                R.id.cell_private_chat_avatar_image_3, R.id.cell_private_chat_avatar_image_4,
                R.id.cell_private_chat_avatar_image_5})
        protected SimpleDraweeView[] image;

        OurMessageHolder(View itemView) {
            super(itemView);
            // Sets the @Bind fields before bind can use them.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(ChatMessageModel messageModel) {
            message.setText(messageModel.getContent());
            // A message with no text hides the text view, so only attachments and the time are
            // shown.
            message.setVisibility(messageModel.getContent().isEmpty() ? View.GONE : View.VISIBLE);
            userAvatar.setImageURI(ImageUtils.buildAbsolutePhotoUrl(messageModel.getFromPhoto()));

            // Slot i shows file name i and slots past the list are hidden; for example, two names
            // show image[0] and image[1] and hide image[2] to image[4]. At most five files appear.
            if (messageModel.getFileNames() != null && messageModel.getFileNames().size() > 0) {
                for (int i = 0; i < image.length; i++) {
                    image[i].setImageURI(messageModel.getFileNames().size() > i ? ImageUtils.buildAbsolutePhotoUrl(messageModel.getFileNames().get(i)) : "");
                    image[i].setVisibility(messageModel.getFileNames().size() > i ? View.VISIBLE : View.GONE);
                }
            } else {
                // With no files, all five slots are hidden.
                for (SimpleDraweeView view : image) {
                    view.setVisibility(View.GONE);
                }
            }
            time.setText(TIME_FORMAT.format(messageModel.getCreatedAt()));
            // The label is cleared for undelivered messages so a recycled row does not keep an
            // earlier label.
            status.setText(messageModel.isDelivered() ? "Доставлено" : "");
        }
    }

    /**
     * Works like OurMessageHolder, except that the avatar comes from the left avatar id and fills
     * collocutorAvatar.
     */
    static class CollocutorMessageHolder extends BindableViewHolder<ChatMessageModel> {
        @Bind(R.id.cell_private_chat_message)
        protected TextView message;

        @Bind(R.id.cell_private_chat_time)
        protected TextView time;

        @Bind(R.id.cell_private_chat_status)
        protected TextView status;

        @Bind(R.id.cell_private_chat_avatar_left)
        protected SimpleDraweeView collocutorAvatar;

        @Bind({R.id.cell_private_chat_avatar_image_1, R.id.cell_private_chat_avatar_image_2,
                R.id.cell_private_chat_avatar_image_3, R.id.cell_private_chat_avatar_image_4,
                R.id.cell_private_chat_avatar_image_5})
        protected SimpleDraweeView[] image;

        CollocutorMessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(ChatMessageModel messageModel) {
            message.setText(messageModel.getContent());
            message.setVisibility(messageModel.getContent().isEmpty() ? View.GONE : View.VISIBLE);
            collocutorAvatar.setImageURI(ImageUtils.buildAbsolutePhotoUrl(messageModel.getFromPhoto()));

            // Uses the same slot rule as OurMessageHolder: file i fills image[i], and the
            // remaining slots are hidden.
            if (messageModel.getFileNames() != null && messageModel.getFileNames().size() > 0) {
                for (int i = 0; i < image.length; i++) {
                    image[i].setImageURI(messageModel.getFileNames().size() > i ? ImageUtils.buildAbsolutePhotoUrl(messageModel.getFileNames().get(i)) : "");
                    image[i].setVisibility(messageModel.getFileNames().size() > i ? View.VISIBLE : View.GONE);
                }
            } else {
                for (SimpleDraweeView view : image) {
                    view.setVisibility(View.GONE);
                }
            }
            // The time comes from createdAt through the shared pattern, and the status label is
            // cleared when the message is not delivered.
            time.setText(TIME_FORMAT.format(messageModel.getCreatedAt()));
            status.setText(messageModel.isDelivered() ? "Доставлено" : "");
        }
    }
}
