/*
 * Shows a doer's notifications in a RecyclerView, one row per NotificationUser. Each row has the
 * client's upper-case name, the date, a circular client photo or placeholder, rejected styling and
 * an unread marker. onBindViewHolder sets each of these on every bind, then stores the
 * notification in the row's tag. The shared clickView listener reads the tag back and opens the
 * order-notification details with the notification, user id and code 2, through MainActivity or
 * OneFragmentActivity. Every row is clickable, and no category map is involved. When category
 * images finish loading, downloadCategoryImageComplete rebinds every row.
 */
package ua.raldara.trim.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import mobi.lorviro.R;

import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import ua.raldara.trim.activity.MainActivity;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.notification.NotificationUser;
import ua.raldara.trim.service.pushnotification.GcmService;
import ua.raldara.trim.storage.category.ILoaderCategoryImages;
import ua.raldara.trim.tools.text.FormateDate;
import ua.raldara.view.text.TrimSansTextView;

public class DoerNotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ILoaderCategoryImages {

    private List<NotificationUser> notificationsList;
    /**
     * Glide's bitmap pool, read from the fragment's context at construction and used by each
     * circle-crop transformation.
     */
    private BitmapPool pool;
    private Fragment fragment;

    public DoerNotificationsAdapter(Fragment fragment, List<NotificationUser> notificationsList) {
        this.fragment = fragment;
        this.notificationsList = notificationsList;
        this.pool = Glide.get(fragment.getContext()).getBitmapPool();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row gets the parent's layout params while RecyclerView adds
        // it to the list itself.
        return new NotifHolder(LayoutInflater.from(fragment.getActivity())
                .inflate(R.layout.doer_notifications_item, parent, false));
    }

    @Override
    public void downloadCategoryImageComplete() {
        // Rebinds every row once category images have finished downloading.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotifHolder hold = (NotifHolder) holder;
        final NotificationUser notifications = notificationsList.get(position);

        // Assumes a user always has client info. An empty name leaves the row's name empty.
        hold.name.setText("");
        if (notificationsList.get(position).getUser() != null) {
            String user = notificationsList.get(position).getUser().getClientInfo().getName();
            if (user != null && user.length() > 0) {
                hold.name.setText(user.toUpperCase());
            }
        }
        // Only ever sets VISIBLE; this method never hides the row, so it keeps whatever visibility
        // the layout or an earlier bind gave it.
        if (notifications.getUser() != null || notifications.getDoerUser() != null) {
            hold.r_view.setVisibility(View.VISIBLE);
        }

        // A missing or empty time leaves the date text empty.
        hold.date_time.setText("");
        if (notifications.getTime() != null && notifications.getTime().length() > 0) {
            Date date = null;

            try {
                // The time string is parsed with the format from changeForParseWithT and shown
                // with the one from getFormatDDMonthHH.
                date = FormateDate.changeForParseWithT().parse(notifications.getTime());

            } catch (ParseException e) {
                e.printStackTrace();
                // A time that does not parse leaves the date text empty.
            }
            if (date != null) {
                hold.date_time.setText(FormateDate.getFormatDDMonthHH().format(date));
            }
        }

        // The photo path is appended to UserApi.BASE_URL. Without a path, the placeholder goes
        // through the same circle transform, so every row's image is round. Both branches start a
        // load into hold.photo, which replaces any earlier request on a recycled row.
        if (notifications.getUser() != null && notifications.getUser().getClientInfo().getPhoto() != null
                && notifications.getUser().getClientInfo().getPhoto().length() > 0) {

            // DiskCacheStrategy.RESULT caches only the transformed image on disk.
            Glide.with(fragment).load(UserApi.BASE_URL + notifications.getUser().getClientInfo().getPhoto())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .bitmapTransform(new CropCircleTransformation(pool))
                    .into(hold.photo);
        } else {
            Glide.with(fragment).load(R.drawable.mister_doer)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .bitmapTransform(new CropCircleTransformation(pool))
                    .into(hold.photo);
        }

        // Each branch sets the background, text color, shadow and canceled label, so a recycled
        // row does not keep the previous notification's rejected style.
        if (notifications.getIsRejected()) {
            hold.r_view.setBackgroundResource(R.drawable.shape_rect_gray_r5);
            hold.name.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color._black_35));
            hold.img_shadow.setBackgroundResource(R.drawable.shape_doer_notif_80);
            hold.canceled.setVisibility(View.VISIBLE);
        } else {
            hold.r_view.setBackgroundResource(R.drawable.shape_rect_accent_r5);
            hold.r_view.setBackgroundResource(R.drawable.shape_rect_accent_r5);
            hold.name.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color._white));
            hold.img_shadow.setBackgroundResource(R.drawable.shape_doer_notifications);
            hold.canceled.setVisibility(View.GONE);
        }
        // Uses the doer's viewed flag; the marker stays visible until the doer has viewed the
        // notification.
        if (notifications.isDoerViewed()) {
            hold.marker.setVisibility(View.GONE);
        } else {
            hold.marker.setVisibility(View.VISIBLE);
        }

        // Every row gets its notification as tag and the shared listener, since the click handler
        // needs no category.
        hold.r_view.setTag(notifications);
        hold.r_view.setOnClickListener(clickView);
    }

    /**
     * The bundle carries the notification and user id but no category, unlike the client list's
     * bundle.
     */
    View.OnClickListener clickView = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Bundle bundle = new Bundle();
            NotificationUser notification = (NotificationUser) v.getTag();
            bundle.putParcelable("notificationUser", notification);
            bundle.putSerializable("user_id", notification.getUserId());
            // The client notifications list passes 3 under this key instead.
            bundle.putInt(GcmService.CODE_NOTIFICATION, 2);
            // Outside MainActivity, OneFragmentActivity opens the details.
            if (fragment.getActivity() instanceof MainActivity) {
                ((MainActivity) fragment.getActivity()).handleFragmentSwitching(FactoryFragment.ID.DETAILS_ORDER_NOTIFICATION, bundle);
            } else {
                OneFragmentActivity.start(fragment.getActivity(), FactoryFragment.ID.DETAILS_ORDER_NOTIFICATION, bundle);
            }

        }
    };

    @Override
    public int getItemCount() {
        // Reads the stored list's current size, so list changes show after a notify call.
        return notificationsList.size();
    }

    /**
     * Its fields are filled by ButterKnife in the constructor, through the generated ViewBinder
     * for this class.
     */
    class NotifHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.photo)
        ImageView photo;
        @Bind(R.id.img_shadow)
        ImageView img_shadow;
        @Bind(R.id.name)
        TrimSansTextView name;
        @Bind(R.id.r_view)
        RelativeLayout r_view;
        @Bind(R.id.date_time)
        TextView date_time;
        @Bind(R.id.canceled)
        TextView canceled;
        @Bind(R.id.unread_marker)
        ImageView marker;

        public NotifHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(NotifHolder.this, itemView);
        }
    }
}
