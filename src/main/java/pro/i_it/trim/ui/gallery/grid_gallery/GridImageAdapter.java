/*
 * Feeds a RecyclerView grid in which each cell is either a folder or a photo, and the model's type
 * also serves as the view type. update replaces the held list and redraws everything.
 * onCreateViewHolder picks a layout and holder by type, and onBindViewHolder casts the holder back
 * by the same type and fills it from the model. A click on a cell passes the model at the bound
 * position to the listener, if one is set.
 */
package pro.i_it.trim.ui.gallery.grid_gallery;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.ui.gallery.grid_gallery.model.GridImageModel;

import ua.raldara.trim.tools.image.ImageUtils;

public class GridImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter: update copies the caller's items into it, so later changes to the
     * caller's list are not seen here.
     */
    private ArrayList<GridImageModel> images;
    private IOnItemClickListener<GridImageModel> onItemClickListener;

    public GridImageAdapter() {
        this.images = new ArrayList<>();
    }

    /**
     * A null list leaves the grid empty instead of failing; notifyDataSetChanged then redraws
     * every cell.
     */
    public void update(List<GridImageModel> portfolioImageModels) {
        images.clear();
        if (portfolioImageModels != null) {
            images.addAll(portfolioImageModels);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(IOnItemClickListener<GridImageModel> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case GridImageModel.FOLDER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_grid_folder, parent, false);
                viewHolder = new HolderFolder(view);
                break;
            case GridImageModel.PHOTO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_grid_image, parent, false);
                viewHolder = new HolderPhoto(view);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the same type that chose the holder in onCreateViewHolder, so the cast
        // matches the holder class; for example, type 0 (FOLDER) goes to the HolderFolder
        // overload.
        switch (getItemViewType(position)) {
            case GridImageModel.FOLDER:
                onBindViewHolder((HolderFolder) holder, position);
                break;
            case GridImageModel.PHOTO:
                onBindViewHolder((HolderPhoto) holder, position);
                break;
            default:
                break;
        }
        // The listener field is read when the click happens, not at bind time, so a listener set
        // after binding still takes effect.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(getItem(position), position);
            }
        });
    }

    public void onBindViewHolder(HolderPhoto holder, int position) {
        holder.image.setImageURI(ImageUtils.buildAbsolutePhotoUrl(getItem(position).getMainPhoto()));
    }

    public void onBindViewHolder(HolderFolder holder, int position) {
        holder.image.setImageURI(ImageUtils.buildAbsolutePhotoUrl(getItem(position).getMainPhoto()));
        holder.name.setText(getItem(position).getName());
        // Shows the number of child models as text; a folder with three children shows "3".
        holder.count.setText(getItem(position).getImageModels().size() + "");
    }

    /**
     * Returns FOLDER (0) or PHOTO (1) from the model; onCreateViewHolder and onBindViewHolder both
     * branch on this value.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }


    public GridImageModel getItem(int position) {
        return images.get(position);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }


    public class HolderPhoto extends RecyclerView.ViewHolder {

        @Bind(R.id.master_gallery_photo)
        protected SimpleDraweeView image;

        public HolderPhoto(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class HolderFolder extends RecyclerView.ViewHolder {

        @Bind(R.id.cell_grid_folder_image)
        protected SimpleDraweeView image;
        @Bind(R.id.cell_grid_folder_text)
        protected TextView name;
        @Bind(R.id.cell_grid_folder_count)
        protected TextView count;

        public HolderFolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
