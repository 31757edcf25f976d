package pro.i_it.trim.ui.my.records;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.ui.base.OnItemClickListener;

import ua.raldara.trim.network.response.notification.NotificationUser;
import ua.raldara.trim.storage.category.ILoaderCategoryImages;
import ua.raldara.trim.tools.image.ImageUtils;
import ua.raldara.trim.tools.text.FormateDate;
import ua.raldara.view.text.TrimSansTextView;

/**
 * Lists notifications for the client side, one row per NotificationUser. Rows are styled from the
 * doer who sent them.
 */
public class ClientRecordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ILoaderCategoryImages{
    private LayoutInflater layoutInflater;
    private OnItemClickListener itemClickListener;
    private List<NotificationUser> notificationsList;

    private HashMap<Integer,WorkCategory>workCategoryHashMap;

    /**
     * Keeps the caller's list itself. Later changes to it show only after a notify call on this
     * adapter.
     */
    public ClientRecordsAdapter(final Context context, final List<NotificationUser> notificationsList, final HashMap<Integer,WorkCategory>workCategoryHashMap, final OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
        this.layoutInflater = LayoutInflater.from(context);
        this.notificationsList = notificationsList;
        this.workCategoryHashMap=workCategoryHashMap;
    }

    public void setItemClickListener(final OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // viewType is ignored because every row uses one layout. attachToRoot is false because
        // RecyclerView adds the row itself.
        return new ClientRecordsAdapter.NotifHolder(layoutInflater.inflate(R.layout.client_notifications_item, parent, false));
    }
    /**
     * No position is known when category images finish loading, so every visible row is rebound.
     */
    @Override
    public void downloadCategoryImageComplete() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        NotifHolder hold = (NotifHolder) holder;
        final NotificationUser notifications=notificationsList.get(position);
        // Visibility is only ever switched on here, never back to GONE.
        if (notifications.getUser() != null || notifications.getDoerUser() != null) {
            hold.r_view.setVisibility(View.VISIBLE);
        }

        // A null or empty time, or one that fails to parse, leaves date_time empty.
        hold.date_time.setText("");
        if ((notifications.getTime() != null) && (notifications.getTime().length() > 0)) {
            Date date = null;
            try {
                date = FormateDate.changeForParseWithT().parse(notifications.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                hold.date_time.setText(FormateDate.getFormatDDMonthHH().format(date));
            }
        }

        // Name, photo, rejected styling, unread marker and the click tag are all set only when
        // doer info is present. Rows without it have name, marker and click cleared.
        if (notifications.getDoerUser() != null && notifications.getDoerUser().getNotificationsDoerInfo()!= null) {
            hold.name.setText(notifications.getDoerUser().getNotificationsDoerInfo().getName());
            if(notificationsList.size()>0){
                GradientDrawable background = (GradientDrawable) hold.r_view.getBackground();
            }

            notifications.getDoerUser().getNotificationsDoerInfo().getCategoryIds();

            hold.photo.setImageURI(ImageUtils.buildAbsolutePhotoUrl(notifications.getDoerUser().getNotificationsDoerInfo().getPhoto()));

            // Both branches set the colour and both cancel views, because a recycled holder may
            // still carry the other state.
            if (notifications.getIsRejected()) {
                hold.name.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color._black_35));
                hold.canceled.setVisibility(View.VISIBLE);
                hold.cancelView.setVisibility(View.VISIBLE);
            } else {
                hold.name.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color._white));
                hold.canceled.setVisibility(View.GONE);
                hold.cancelView.setVisibility(View.GONE);
            }
            // The unread marker follows the client's viewed flag. DoerRecordsAdapter uses the
            // doer's flag instead.
            if (notifications.isClientViewed()) {
                hold.marker.setVisibility(View.GONE);
            } else {
                hold.marker.setVisibility(View.VISIBLE);
            }
            // The tag lets the shared listener hand the row's NotificationUser to
            // itemClickListener through the clicked view.
            hold.r_view.setTag(notifications);
            hold.r_view.setOnClickListener(clickView);
        } else {
            hold.r_view.setTag(null);
            hold.r_view.setOnClickListener(null);
            hold.name.setText("");
            hold.marker.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return notificationsList.size();
    }

    /**
     * One listener serves all rows. It reads itemClickListener at click time, so
     * setItemClickListener takes effect for rows already bound.
     */
    View.OnClickListener clickView = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            itemClickListener.onItemClick(view);
        }
    };

    class NotifHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.photo)
        SimpleDraweeView photo;
        @Bind(R.id.name)
        TrimSansTextView name;
        @Bind(R.id.date_time)
        TextView date_time;
        @Bind(R.id.canceled)
        TextView canceled;
        @Bind(R.id.r_view)
        RelativeLayout r_view;
        @Bind(R.id.cancel_item)
        View cancelView;
        @Bind(R.id.unread_marker)
        ImageView marker;

        public NotifHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
