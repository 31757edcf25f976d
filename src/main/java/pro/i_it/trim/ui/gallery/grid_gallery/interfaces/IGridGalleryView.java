/*
 * Lists what a grid gallery screen offers its presenter beyond the base view; USER_ID is a shared
 * key string for the user id.
 */
package pro.i_it.trim.ui.gallery.grid_gallery.interfaces;

import java.util.ArrayList;

import pro.i_it.trim.ui.gallery.grid_gallery.model.GridImageModel;
import pro.i_it.trim.ui.interfaces.IBaseView;

public interface IGridGalleryView extends IBaseView {
    String USER_ID = "userId";
    void showUserImageGallery(ArrayList<GridImageModel> imageModels);

    Integer getDoerId();

    void setBackIcon(int backIcon);

    void showLimitDialog(int countLimit);

    void setVisibleEdit(boolean visibleEdit);
}
