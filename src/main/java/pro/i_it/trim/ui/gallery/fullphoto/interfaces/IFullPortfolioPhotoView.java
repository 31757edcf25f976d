/*
 * View contract for the full-size photo screen: show an ImageModel list, toggle the delete
 * control, jump to a position, and ask the user to confirm a deletion.
 */
package pro.i_it.trim.ui.gallery.fullphoto.interfaces;

import java.util.ArrayList;

import pro.i_it.trim.ui.gallery.model.ImageModel;
import pro.i_it.trim.ui.interfaces.IBaseView;

public interface IFullPortfolioPhotoView extends IBaseView {

    void showPhoto(ArrayList<ImageModel> imageModelList);
    void setShowDelete(boolean isShow);
    void setPosition(int position);
    void showDeleteConfirmationDialog(String message);

}
