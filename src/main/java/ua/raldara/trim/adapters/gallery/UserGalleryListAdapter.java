/*
 * Shows a gallery grid built from a list of items. Each item's type, 0 to 5, picks both the row
 * layout and how the row is bound: images, image previews, three folder kinds and an add-more
 * button. onCreateViewHolder inflates a layout per type, and onBindViewHolder fills it and tags
 * its click_mark child with the position. The shared click and long-click listeners read that tag
 * back to find the item. A long click on an image enters multiple-choice mode, after which plain
 * clicks toggle selection, and cancelItemSelection leaves the mode.
 */
package ua.raldara.trim.adapters.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.List;

import mobi.lorviro.R;

import ua.raldara.trim.gallery.UserGalleryItemClickListener;

public class UserGalleryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are returned by each item's getItemType and used directly as RecyclerView view
     * types, so onCreateViewHolder and onBindViewHolder both branch on them.
     */
    public static final int ITEM_TYPE_IMAGE = 0;
    public static final int ITEM_TYPE_DOER_IMAGE_PREVIEW = 1;
    public static final int ITEM_TYPE_DOER_INNER_FOLDER = 2;
    public static final int ITEM_TYPE_DOER_PREVIEW_FOLDER = 3;
    public static final int ITEM_TYPE_USER_FOLDER = 4;
    public static final int ITEM_TYPE_ADD_NEW = 5;

    private Context context;
    /**
     * Created from context on the first onCreateViewHolder call, then reused.
     */
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, and getDataSet hands out this same list. Outside changes to
     * it must be followed by a notify call before the next bind.
     */
    private List<UserGalleryListItem> items;
    private UserGalleryItemClickListener itemClickListener;
    /**
     * True while the grid is in selection mode. A long click on an image sets it, and
     * cancelMultipleChoise or cancelItemSelection clears it.
     */
    private boolean multipleChoice;
    /**
     * Fixed at construction. When it is false, long clicks never enter selection mode.
     */
    private boolean useMultipleChioce;
    /**
     * Pixel size of one grid cell, read from gallery_grid_item_size. It is passed to
     * ImagePathConverter with the paths of regular images and folder covers, but doer preview
     * images load their path unchanged.
     */
    private int downloadingImageSize;

    public UserGalleryListAdapter(Context context, List<UserGalleryListItem> items, boolean useMultipleChioce) {
        this.context = context;
        this.items = items;
        this.useMultipleChioce = useMultipleChioce;
        downloadingImageSize = context.getResources().getDimensionPixelSize(R.dimen.gallery_grid_item_size);
    }

    /**
     * Shared by every row's click_mark view. Clicks are ignored when no listener is set, when the
     * item is still uploading, or when the tagged position is outside the list, for example a tag
     * of 5 after the list has shrunk to 5 items.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (itemClickListener != null) {
                int position = (Integer) v.getTag();
                if (position >= items.size()) {
                    return;
                }
                UserGalleryListItem item = items.get(position);
                if(item.isUploading()) {
                    return;
                }
                // Called before the toggle below, so the listener sees the item's selection state
                // from before this click.
                itemClickListener.onGalleryItemClicked(position, item);

                // Outside selection mode the item is left unchanged. Inside it, the selection
                // flips and only this row is rebound to show or hide its check mark.
                if (multipleChoice) {
                    item.setSelected(!item.isSelected());
                    notifyItemChanged(position);
                }

                // Runs after any toggle, so the listener can read the updated selection.
                itemClickListener.afterGalleryItemUpdate(position);
            }
        }
    };

    /**
     * Enters selection mode only when a listener is set, selection is allowed and the mode is not
     * already active. Only items of type ITEM_TYPE_IMAGE or ITEM_TYPE_DOER_IMAGE_PREVIEW that are
     * not uploading qualify; folders and the add-more item are skipped.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (itemClickListener != null && useMultipleChioce && !multipleChoice) {
                int position = (Integer) v.getTag();
                if (position >= items.size()) {
                    return true;
                }
                if (items.get(position).getItemType() != ITEM_TYPE_IMAGE && items.get(position).getItemType() != ITEM_TYPE_DOER_IMAGE_PREVIEW) {
                    return true;
                }
                UserGalleryListItem item = items.get(position);
                if(item.isUploading()) {
                    return true;
                }
                // The mode is switched on before the listener runs, so isMultipleChoice already
                // returns true inside onGalleryItemLongClicked. The pressed item then becomes the
                // first selected one.
                multipleChoice = true;
                itemClickListener.onGalleryItemLongClicked(position, item);
                item.setSelected(true);
                notifyItemChanged(position);
            }
            // Returning true in every case consumes the long press, so Android does not also
            // deliver a click to onItemClickListener. That click would otherwise toggle off the
            // item just selected.
            return true;
        }
    };


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        // Folder types 3 and 4 share one layout and differ only in the bottom block background set
        // during binding. Type 2 uses its own doer folder layout, and type 1 uses a smaller image
        // layout with the same holder class as type 0.
        if (viewType == ITEM_TYPE_DOER_IMAGE_PREVIEW) {
            View folderItem = inflater.inflate(R.layout.user_gallery_list_item_small_image, null);
            viewHolder = new ImageItemViewHolder(folderItem);
        } else if (viewType == ITEM_TYPE_DOER_INNER_FOLDER) {
            View folderItem = inflater.inflate(R.layout.user_gallery_list_item_doer_folder, null);
            viewHolder = new FolderItemViewHolder(folderItem);
        } else if (viewType == ITEM_TYPE_USER_FOLDER || viewType == ITEM_TYPE_DOER_PREVIEW_FOLDER) {
            View folderItem = inflater.inflate(R.layout.user_gallery_list_item_folder, null);
            viewHolder = new FolderItemViewHolder(folderItem);
        } else if (viewType == ITEM_TYPE_IMAGE) {
            View imagePreview = inflater.inflate(R.layout.user_gallery_list_item_image, null);
            viewHolder = new ImageItemViewHolder(imagePreview);
        } else if (viewType == ITEM_TYPE_ADD_NEW) {
            View addMoreItem = inflater.inflate(R.layout.user_gallery_list_item_add_more, null);
            viewHolder = new AddMoreItemViewHolder(addMoreItem);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is read from the item again, so each case's cast matches the holder that
        // onCreateViewHolder made for that same type.
        switch (getItemViewType(position)) {
            case ITEM_TYPE_IMAGE: {
                ImageItemViewHolder imageItemViewHolder = (ImageItemViewHolder) holder;

                UserGalleryListItem listImage = items.get(position);

                String path = ImagePathConverter.getConvertedImagePath(listImage.getImagePath(), downloadingImageSize);

                Glide.with(context).load(path).placeholder(R.drawable.ic_photos).into(imageItemViewHolder.imagePreview);

                // Each branch sets the mark's visibility explicitly because holders are reused
                // across positions. Without the GONE branch, a recycled row would keep the
                // previous item's mark.
                if (listImage.isSelected()) {

                    imageItemViewHolder.checkedMark.setVisibility(View.VISIBLE);

                } else {

                    imageItemViewHolder.checkedMark.setVisibility(View.GONE);

                }

                if (listImage.isUploading()) {

                    imageItemViewHolder.uploadingMark.setVisibility(View.VISIBLE);

                } else {

                    imageItemViewHolder.uploadingMark.setVisibility(View.GONE);

                }

                // Every layout must contain a click_mark view, because clicks are taken from that
                // view rather than from the whole row.
                prepareViewForClickEvents(imageItemViewHolder.itemView.findViewById(R.id.click_mark), position);
                break;
            }

            case ITEM_TYPE_DOER_IMAGE_PREVIEW: {
                ImageItemViewHolder imageItemViewHolder = (ImageItemViewHolder) holder;

                UserGalleryListItem listImage = items.get(position);

                Glide.with(context).load(listImage.getImagePath()).placeholder(R.drawable.ic_photos).into(imageItemViewHolder.imagePreview);

                if (listImage.isSelected()) {

                    imageItemViewHolder.checkedMark.setVisibility(View.VISIBLE);

                } else {

                    imageItemViewHolder.checkedMark.setVisibility(View.GONE);

                }

                prepareViewForClickEvents(imageItemViewHolder.itemView.findViewById(R.id.click_mark), position);
                break;
            }

            case ITEM_TYPE_DOER_INNER_FOLDER: {
                FolderItemViewHolder folderHolder = (FolderItemViewHolder) holder;
                // Items of the folder types must be UserGalleryListFolder instances, or this cast
                // fails.
                UserGalleryListFolder listFolder = (UserGalleryListFolder) items.get(position);

                String path = ImagePathConverter.getConvertedImagePath(listFolder.getImagePath(), downloadingImageSize);

                Glide.with(context).load(path).placeholder(R.drawable.ic_photos).into(folderHolder.folderPreviewImage);
                folderHolder.folderName.setText(listFolder.getFolderName());
                // The child count is shown as a plain number, so 12 becomes "12".
                folderHolder.folderItemCount.setText(String.valueOf(listFolder.getChildItemsAmount()));

                prepareViewForClickEvents(folderHolder.itemView.findViewById(R.id.click_mark), position);
                break;
            }

            case ITEM_TYPE_DOER_PREVIEW_FOLDER:
            case ITEM_TYPE_USER_FOLDER: {
                FolderItemViewHolder folderHolder = (FolderItemViewHolder) holder;
                UserGalleryListFolder listFolder = (UserGalleryListFolder) items.get(position);

                String path = ImagePathConverter.getConvertedImagePath(listFolder.getImagePath(), downloadingImageSize);

                Glide.with(context).load(path).placeholder(R.drawable.ic_photos).into(folderHolder.folderPreviewImage);
                folderHolder.folderName.setText(listFolder.getFolderName());
                folderHolder.folderItemCount.setText(String.valueOf(listFolder.getChildItemsAmount()));

                // -1 means no background. Only types 3 and 4 reach this point, and the item's type
                // equals the view type, so one of the two branches below always replaces it.
                int bottomBlockBackground = -1;

                if (listFolder.getItemType() == ITEM_TYPE_USER_FOLDER) {
                    // User folders get a primary-color bottom block, while doer preview folders
                    // get a gradient drawable.
                    bottomBlockBackground = R.color._primary;
                } else if (listFolder.getItemType() == ITEM_TYPE_DOER_PREVIEW_FOLDER) {
                    bottomBlockBackground = R.drawable.user_gallery_bottom_block_preview_gradient;
                }

                if (bottomBlockBackground != -1) {
                    folderHolder.bottomBlock.setBackgroundResource(bottomBlockBackground);
                }

                prepareViewForClickEvents(folderHolder.itemView.findViewById(R.id.click_mark), position);
                break;
            }

            case ITEM_TYPE_ADD_NEW: {
                AddMoreItemViewHolder addMoreHolder = (AddMoreItemViewHolder) holder;

                // The add-more item supplies its own label through getNameBtn.
                addMoreHolder.stubText.setText(items.get(position).getNameBtn());

                prepareViewForClickEvents(addMoreHolder.itemView.findViewById(R.id.click_mark), position);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the item, so an item whose type changes gets a different layout on its next
        // rebind.
        return items.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setItemClickListener(UserGalleryItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<UserGalleryListItem> getDataSet() {
        return items;
    }

    public boolean isMultipleChoice() {
        return multipleChoice;
    }

    /**
     * Only clears the flag: selected items stay selected and no rows are redrawn. Callers who want
     * the marks gone use cancelItemSelection.
     */
    public void cancelMultipleChoise() {
        multipleChoice = false;
    }

    /**
     * Deselects every item, leaves selection mode and redraws the whole grid, since any row may
     * have shown a check mark.
     */
    public void cancelItemSelection() {
        for (UserGalleryListItem item : items) {
            item.setSelected(false);
        }
        cancelMultipleChoise();
        notifyDataSetChanged();
    }

    /**
     * Stores the position as the view's tag for both listeners to read back. The tag is only as
     * current as the last bind of that row.
     */
    private void prepareViewForClickEvents(View rootView, int position) {
        rootView.setTag(position);
        rootView.setOnClickListener(onItemClickListener);
        rootView.setOnLongClickListener(onLongClickListener);
    }

    /**
     * Holds the views of all three folder layouts. ButterKnife fills the annotated fields in the
     * constructor, so each of those layouts must define all four ids.
     */
    public class FolderItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.folder_info_block)
        FrameLayout bottomBlock;

        @Bind(R.id.folder_image)
        public ImageView folderPreviewImage;

        @Bind(R.id.folder_name)
        public TextView folderName;

        @Bind(R.id.folder_count)
        public TextView folderItemCount;

        public FolderItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Used for both the full image layout and the doer preview layout, so both must define
     * list_image, checked_mark and uploading_mark.
     */
    public class ImageItemViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.list_image)
        ImageView imagePreview;

        @Bind(R.id.checked_mark)
        LinearLayout checkedMark;

        @Bind(R.id.uploading_mark)
        LinearLayout uploadingMark;

        public ImageItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the add-more row's label, which binding fills from the item's getNameBtn.
     */
    public class AddMoreItemViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.add_more_text)
        TextView stubText;

        public AddMoreItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
