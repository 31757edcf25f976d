/*
 * Wires the four views of a folder row into a FolderItemViewHolder. bind looks up each id in the
 * source view, casts it to the field's widget type and stores it, and unbind sets all four fields
 * back to null. The quoted field names label the error ButterKnife raises when a required view is
 * absent or has a different type.
 */
package ua.raldara.trim.adapters.gallery;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class UserGalleryListAdapter$FolderItemViewHolder$$ViewBinder<T extends UserGalleryListAdapter.FolderItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.folder_info_block, "field 'bottomBlock'");
        target.bottomBlock = (FrameLayout) finder.castView(view, R.id.folder_info_block, "field 'bottomBlock'");
        view = finder.findRequiredView(source, R.id.folder_image, "field 'folderPreviewImage'");
        target.folderPreviewImage = (ImageView) finder.castView(view, R.id.folder_image, "field 'folderPreviewImage'");
        view = finder.findRequiredView(source, R.id.folder_name, "field 'folderName'");
        target.folderName = (TextView) finder.castView(view, R.id.folder_name, "field 'folderName'");
        view = finder.findRequiredView(source, R.id.folder_count, "field 'folderItemCount'");
        target.folderItemCount = (TextView) finder.castView(view, R.id.folder_count, "field 'folderItemCount'");
    }

    /**
     * Clearing every field drops the holder's references to the row's views, so those views are
     * not kept alive by the holder after unbinding.
     */
    @Override public void unbind(T target) {
        target.bottomBlock = null;
        target.folderPreviewImage = null;
        target.folderName = null;
        target.folderItemCount = null;
    }
}
