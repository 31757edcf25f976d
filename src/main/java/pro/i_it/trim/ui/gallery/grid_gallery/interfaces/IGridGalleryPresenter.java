/*
 * Lists the calls a grid gallery view makes to its presenter: setup through inti, back and
 * add-photo clicks, cell clicks, activity results and resume.
 */
package pro.i_it.trim.ui.gallery.grid_gallery.interfaces;

import android.content.Intent;

import pro.i_it.trim.ui.gallery.grid_gallery.model.GridImageModel;

public interface IGridGalleryPresenter {
    void inti(IGridGalleryView view);

    void backOnClick();

    void gridOnClick(GridImageModel imageModel, int position);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onClickAddPhoto();

    void onResume();
}
