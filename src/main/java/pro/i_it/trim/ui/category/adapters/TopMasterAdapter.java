/*
 * Shows top masters in a RecyclerView, one cell per DoerInfo, with avatar, name, review count,
 * premium or rating badge, professional mark and up to three category icons. update replaces the
 * list and redraws it. setClickListener and setOnShowDoerListener attach optional callbacks, and
 * each is checked for null before use. Binding a row also reports masters to the show listener, so
 * it learns which entries have been reached while scrolling.
 */
package pro.i_it.trim.ui.category.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.retrofit.model.category.SubCategory;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

import ua.raldara.trim.tools.image.ImageUtils;

public class TopMasterAdapter extends RecyclerView.Adapter<TopMasterAdapter.Holder> {

    private final Context context;

    private ArrayList<DoerInfo> data;

    /**
     * Called with the master and its position when a cell is tapped.
     */
    private IOnItemClickListener<DoerInfo> doerInfoOnItemClickListener;

    /**
     * Told which masters have been shown; see the reporting rules at the end of onBindViewHolder.
     */
    private IOnItemClickListener<DoerInfo> onShowDoerListener;

    public TopMasterAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_top_master, parent, false);
        return new Holder(view);
    }

    public void setOnShowDoerListener(IOnItemClickListener<DoerInfo> onShowDoerListener) {
        this.onShowDoerListener = onShowDoerListener;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        // The stored photo path is turned into an absolute URL before it is loaded.
        holder.imageView.setImageURI(Uri.parse(ImageUtils.buildAbsolutePhotoUrl(data.get(position).getPhoto())));
        holder.name.setText(data.get(position).getName());
        // Joining with an empty string turns the count into text, because setText with an int
        // would treat it as a resource id.
        holder.reviews.setText("" + data.get(position).getReviewsCount());
        // Premium masters get a crown and no number, while the others get a star with the rating
        // beside it.
        holder.isPremium.setImageResource(data.get(position).isPremium() ? R.drawable.premium_01_crow : R.drawable.star_rate_2_01);
        holder.isProfessional.setVisibility(data.get(position).isProfessional() ? View.VISIBLE : View.GONE);
        holder.starCount.setVisibility(data.get(position).isPremium() ? View.GONE: View.VISIBLE);
        // The rating is truncated, and a plus is added for any fraction: 4.0 shows "4" and 4.5
        // shows "4+". For premium masters the text may be just "+", but that view is hidden.
        holder.starCount.setText((data.get(position).isPremium() ? "" : "" +
                (int)data.get(position).getRating()) + (data.get(position).getRating() % 1 == 0 ? "" : "+"));
        // The click uses the position captured at bind time, which stays correct because update
        // rebinds every row.
        holder.view.setOnClickListener(v -> {
            if (doerInfoOnItemClickListener != null) {
                doerInfoOnItemClickListener.onClick(data.get(position), position);
            }
        });
        setSetCategory(holder.groups, data.get(position).getCategoryIds());

        // Each bind reports the previous position, and the last position also reports itself. With
        // five masters, binding 3 reports 2, and binding 4 reports 3 and 4. Position 0 reports
        // nothing unless it is the only master, and binding a row again reports the same master
        // again.
        if (onShowDoerListener != null) {
            if (position - 1 >= 0) {
                onShowDoerListener.onClick(data.get(position - 1), position - 1);
            }
            if (position == data.size() - 1) {
                onShowDoerListener.onClick(data.get(position), position);
            }
        }
    }

    /**
     * Shows the distinct icons of the master's subcategories, one per slot. Duplicates collapse in
     * a hash set, so their order is not defined. Slots beyond the number of icons are hidden, and
     * so are all slots when the list is null.
     */
    public void setSetCategory(SimpleDraweeView[] group, List<SubCategory> category) {
        HashSet<String> hashSet = new HashSet<>();
        if (category != null) {
            for (SubCategory subCategory : category) {
                hashSet.add(subCategory.getIcoPng());
            }
        }
        ArrayList<String> images = new ArrayList<>(hashSet);
        for (int i = 0; i < group.length; i++) {
            if (category != null && images.size() > i) {
                group[i].setVisibility(View.VISIBLE);
                group[i].setImageURI(ImageUtils.buildAbsolutePhotoUrl(images.get(i)));
            } else {
                group[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * The given list is copied into the adapter, and null clears it.
     */
    public void update(List<DoerInfo> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setClickListener(IOnItemClickListener<DoerInfo> doerInfoOnItemClickListener) {
        this.doerInfoOnItemClickListener = doerInfoOnItemClickListener;
    }

    /**
     * ButterKnife.bind in the constructor fills the annotated fields from the cell's ids.
     */
    class Holder extends RecyclerView.ViewHolder {

        @Bind({R.id.cell_top_master_group_1,
                R.id.cell_top_master_group_2,
                R.id.cell_top_master_group_3})
        protected SimpleDraweeView[] groups;
        @Bind(R.id.cell_top_master_avatar)
        protected SimpleDraweeView imageView;
        @Bind(R.id.cell_top_master_name)
        protected TextView name;
        @Bind(R.id.cell_top_master_avatar_crown)
        protected ImageView isPremium;
        @Bind(R.id.cell_top_master_avatar_professional)
        protected ImageView isProfessional;
        @Bind(R.id.cell_top_master_avatar_crown_count)
        protected TextView starCount;
        @Bind(R.id.cell_top_master_reedback)
        protected TextView reviews;
        /**
         * The whole cell, used as the click target.
         */
        private View view;

        Holder(View itemView) {
            super(itemView);
            view = itemView;
            ButterKnife.bind(this, itemView);
            imageView.setImageURI(Uri.parse("https://avatarfiles.alphacoders.com/724/72449.jpg"));
        }
    }

}
