/*
 * Wires an image row's preview ImageView and its two LinearLayout overlays, the checked mark and
 * the uploading mark, into an ImageItemViewHolder, then nulls the same three fields on unbind.
 * Every lookup is required, so a layout lacking any of these ids fails at bind time.
 */
package ua.raldara.trim.adapters.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class UserGalleryListAdapter$ImageItemViewHolder$$ViewBinder<T extends UserGalleryListAdapter.ImageItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list_image, "field 'imagePreview'");
        target.imagePreview = (ImageView) finder.castView(view, R.id.list_image, "field 'imagePreview'");
        // The adapter sets these overlays' visibility per item, so the layout must define both of
        // them.
        view = finder.findRequiredView(source, R.id.checked_mark, "field 'checkedMark'");
        target.checkedMark = (LinearLayout) finder.castView(view, R.id.checked_mark, "field 'checkedMark'");
        view = finder.findRequiredView(source, R.id.uploading_mark, "field 'uploadingMark'");
        target.uploadingMark = (LinearLayout) finder.castView(view, R.id.uploading_mark, "field 'uploadingMark'");
    }

    @Override public void unbind(T target) {
        target.imagePreview = null;
        target.checkedMark = null;
        target.uploadingMark = null;
    }
}
