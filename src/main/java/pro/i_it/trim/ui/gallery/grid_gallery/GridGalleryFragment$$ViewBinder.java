/*
 * Connects GridGalleryFragment's fields and click handlers to views in the inflated fragment
 * layout. bind finds the recycler, back, edit and empty-state views by resource id and casts each
 * one into the target's field. It sets debouncing listeners so back calls backOnClick and edit
 * calls onClickAddPhoto. The description strings name the field and method in ButterKnife's error
 * if a view is missing. unbind nulls all four fields.
 */
package pro.i_it.trim.ui.gallery.grid_gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class GridGalleryFragment$$ViewBinder<T extends GridGalleryFragment> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.view_grid_image_recycle, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.view_grid_image_recycle, "field 'recyclerView'");
        view = (View) finder.findRequiredView(source, R.id.view_client_full_profile_info_back, "field 'back' and method 'backOnClick'");
        target.back = (ImageView) finder.castView(view, R.id.view_client_full_profile_info_back, "field 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.backOnClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.view_client_full_profile_info_edit, "field 'edit' and method 'onClickAddPhoto'");
        target.edit = (ImageView) finder.castView(view, R.id.view_client_full_profile_info_edit, "field 'edit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickAddPhoto();
            }
        });
        // The empty-state layout is bound only as a field and gets no click listener.
        view = (View) finder.findRequiredView(source, R.id.view_grid_empty_layout, "field 'emptyLayout'");
        target.emptyLayout = (LinearLayout) finder.castView(view, R.id.view_grid_empty_layout, "field 'emptyLayout'");
    }

    /**
     * The listeners set in bind stay on their views; only the references are cleared.
     */
    public void unbind(T target) {
        target.recyclerView = null;
        target.back = null;
        target.edit = null;
        target.emptyLayout = null;
    }
}
