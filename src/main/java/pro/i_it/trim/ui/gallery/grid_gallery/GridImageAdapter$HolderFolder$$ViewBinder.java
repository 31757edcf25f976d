/*
 * Connects a folder cell holder to its layout: bind finds the image, name and count views by id in
 * the source view and casts each onto the holder. Unbind sets all three fields to null, so the
 * holder keeps no views after release.
 */
package pro.i_it.trim.ui.gallery.grid_gallery;

import android.view.View;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class GridImageAdapter$HolderFolder$$ViewBinder<T extends GridImageAdapter.HolderFolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cell_grid_folder_image, "field 'image'");
        target.image = finder.castView(view, R.id.cell_grid_folder_image, "field 'image'");
        view = finder.findRequiredView(source, R.id.cell_grid_folder_text, "field 'name'");
        target.name = finder.castView(view, R.id.cell_grid_folder_text, "field 'name'");
        view = finder.findRequiredView(source, R.id.cell_grid_folder_count, "field 'count'");
        target.count = finder.castView(view, R.id.cell_grid_folder_count, "field 'count'");
    }

    @Override
    public void unbind(T target) {
        target.image = null;
        target.name = null;
        target.count = null;
    }
}
