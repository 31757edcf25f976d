package pro.i_it.trim.ui.my.records;

import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.ui.base.OnItemClickListener;

import ua.raldara.trim.network.response.notification.NotificationUser;
import ua.raldara.trim.storage.category.ILoaderCategoryImages;
import ua.raldara.trim.tools.image.ImageUtils;
import ua.raldara.trim.tools.text.FormateDate;
import ua.raldara.view.text.TrimSansTextView;

/**
 * Lists notifications for the doer side, one row per NotificationUser. Rows are styled from the
 * client who booked.
 */
public class DoerRecordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ILoaderCategoryImages{
    private LayoutInflater layoutInflater;
    private OnItemClickListener itemClickListener;
    private List<NotificationUser> notificationsList;

    private BitmapPool pool;

    /**
     * Keeps the caller's list itself. Changes to it show only after a notify call.
     */
    public DoerRecordsAdapter(final Context context, final List<NotificationUser> notificationsList,final OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
        this.layoutInflater = LayoutInflater.from(context);
        this.notificationsList = notificationsList;
        this.pool = Glide.get(context).getBitmapPool();
    }

    public void setItemClickListener(final OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new DoerRecordsAdapter.NotifHolder(layoutInflater.inflate(R.layout.doer_notifications_item, parent, false));
    }

    /**
     * Category image loads give no position, so all rows are rebound.
     */
    @Override
    public void downloadCategoryImageComplete() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        NotifHolder hold = (NotifHolder) holder;
        final NotificationUser notifications=notificationsList.get(position);

        // The name is set only for a non-empty client name, shown upper-cased. Otherwise it is
        // left empty.
        hold.name.setText("");
        if (notificationsList.get(position).getUser() != null) {
            if (notificationsList.get(position).getUser().getClientInfo() != null) {
                String name = notificationsList.get(position).getUser().getClientInfo().getName();
                if (name != null && name.length() > 0) {
                    hold.name.setText(name.toUpperCase());
                }
            }
        }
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

        // Missing client info or an empty photo path sets an empty URI. This clears any image left
        // from a recycled row.
        if (notifications.getUser() != null && notifications.getUser().getClientInfo()!= null&&
                notifications.getUser().getClientInfo().getPhoto() != null && notifications.getUser().getClientInfo().getPhoto().length() > 0) {
            hold.photo.setImageURI(ImageUtils.buildAbsolutePhotoUrl(notifications.getUser().getClientInfo().getPhoto()));
        } else {
            hold.photo.setImageURI("");
        }

        // Each branch sets background, text colour, shadow and the canceled label. Rebinding a
        // recycled row therefore fully replaces the other state.
        if (notifications.getIsRejected()) {
            hold.r_view.setBackgroundResource(R.drawable.shape_rect_gray_r5);
            hold.name.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color._black_35));
            hold.img_shadow.setBackgroundResource(R.drawable.shape_doer_notif_80);
            hold.canceled.setVisibility(View.VISIBLE);
        } else {
            hold.r_view.setBackgroundResource(R.drawable.shape_rect_accent_r5);

            hold.r_view.setBackgroundResource(R.drawable.shape_rect_accent_r5);
            hold.name.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color._white));
            hold.img_shadow.setBackgroundResource(R.drawable.shape_doer_notifications);

            hold.canceled.setVisibility(View.GONE);
        }
        // The unread marker follows the doer's viewed flag.
        if (notifications.isDoerViewed()) {
            hold.marker.setVisibility(View.GONE);
        } else {
            hold.marker.setVisibility(View.VISIBLE);
        }
        // Unlike the client adapter, every row gets the tag and the click listener, whatever data
        // it holds.
        hold.r_view.setTag(notifications);
        hold.r_view.setOnClickListener(clickView);
    }

    @Override
    public int getItemCount() {
        return notificationsList.size();
    }

    /**
     * Shared by all rows. It reads itemClickListener when clicked, so a later setItemClickListener
     * applies at once.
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
        @Bind(R.id.img_shadow)
        ImageView img_shadow;
        @Bind(R.id.name)
        TrimSansTextView name;
        @Bind(R.id.date_time)
        TextView date_time;
        @Bind(R.id.canceled)
        TextView canceled;
        @Bind(R.id.r_view)
        RelativeLayout r_view;
        @Bind(R.id.unread_marker)
        ImageView marker;

        public NotifHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
