/*
 * Backs UserGalleryActivity by loading the user's portfolio from the server and passing it to the
 * activity. It uploads a photo returned by the camera or the picker and reloads the portfolio
 * afterwards, and it opens a full-screen viewer over the loaded images. inti must come first: it
 * stores the activity and binds it to the base Presenter. Both requests add their disposables to
 * subscriptionsToUnbind for later disposal.
 */
package ua.raldara.trim.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.remote.retrofit.model.portfolio.PortfolioImageModel;
import pro.i_it.trim.ui.gallery.fullphoto.FullPortfolioPhotoActivity;
import pro.i_it.trim.ui.gallery.model.ImageModel;

import ua.raldara.trim.simplecore.Presenter;
import ua.raldara.trim.tools.image.ImageUtils;

public class UserGalleryActivityPresenter extends Presenter<UserGalleryView> implements UserGalleryPresenter {
    /**
     * The concrete activity, used to show images and start the viewer; progress and errors go
     * through view() from the base class instead.
     */
    private UserGalleryActivity view;
    /**
     * The latest loaded portfolio, in server order; onImageClick builds the viewer list from it.
     */
    private ArrayList<PortfolioImageModel> images;
    @Override
    public void findUserImageFolders() {
        IServerApi iServerApi = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
        IKeyStoreManager keyStoreManager = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
        // The server request is made for the user stored in the key store.
        Integer userId = keyStoreManager.getUser().getId();
        ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser().getId();
        // The subscription is kept for later disposal. A failed load keeps the previous images and
        // shows nothing; the error is not reported.
        iServerApi.getDoerPortfolio(userId)
                .doOnSubscribe(d -> subscriptionsToUnbind.add(d))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((portfolioImageModels, throwable) -> {
                    if (portfolioImageModels != null) {
                        images = portfolioImageModels;
                        view.showUserImageGallery(portfolioImageModels);
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. For any request code other than 111 or 112 the
        // URI stays null and nothing is uploaded.
        if (resultCode == Activity.RESULT_OK){
            Uri uri = null;
            // 111: photo taken with the camera, 112: photo picked from the gallery
            if (requestCode==111)
                uri= ImageUtils.mCurrentFilePhotoUri;
            else if (requestCode==112){
                // For a picked photo, data must be non-null.
                uri = data.getData();
            }
            uploadPhoto(uri);
            Log.d("get_photo","onActivityResult: "+uri);
        }
    }

    private void uploadPhoto(Uri uri) {
        // A null URI skips the upload entirely.
        if (uri!=null){
            try {
                // After the upload completes, the portfolio is loaded again so the grid shows the
                // new photo. Progress is shown on subscribe and dismissed on completion or error,
                // and an error's message goes to showInfoDialog. An IOException thrown while
                // building the request is reported the same way.
                ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi()
                        .uploadDoerPortfolioPhoto(uri,null)
                        .doOnComplete(()->Log.d("on complete","on complete upload photo"))
                        .andThen(Completable.fromAction(()->findUserImageFolders()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> {subscriptionsToUnbind.add(disposable); view().showProgressView();})
                        .doOnTerminate(view()::dissmissProgressView)
                        .subscribe(()->{

                        },throwable -> {
                            view().showInfoDialog("",throwable.getMessage());
                        });
            } catch (IOException e) {
                e.printStackTrace();
                view().showInfoDialog("",e.getMessage());
            }
        }

    }

    public void onImageClick(int id) {
        // Each PortfolioImageModel becomes an ImageModel with its id as a Long and its URL, in the
        // same order as the grid.
        ArrayList<ImageModel> imageModels = new ArrayList<>();
        for (PortfolioImageModel model:images){
            imageModels.add(new ImageModel(Long.valueOf(model.getId()),model.getUrl()));
        }
        view.startActivity(FullPortfolioPhotoActivity.getIntent(view, imageModels, id));
    }

    /**
     * Stores the activity for direct calls and registers it with the base Presenter through
     * bindView.
     */
    public void inti(UserGalleryActivity activity) {
        this.view = activity;
        bindView(activity);
    }
}
