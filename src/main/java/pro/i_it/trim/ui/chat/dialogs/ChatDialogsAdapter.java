package pro.i_it.trim.ui.chat.dialogs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.retrofit.model.chat.ChatDialogModel;
import pro.i_it.trim.ui.masters.show.interfaces.IPagerListener;

import ua.raldara.trim.tools.image.ImageUtils;

/**
 * One row per dialog, showing the other participant's name and photo. A day header appears only on
 * the first row of each calendar day, and more pages are requested near the end of the list.
 */
public class ChatDialogsAdapter extends RecyclerView.Adapter<ChatDialogsAdapter.Holder> {

    private ArrayList<ChatDialogModel> data = new ArrayList<>();
    private IOnItemClickListener<ChatDialogModel> chatDialogModelIOnItemClickListener;
    private IPagerListener onNextLoading;
    /**
     * Compared with the sender id to decide which side of the dialog is the other user.
     */
    private long userId;
    private static final SimpleDateFormat DAY_SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat TIME_SIMPLE_DATE_FORMAT = new SimpleDateFormat("HH:mm");

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_chat_dialogs, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(ChatDialogsAdapter.Holder holder, final int position) {
        ChatDialogModel chat = data.get(position);
        // If the current user sent the last message, the recipient's photo is shown; otherwise the
        // sender's.
        holder.avatar.setImageURI(ImageUtils.buildAbsolutePhotoUrl(chat.getFromUserId() == userId ? chat.getToPhoto() : chat.getFromPhoto()));
        holder.message.setText(chat.getContent());
        holder.day.setText(DAY_SIMPLE_DATE_FORMAT.format(chat.getCreatedAt()));
        holder.name.setText(chat.getFromUserId() == userId ? chat.getToName() : chat.getFromName());
        holder.time.setText(TIME_SIMPLE_DATE_FORMAT.format(chat.getCreatedAt()));
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatDialogModelIOnItemClickListener != null) {
                    chatDialogModelIOnItemClickListener.onClick(data.get(position), position);
                }
            }
        });

        // Relies on rows being ordered by date. The header is hidden when the previous row falls
        // on the same calendar day.
        if(position>0 && checkEquals(chat.getCreatedAt(), data.get(position-1).getCreatedAt())){
            holder.day.setVisibility(View.GONE);
        } else {
            holder.day.setVisibility(View.VISIBLE);
            holder.day.setText(getDateText(holder.rootView.getContext(),chat.getCreatedAt()));
        }

        // request the next page when close to the end of the list
        if (onNextLoading != null) {
            // Fires once the bound row is among the last 10. With 25 rows, that means positions 16
            // to 24. Repeat calls are absorbed by the presenter's pending-page flag.
            if (data.size() - 10 < position) {
                onNextLoading.onNext();
            }
        }

        // The unread marker shows only for received messages that are not yet read.
        holder.status.setVisibility(chat.isRead()||chat.getFromUserId()==userId?View.INVISIBLE:View.VISIBLE);
    }

    /**
     * Returns "today", "yesterday" or a yyyy-MM-dd date. Yesterday is found by moving the message
     * date forward one day and comparing it with now, which also works across month and year ends.
     */
    private String getDateText(Context context,Date createdAt) {
        if(checkEquals(Calendar.getInstance().getTime(),createdAt)){
            return context.getString(R.string.today);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(createdAt);
            cal.add(Calendar.DAY_OF_MONTH,1);
            if(checkEquals(Calendar.getInstance().getTime(),cal.getTime())){
                return context.getString(R.string.yesterday);
            } else {
                return DAY_SIMPLE_DATE_FORMAT.format(createdAt);
            }
        }
    }

    /**
     * True when both dates fall on the same calendar day in the default time zone; the time of day
     * is ignored.
     */
    private boolean checkEquals(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);

        boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean sameDay = cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);

        return (sameYear && sameDay);
    }

    public void setChatDialogModelIOnItemClickListener(IOnItemClickListener<ChatDialogModel> chatDialogModelIOnItemClickListener) {
        this.chatDialogModelIOnItemClickListener = chatDialogModelIOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setOnNextLoading(IPagerListener onNextLoading) {
        this.onNextLoading = onNextLoading;
    }

    /**
     * A null list empties the adapter. The items are copied, so later changes to the caller's list
     * appear only after the next update.
     */
    public void update(List<ChatDialogModel> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private final View rootView;
        @Bind(R.id.cell_chat_dialog_day)
        protected TextView day;
        @Bind(R.id.cell_chat_dialog_name)
        protected TextView name;
        @Bind(R.id.cell_chat_dialog_time)
        protected TextView time;
        @Bind(R.id.cell_chat_dialog_message)
        protected TextView message;
        @Bind(R.id.cell_chat_dialog_status)
        protected ImageView status;
        @Bind(R.id.cell_chat_dialog_avatar)
        protected SimpleDraweeView avatar;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }
    }
}
