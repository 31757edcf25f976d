/*
 * Connects the album review screen's layout to its activity. bind looks up each required view by
 * resource id, casts it into the matching activity field, and attaches debounced click listeners
 * that call the activity's handlers. unbind clears those fields again. bind must run after the
 * layout is inflated, because every lookup here is required.
 */
package ua.raldara.trim.galleryalbumreview;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

/**
 * Bound through ButterKnife for GalleryAlbumReviewActivity or a subclass, writing straight into
 * its package-visible fields.
 */
public class GalleryAlbumReviewActivity$$ViewBinder<T extends ua.raldara.trim.galleryalbumreview.GalleryAlbumReviewActivity> implements ButterKnife.ViewBinder<T> {

    public GalleryAlbumReviewActivity$$ViewBinder() {
    }

    /**
     * Works through the views in a fixed sequence, reusing one local view variable.
     * findRequiredView fails with the given description if an id is absent from source, so a
     * layout missing any of these ids cannot be bound. castView names the same field if the view
     * has the wrong type.
     */
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.grid_list_view, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.grid_list_view, "field 'recyclerView'");
        view = (View) finder.findRequiredView(source, R.id.is_empty_photo_block, "field 'isEmptyPhotoBlock'");
        target.isEmptyPhotoBlock = (LinearLayout) finder.castView(view, R.id.is_empty_photo_block, "field 'isEmptyPhotoBlock'");
        view = (View) finder.findRequiredView(source, R.id.album_edit, "field 'albumEdit' and method 'changeAlbumName'");
        target.albumEdit = (ImageView) finder.castView(view, R.id.album_edit, "field 'albumEdit'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.changeAlbumName();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.img_photo_album, "field 'imgPhotoAlbum'");
        target.imgPhotoAlbum = (ImageView) finder.castView(view, R.id.img_photo_album, "field 'imgPhotoAlbum'");
        view = (View) finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
        target.collapsingToolbarLayout = (CollapsingToolbarLayout) finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
        view = (View) finder.findRequiredView(source, R.id.bottom_menu_block, "field 'bottomMenu'");
        target.bottomMenu = (RelativeLayout) finder.castView(view, R.id.bottom_menu_block, "field 'bottomMenu'");
        view = (View) finder.findRequiredView(source, R.id.selection_counter, "field 'selectionCounter'");
        target.selectionCounter = (TextView) finder.castView(view, R.id.selection_counter, "field 'selectionCounter'");
        view = (View) finder.findRequiredView(source, R.id.done_selection, "field 'deleteButton' and method 'done'");
        target.deleteButton = (ImageView) finder.castView(view, R.id.done_selection, "field 'deleteButton'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.done();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.l_header, "field 'lHeader'");
        target.lHeader = (RelativeLayout) finder.castView(view, R.id.l_header, "field 'lHeader'");
        // The add and cancel buttons have no field, only a click handler, so they are found and
        // wired but never stored, and unbind has nothing to clear for them.
        view = (View) finder.findRequiredView(source, R.id.enter, "method 'addPhoto'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.addPhoto();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.cancel_selection, "method 'cancel'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.cancel();
            }
        });
    }

    /**
     * Clears only the nine view fields; the click listeners set in bind stay attached to their
     * views and still reference the target.
     */
    public void unbind(T target) {
        target.recyclerView = null;
        target.isEmptyPhotoBlock = null;
        target.albumEdit = null;
        target.imgPhotoAlbum = null;
        target.collapsingToolbarLayout = null;
        target.bottomMenu = null;
        target.selectionCounter = null;
        target.deleteButton = null;
        target.lHeader = null;
    }
}
