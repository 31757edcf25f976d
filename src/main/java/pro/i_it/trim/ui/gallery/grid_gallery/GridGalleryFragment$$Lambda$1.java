/*
 * Item-click listener that wraps an IGridGalleryPresenter. lambdaFactory$ stores the presenter in
 * arg$1, and each onClick forwards the item and its position to gridOnClick.
 */
package pro.i_it.trim.ui.gallery.grid_gallery;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.ui.gallery.grid_gallery.interfaces.IGridGalleryPresenter;
import pro.i_it.trim.ui.gallery.grid_gallery.model.GridImageModel;

final /* synthetic */ class GridGalleryFragment$$Lambda$1 implements IOnItemClickListener {
    private final IGridGalleryPresenter arg$1;

    private GridGalleryFragment$$Lambda$1(IGridGalleryPresenter presenter) {
        this.arg$1 = presenter;
    }

    public static IOnItemClickListener lambdaFactory$(IGridGalleryPresenter presenter) {
        return new GridGalleryFragment$$Lambda$1(presenter);
    }

    public void onClick(Object obj, int i) {
        // The cast means any item that is not a GridImageModel throws ClassCastException here.
        this.arg$1.gridOnClick((GridImageModel) obj, i);
    }
}
