/*
 * Shows a client's notifications in a RecyclerView, one row per NotificationUser, titled and
 * colored by a work category taken from the doer's info. onBindViewHolder fills the date, title,
 * background color, rejected state and unread marker, and stores the notification in the row's
 * tag. The shared clickView listener reads that tag back to open the order-notification details,
 * with the notification, user id, category and code 3 in the bundle. category() is the one lookup
 * from a notification into workCategoryHashMap, and both binding and clicks use it. When category
 * images finish loading, downloadCategoryImageComplete rebinds every row.
 */
package ua.raldara.trim.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import ua.raldara.trim.activity.MainActivity;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.network.response.notification.NotificationUser;
import ua.raldara.trim.service.pushnotification.GcmService;
import ua.raldara.trim.storage.category.ILoaderCategoryImages;
import ua.raldara.trim.tools.text.FormateDate;
import ua.raldara.view.text.TrimSansTextView;

public class ClientNotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ILoaderCategoryImages {

    /**
     * The constructor stores the caller's list reference, and getItemCount reads its size on each
     * call, so changes to it need a notify call to show.
     */
    private List<NotificationUser> notificationsList;
    /**
     * Source of the activity used to inflate rows, resolve colors and navigate on click.
     */
    private Fragment fragment;
    /**
     * Categories keyed by id. The category of every notification with doer info (the parent of
     * its first sub-category) must be in this map, because binding and clicks read from it
     * without a null check.
     */
    private HashMap <Integer, WorkCategory> workCategoryHashMap;

    public ClientNotificationsAdapter(Fragment fragment, List<NotificationUser> notificationsList, HashMap <Integer, WorkCategory> workCategoryHashMap) {
        this.fragment = fragment;
        this.notificationsList = notificationsList;
        this.workCategoryHashMap = workCategoryHashMap;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row gets the parent's layout params while RecyclerView adds
        // it to the list itself.
        return new NotifHolder(LayoutInflater.from(fragment.getActivity())
                .inflate(R.layout.client_notifications_item, parent, false));
    }

    @Override
    public void downloadCategoryImageComplete() {
        // Any row may use a category image, so every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotifHolder hold = (NotifHolder) holder;
        final NotificationUser notifications = notificationsList.get(position);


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

        // Name, color, rejected state, unread marker and click handler are only set for
        // notifications that have doer info; other rows have name, marker and click cleared.
        if (notifications.getDoerUser() != null && notifications.getDoerUser().getNotificationsDoerInfo() != null) {
            hold.name.setText(category(notifications).getTitle());
            if (notificationsList.size() > 0){
                // mutate() gives this row its own drawable state, so setting its color does not
                // recolor other rows whose background comes from the same resource. The cast
                // requires the row background to be a GradientDrawable.
                GradientDrawable drawable = (GradientDrawable)hold.r_view.getBackground().mutate();
                // Color.parseColor throws IllegalArgumentException if the category's background
                // string is not a color it can parse.
                drawable.setColor(Color.parseColor(category(notifications).getBackground()));
            }

            hold.photo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            notifications.getDoerUser().getNotificationsDoerInfo().getCategoryIds();

            // Both branches set the text color, the canceled label and the cancel overlay, so a
            // recycled row does not keep the rejected look of its previous notification.
            if (notifications.getIsRejected()) {
                hold.name.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color._black_35));

                hold.canceled.setVisibility(View.VISIBLE);
                hold.cancelView.setVisibility(View.VISIBLE);
            } else {
                hold.name.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color._white));
                hold.canceled.setVisibility(View.GONE);
                hold.cancelView.setVisibility(View.GONE);
            }
            // The marker stays visible until the client has viewed the notification.
            if (notifications.isClientViewed()){
                hold.marker.setVisibility(View.GONE);
            } else {
                hold.marker.setVisibility(View.VISIBLE);
            }
            // The shared listener finds the notification through this tag. The else branch clears
            // the tag and listener, so a recycled row without doer info is not clickable with a
            // stale notification.
            hold.r_view.setTag(notifications);
            hold.r_view.setOnClickListener(clickView);
        } else {
            hold.r_view.setTag(null);
            hold.r_view.setOnClickListener(null);
            hold.name.setText("");
            hold.marker.setVisibility(View.GONE);
        }
    }


    /**
     * One listener serves every row. It is only attached to rows with doer info, so category() has
     * the data it needs here.
     */
    View.OnClickListener clickView = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            final NotificationUser notification = (NotificationUser) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putParcelable("notificationUser", notification);
            bundle.putSerializable("user_id", notification.getUserId());
            bundle.putSerializable("category", (Serializable) category(notification));
            // The doer notifications list passes 2 under this key instead.
            bundle.putInt(GcmService.CODE_NOTIFICATION, 3);
            // Outside MainActivity, OneFragmentActivity opens the details.
            if (fragment.getActivity() instanceof MainActivity) {
                ((MainActivity) fragment.getActivity()).handleFragmentSwitching(FactoryFragment.ID.DETAILS_ORDER_NOTIFICATION, bundle);
            } else {
                OneFragmentActivity.start(fragment.getActivity(), FactoryFragment.ID.DETAILS_ORDER_NOTIFICATION, bundle);
            }

        }
    };

    /**
     * Follows the doer user to its doer info, takes the first entry of its category ids, and looks
     * up that entry's parent id in the map. For example, a first entry with parent id 5 returns
     * workCategoryHashMap.get(5). An empty category id list throws IndexOutOfBoundsException.
     */
    private WorkCategory category(NotificationUser n) {
        return workCategoryHashMap.get(n.getDoerUser().getNotificationsDoerInfo().getCategoryIds().get(0).getParentId());
    }

    @Override
    public int getItemCount() {
        // Counts every notification, including those without doer info, which are shown with an
        // empty name and no click handler.
        return notificationsList.size();
    }


    /**
     * Its fields are filled by ButterKnife in the constructor, through the generated ViewBinder
     * for this class.
     */
    class NotifHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.photo)
        ImageView photo;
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
            ButterKnife.bind(NotifHolder.this, itemView);
        }
    }
}
