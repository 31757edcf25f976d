/*
 * Drives a screen that creates or edits a portfolio gallery folder. init reads an optional
 * existing folder from the view and switches the screen into edit mode when one is present. An
 * image picked or captured through onActivityResult is kept as the upload Uri, and createOnClick
 * sends it with the typed name to the server API. Server calls run on the IO scheduler and report
 * back on the main thread, with a progress dialog shown until they end. init must run first, since
 * the other methods read the view it stores.
 */
package pro.i_it.trim.ui.gallery.add_folder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.ui.gallery.add_folder.interfaces.IAddFolderGalleryPresenter;
import pro.i_it.trim.ui.gallery.add_folder.interfaces.IAddFolderGalleryView;
import pro.i_it.trim.ui.gallery.grid_gallery.model.GridImageModel;

import ua.raldara.trim.tools.image.ImageUtils;
import ua.raldara.trim.tools.image.PhotoCaptureTool;

public class AddFolderGalleryPresenter implements IAddFolderGalleryPresenter {
    private IAddFolderGalleryView view;
    /**
     * Uri of the chosen image; it stays null until onActivityResult accepts one, and createOnClick
     * passes it on as it is.
     */
    private Uri filePath;
    /**
     * Null means a new folder is being created; non-null means editing, which picks the server
     * call in createOnClick and enables deletion.
     */
    private GridImageModel folder;

    @Override
    public void init(IAddFolderGalleryView view) {
        this.view = view;
        folder = view.getFolder();
        if (folder != null) {
            view.showPhoto(Uri.parse(ImageUtils.buildAbsolutePhotoUrl(folder.getMainPhoto())));
            view.setName(folder.getName());
            view.setCreateButtonText(view.getContext().getString(R.string.save));
            view.setTitle(view.getContext().getString(R.string.edit));
        }
        // Delete is offered only in edit mode.
        view.showDelete(folder!=null);
    }

    @Override
    public void AddPhotoOnClick() {

        RxPermissions rxPermissions = new RxPermissions(view.getActivity());
        // The photo flow starts only after storage read access is granted; the result here is just
        // logged, and the image itself returns via onActivityResult.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe((aBoolean -> {
            if (aBoolean) {
                PhotoCaptureTool photoCaptureTool = new PhotoCaptureTool();
                photoCaptureTool.getUserPhoto(view.getActivity()).subscribe((s -> {
                    Log.d("get_photo",s);
                }));
            } else {
                view.showError("PermissionErrorDialog");
            }
        }));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Canceled results are ignored, so any previously chosen photo stays in place.
        if (resultCode == Activity.RESULT_OK) {
            Uri selectedImage = null;
            switch (requestCode) {
                case 111:
                    // photo taken with the camera
                    selectedImage = ImageUtils.mCurrentFilePhotoUri;
                    break;
                case 112:
                    // image picked from the gallery
                    selectedImage = data.getData();
                    break;
            }
            // Request codes other than 111 and 112 leave selectedImage null and change nothing.
            if (selectedImage == null) {
                return;
            }
            view.showPhoto(selectedImage);
            filePath=selectedImage;
            Log.d("get_photo","onActivityResult: "+filePath.toString());
        }
    }

    @Override
    public void createOnClick() {
        String name = view.getName();
        // An empty name stops here, before any progress dialog or network call.
        if (name.isEmpty()) {
            view.showError(view.getContext().getString(R.string.error_empty_album_title));
        } else {
            view.showProgressDialog(true);
            try {
                Completable completable=null;
                IServerApi serverApi = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
                // A new folder is uploaded; an existing one is updated by its id.
                if(folder==null)
                   completable = serverApi.doerUploadPortfolioFolderPhoto(filePath, name);
                else
                    completable = serverApi.doerUpdatePortfolioFolderPhoto(filePath,name,folder.getId());
                // Progress is shown again on subscribe and hidden on success or error; success
                // closes the screen through view.finish.
                completable
                        .doOnComplete(()-> Log.d("on complete","on complete upload photo"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> view.showProgressDialog(true))
                        .doOnTerminate(() -> view.showProgressDialog(false))
                        .subscribe(view::finish, view::showError);

            } catch (IOException e) {
                // The request failed before the stream ran, so doOnTerminate will not fire and
                // progress must be hidden here.
                e.printStackTrace();
                view.showError(e);
                view.showProgressDialog(false);
            }
        }
    }

    @Override
    public void deleteOnClick() {
        if(folder!=null)
            view.showDeleteConfirmationDialog(view.getContext().getString(R.string.delete_photo_gallery_folder));
    }

    @Override
    public void confirmationDeletingOnClick() {
        // folder.getId() assumes edit mode, which holds because deleteOnClick only shows the
        // confirmation dialog when folder is non-null.
        ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().deleteDoerPortfolioPhoto(folder.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(skip -> view.showProgressDialog(true))
                .doOnTerminate(() -> view.showProgressDialog(false))
                .subscribe(view::finish, view::showError);
    }
}
