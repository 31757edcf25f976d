/*
 * Fills a RecyclerView with portfolio photos, loads each one with Glide, and reports taps by
 * position to the listener given at construction. With an empty list it still shows one
 * placeholder cell. getItemCount returns 1 in that case, and onBindViewHolder, seeing the empty
 * list, shows the empty-gallery drawable and removes the click listener. update replaces the
 * contents and refreshes every cell.
 */
package pro.i_it.trim.ui.gallery.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.portfolio.PortfolioImageModel;

import ua.raldara.trim.tools.image.ImageUtils;

public class UserGalleryAdapter extends RecyclerView.Adapter<UserGalleryAdapter.Holder> {

    /**
     * update clears and refills this list, so the adapter does not keep the caller's list.
     */
    private List<PortfolioImageModel> portfolioImageModels;

    private OnPhotoClickListener onPhotoClickListener;


    public UserGalleryAdapter(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
        this.portfolioImageModels = new ArrayList<>();
    }

    public void update(List<PortfolioImageModel> portfolioImageModels) {
        this.portfolioImageModels.clear();
        if (portfolioImageModels != null) {
            this.portfolioImageModels.addAll(portfolioImageModels);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_master_gallery_photo, parent, false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // This check must match getItemCount. With zero models the single cell at position 0 must
        // not index the list.
        if (portfolioImageModels.size() > 0) {
            // The lambda captures the position at bind time, and a tap reports that index into
            // portfolioImageModels.
            holder.itemView.setOnClickListener(v -> onPhotoClickListener.onPhotoClick(position));

            String photoPath = ImageUtils.buildAbsolutePhotoUrl(portfolioImageModels.get(position).getUrl());
            Glide.with(holder.img.getContext())
                    .load(photoPath)
                    .placeholder(R.drawable.ic_empty_gallery)
                    .into(holder.img);
        } else {
            // A recycled holder may still have the click listener from an earlier photo, so it is
            // removed here.
            holder.itemView.setOnClickListener(null);
            holder.img.setImageResource(R.drawable.ic_empty_gallery);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 0 models gives 1 placeholder cell and 5 models give 5 cells.
        return portfolioImageModels.size() > 0 ? portfolioImageModels.size() : 1;
    }

    public class Holder extends RecyclerView.ViewHolder {

        @Bind(R.id.master_gallery_photo)
        protected ImageView img;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnPhotoClickListener {

        void onPhotoClick(int position);
    }
}
