/*
 * Reads the image list, start index and delete permission from the intent extras, pushes them to
 * the view, and decides per page whether delete is offered. A confirmed delete calls the server
 * API off the main thread. attachView must come before parseBundle.
 */
package pro.i_it.trim.ui.gallery.fullphoto;

import android.os.Bundle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.ui.gallery.fullphoto.interfaces.IFullPortfolioPhotoPresenter;
import pro.i_it.trim.ui.gallery.fullphoto.interfaces.IFullPortfolioPhotoView;
import pro.i_it.trim.ui.gallery.model.ImageModel;

public class FullPortfolioPhotoPresenter implements IFullPortfolioPhotoPresenter {

    private IFullPortfolioPhotoView view;
    private ArrayList<ImageModel> photoId;
    private int position;
    private boolean isCanDelete;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onClickDeletePhoto() {
        view.showDeleteConfirmationDialog(view.getContext().getString(R.string.delete_photo_gallery));
    }

    @Override
    public void attachView(IFullPortfolioPhotoView view) {
        this.view=view;
    }

    @Override
    public void parseBundle(Bundle extras) {
        // Without the photo list the screen shows an error and closes.
        if (extras.containsKey(FullPortfolioPhotoActivity.KEY_PHOTOS)) {
            photoId = (ArrayList<ImageModel>) extras.getSerializable(FullPortfolioPhotoActivity.KEY_PHOTOS);
            position = extras.getInt(FullPortfolioPhotoActivity.KEY_PHOTOS_POSITION, 0);
            isCanDelete = extras.getBoolean(FullPortfolioPhotoActivity.IS_CAN_EDIT, false);

            view.showPhoto(photoId);
            view.setPosition(position);
            // Delete shows only if the start index is inside the list, that photo has a server id,
            // and editing was allowed; for example, position 3 in a 2-item list hides it.
            view.setShowDelete(photoId != null && photoId.size() > position && photoId.get(position).getId() != null&&isCanDelete);
        } else {
            view.showError("Unexpected error, no photo id");
            view.finish();
        }
    }

    @Override
    public void onchangePosition(int position) {

        // The newly selected photo needs a server id and the edit permission for delete to show.
        view.setShowDelete(photoId.get(position).getId() !=null&&isCanDelete);
    }

    @Override
    public void confirmationDeletingOnClick(int position) {
        // Photos without an id are never sent to the server.
        if (photoId.get(position).getId() != null) {

            // The request is tracked in compositeDisposable so detachView can cancel it. Progress
            // shows while it runs; success finishes the screen, and errors go to showError.
            ModuleManager.getDefaultModuleManager().getRemoteManagers()
                    .getServerApi()
                    .deleteDoerPortfolioPhoto(photoId.get(position).getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(compositeDisposable::add)
                    .doOnSubscribe(disposable -> view.showProgressDialog(true))
                    .doOnTerminate(() -> view.showProgressDialog(false))
                    .subscribe(view::finish, view::showError);
        }
    }

    @Override
    public void detachView() {
        view = null;
        compositeDisposable.clear();
    }
}
