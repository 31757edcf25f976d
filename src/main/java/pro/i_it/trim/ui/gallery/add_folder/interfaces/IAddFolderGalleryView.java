/*
 * View contract for the add-folder screen: the presenter reads the typed name and the edited
 * folder from it, and pushes back the name, title, button text, photo, delete visibility and a
 * confirmation dialog.
 */
package pro.i_it.trim.ui.gallery.add_folder.interfaces;

import android.net.Uri;

import pro.i_it.trim.ui.gallery.grid_gallery.model.GridImageModel;
import pro.i_it.trim.ui.interfaces.IBaseView;

public interface IAddFolderGalleryView extends IBaseView {
    String FOLDER = "folder";

    String getName();

    void setCreateButtonText(String create);

    void showPhoto(Uri photo);

    GridImageModel getFolder();

    void showDelete(boolean show);

    void showDeleteConfirmationDialog(String title);

    void setName(String name);

    void setTitle(String title);
}
