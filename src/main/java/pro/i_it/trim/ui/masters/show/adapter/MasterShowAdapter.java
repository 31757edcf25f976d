/*
 * Shows a list of DoerInfo entries as rows. Each row has an avatar, name, price and currency, star
 * rating, review count, distance, premium and professional badges, and up to three category icons.
 * Callers feed the adapter through update, setCurrency and setCurrentLocation. Three optional
 * callbacks listen to it: row clicks, a pager asked for more data near the end, and a show-user
 * callback fired as rows are bound. For premium rows, binding hides the stars and moves the review
 * count under the name through the Holder's constraint set.
 */
package pro.i_it.trim.ui.masters.show.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.retrofit.model.category.SubCategory;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.custom.StarsView;
import pro.i_it.trim.ui.masters.show.interfaces.IPagerListener;

import ua.raldara.trim.tools.image.ImageUtils;

public class MasterShowAdapter extends RecyclerView.Adapter<MasterShowAdapter.Holder> {

    private final Context context;
    private ArrayList<DoerInfo> data;
    /**
     * Empty until setCurrency is called, so rows show no currency label before then.
     */
    private String currency = "";
    private LatLng currentLocation;
    private IPagerListener pagerListener;
    /**
     * Holds the last result of pagerListener.onNext(); while true the pager is not asked again
     * until update resets it to false.
     */
    private boolean isFullDataLoaded;
    private IOnItemClickListener<DoerInfo> doerInfoIOnItemClickListener;
    private IOnItemClickListener<DoerInfo> onShowUserListener;

    public MasterShowAdapter(Context context) {
        this.context = context;
        LayoutInflater.from(context);
        data = new ArrayList<>();
        isFullDataLoaded = false;
    }


    @Override
    public MasterShowAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_master_info, parent, false);
        return new Holder(view);
    }

    /**
     * Replaces the whole list. When the new list is longer, the old rows are reported changed and
     * the extra ones inserted: going from 20 to 35 items gives changed(0, 20) and inserted(20,
     * 15). A shorter or equal list, or null (which empties the list), triggers a full refresh.
     */
    public void update(List<DoerInfo> doerList) {
        int from = data.size();
        isFullDataLoaded = false;
        data.clear();
        if (doerList != null) data.addAll(doerList);
        if (from < data.size()) {
            notifyItemRangeChanged(0, from);
            notifyItemRangeInserted(from, data.size() - from);
        } else
            notifyDataSetChanged();
    }

    public void setOnItemClickListener(IOnItemClickListener<DoerInfo> doerInfoIOnItemClickListener) {
        this.doerInfoIOnItemClickListener = doerInfoIOnItemClickListener;
    }

    public void setCurrentLocation(LatLng currentLocation) {
        this.currentLocation = currentLocation;
        // Only forces a redraw; rows take their distance from each DoerInfo in onBindViewHolder.
        notifyDataSetChanged();
    }

    public void setCurrency(String currency) {
        this.currency = currency;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DoerInfo doer = data.get(position);
        holder.name.setText(doer.getName());
        // Appending an empty string turns the price into a String for setText.
        holder.price.setText(doer.getPrice() + "");
        holder.rating.setStars(doer.getRating());
        holder.currency.setText(currency);
        // Premium rows hide the star rating, and setRatingEnabled rearranges the review label to
        // match.
        holder.setRatingEnabled(!doer.isPremium());
        holder.avatar.setImageURI(ImageUtils.buildAbsolutePhotoUrl(doer.getPhoto()));
        // Divides the distance by 1000 and formats it with one decimal in the default locale, so
        // 2345 is shown as 2.3.
        holder.range.setText(String.format("%.1f", (float) doer.getDistance() / 1000));
        holder.feedback.setText(context.getString(R.string.feedback_count,
                doer.getReviewsCount()));
        holder.premium.setVisibility(doer.isPremium() ? View.VISIBLE : View.GONE);
        holder.professional.setVisibility(!doer.isProfessional() ? View.GONE : View.VISIBLE);

        // The click reports the item and position captured when this row was bound, and does
        // nothing while no listener is set.
        holder.rootView.setOnClickListener(view -> {
            if (doerInfoIOnItemClickListener != null)
                doerInfoIOnItemClickListener.onClick(data.get(position), position);
        });

        // The pager is asked once the bound position is inside the last 50 rows. With 60 items
        // that starts at position 11, because 60 - 50 = 10 < 11. Once onNext returns true, no
        // further requests are made.
        if (!isFullDataLoaded && pagerListener != null && (data.size() - 50) < position)
            isFullDataLoaded = pagerListener.onNext();

        setSetCategory(holder.groups, data.get(position).getCategoryIds());

        // Reports the row before the bound one, and the last row when it is bound itself. Each
        // item is therefore reported when its successor binds, and the final item when it binds.
        // Rebinding the same rows reports them again.
        if (onShowUserListener != null && position - 1 >= 0)
            onShowUserListener.onClick(data.get(position - 1), position - 1);
        if (onShowUserListener != null && position == data.size() - 1)
            onShowUserListener.onClick(data.get(position), position);
        holder.itemView.invalidate();
    }

    /**
     * Fills the icon slots in order from the first categories. Slots past the list size, or every
     * slot when the list is null, are hidden: two categories with three slots hide slot 2.
     */
    public void setSetCategory(SimpleDraweeView[] group, List<SubCategory> category) {
        for (int i = 0; i < group.length; i++) {
            if (category == null || category.size() <= i) {
                group[i].setVisibility(View.GONE);
            } else {
                group[i].setVisibility(View.VISIBLE);
                group[i].setImageURI(ImageUtils.buildAbsolutePhotoUrl(category.get(i).getIcoPng()));
            }
        }
    }

    public void setPagerListener(IPagerListener pagerListener) {
        this.pagerListener = pagerListener;
    }

    public void setOnShowUserListener(IOnItemClickListener<DoerInfo> onShowUserListener) {
        this.onShowUserListener = onShowUserListener;
    }

    public class Holder extends RecyclerView.ViewHolder {
        @Bind(R.id.cell_master_info_avatar)
        protected SimpleDraweeView avatar;
        @Bind(R.id.cell_master_info_name)
        protected TextView name;
        @Bind(R.id.cell_master_info_rating)
        protected StarsView rating;
        @Bind(R.id.cell_master_info_feedback)
        protected TextView feedback;
        @Bind(R.id.cell_master_info_range)
        protected TextView range;
        @Bind(R.id.cell_master_info_avatar_crown)
        protected ImageView premium;
        @Bind(R.id.view_master_header_professional_ico)
        protected ImageView professional;
        @Bind(R.id.cell_master_info_price)
        protected TextView price;
        @Bind(R.id.cell_master_info_currency)
        protected TextView currency;
        @Bind(R.id.cell_master_info_data_container)
        ConstraintLayout infoDataContainer;
        /**
         * Has no binding annotation; the constructor sets it to the row's itemView, and it is used
         * for row clicks.
         */
        protected View rootView;
        @Bind({R.id.cell_master_info_group_1, R.id.cell_master_info_group_2, R.id.cell_master_info_group_3})
        protected SimpleDraweeView[] groups;

        public Holder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);
        }

        /**
         * Rebuilds the feedback label's constraints from a copy of the container's current ones.
         * With ratings hidden, the label sits under the name, aligned to its start. With ratings
         * shown, it sits after the stars' end, sharing their top and bottom. Both branches first
         * clear TOP, START and BOTTOM, which drops anchors left over when a recycled row switches
         * between the two cases.
         */
        public void setRatingEnabled(boolean enabled) {
            rating.setVisibility(enabled ? View.VISIBLE : View.GONE);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(infoDataContainer);

            if (!enabled) {
                constraintSet.clear(R.id.cell_master_info_feedback, ConstraintSet.TOP);
                constraintSet.clear(R.id.cell_master_info_feedback, ConstraintSet.START);
                constraintSet.clear(R.id.cell_master_info_feedback, ConstraintSet.BOTTOM);

                constraintSet.connect(R.id.cell_master_info_feedback, ConstraintSet.START, R.id.cell_master_info_name, ConstraintSet.START);
                constraintSet.connect(R.id.cell_master_info_feedback, ConstraintSet.TOP, R.id.cell_master_info_name, ConstraintSet.BOTTOM);
            } else {

                constraintSet.clear(R.id.cell_master_info_feedback, ConstraintSet.TOP);
                constraintSet.clear(R.id.cell_master_info_feedback, ConstraintSet.START);
                constraintSet.clear(R.id.cell_master_info_feedback, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.cell_master_info_feedback, ConstraintSet.BOTTOM, R.id.cell_master_info_rating, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.cell_master_info_feedback, ConstraintSet.START, R.id.cell_master_info_rating, ConstraintSet.END);
                constraintSet.connect(R.id.cell_master_info_feedback, ConstraintSet.TOP, R.id.cell_master_info_rating, ConstraintSet.TOP);

            }
            // Applying the set replaces the container's constraints; the edits above have no
            // effect until this call.
            infoDataContainer.setConstraintSet(constraintSet);
        }
    }

}
