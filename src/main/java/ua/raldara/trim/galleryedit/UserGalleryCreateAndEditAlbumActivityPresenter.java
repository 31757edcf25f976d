/*
 * Creates or renames a portfolio album on the server, with or without a photo, then caches the
 * returned album locally and asks the view to show it. Each take method shows a progress dialog
 * and sends a POST or PATCH. Name-only requests report to creteFolderListener, which reads API
 * errors as an ErrorValidationList; photo requests report to upLoadingPhotoListener, which reads
 * them as a String. Both listeners end the session on HTTP 401 and otherwise call the view only
 * while the viewReady flag set through setViewReady is true. A successful body goes through
 * storeOrUpdateUserAlbum, which updates a stored album with the same id and doer id or else
 * inserts a new one.
 */
package ua.raldara.trim.galleryedit;

import android.content.Context;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.i_it.trim.local.utils.SessionUtils;

import ua.raldara.trim.adapters.gallery.UserGalleryListFolder;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.response.gallery.CreateGalleryFolder;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.simplecore.Presenter;
import ua.raldara.trim.storage.DatabaseManager;
import ua.raldara.trim.storage.portfolio.folder.UserPortfolioFolderRepository;
import ua.raldara.trim.storage.portfolio.specification.PortfolioItemSpecification;
import ua.raldara.trim.storage.portfolio.specification.folder.PortfolioFolderIdSpecification;

public class UserGalleryCreateAndEditAlbumActivityPresenter extends Presenter<UserGalleryCreateAndEditAlbumView> implements UserGalleryCreateAndEditAlbumPresenter {
    public static final String NAME_FOLDER = "name";

    VolleyListener creteFolderListener = new VolleyListener<CreateGalleryFolder, ErrorValidationList>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The 401 check runs before the viewReady check, so the session ends even when the
            // screen is not ready; an error with no network response, such as a timeout, falls
            // through to the generic message branch.
            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(view().getContext());
            } else if (isViewReady()){
                view().dismissProgressdialog();
                // showErrorMassage makes the button clickable again; without a message it shows
                // no dialog.
                view().showErrorMassage(error != null ? error.getMessage() : null);
            }
        }

        @Override
        public void onResponse(CreateGalleryFolder response) {
            if (response != null) {
                // Storing happens before the viewReady check, so the local album is updated even
                // if the screen has gone; a null body stores nothing and leaves the view
                // untouched.
                storeOrUpdateUserAlbum(response);
                if (isViewReady()){
                    view().dismissProgressdialog();
                    view().showFolder(response.getId());
                }
            }
        }

        @Override
        public void onApiError(ErrorValidationList error) {
            if (isViewReady()) {
                view().dismissProgressdialog();
                // Only the first validation entry is shown; when its message is null the dialog is
                // still dismissed but no message is passed on.
                if (error != null && error.get(0).getMessage() != null) {
                    view().showErrorMassage(error.get(0).getMessage());
                }
            }
        }
    };
    /**
     * Handles both photo requests the same way as creteFolderListener, except that the API error
     * arrives as a plain String and is shown as is when not null.
     */
    VolleyListener upLoadingPhotoListener = new VolleyListener<CreateGalleryFolder, String>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(view().getContext());
            } else if (isViewReady()) {
                view().dismissProgressdialog();
                view().showErrorMassage(error != null ? error.getMessage() : null);
            }
        }

        @Override
        public void onResponse(CreateGalleryFolder response) {
            if (response != null) {
                storeOrUpdateUserAlbum(response);
                if (isViewReady()) {
                    view().dismissProgressdialog();
                    view().showFolder(response.getId());
                }
            }
        }

        @Override
        public void onApiError(String error) {
            if (isViewReady()) {
                view().dismissProgressdialog();
                if (error != null && error != null) {
                    view().showErrorMassage(error);
                }
            }
        }
    };

    private UserPortfolioFolderRepository userPortfolioFolderRepository;
    /**
     * Starts false; while it is false the listeners skip every view call except the session end on
     * 401.
     */
    private boolean viewReady;
    private Integer idFolderOrPhoto;


    public UserGalleryCreateAndEditAlbumActivityPresenter(Context context, DatabaseManager databaseManager) {
        this.userPortfolioFolderRepository = new UserPortfolioFolderRepository(context, databaseManager);
    }

    @Override
    public void takeFolderWithoutPhoto(int id, String name) {
        // Unlike the listeners, the take methods call view() without checking viewReady.
        view().showProgressdialog();

        // The id fills the doerInfo segment, so id 7 posts to
        // .../api/v3/doerInfo/7/portfolio/folder with a body whose "name" entry holds the given
        // name.
        NetworkRequests.requestPost(listRequests)
                .withUrl(String.format(UserApi.DOER_PORTFOLIO_PHOTO, id))
                .withData(getCreateFolder(name))
                .obtain(CreateGalleryFolder.class, ErrorValidationList.class, creteFolderListener);
    }


    @Override
    public void takeFolderWithoutPhotoUpdate(int id, int idFolderOrPhoto, String name) {
        view().showProgressdialog();
        // Both ids fill DOER_PORTFOLIO_UPDATE, so 7 and 12 give .../doerInfo/7/portfolio/12; the
        // parameter shadows the field of the same name, which stays unchanged.
        NetworkRequests.requestPatch(listRequests)
                .withUrl(String.format(UserApi.DOER_PORTFOLIO_UPDATE, id, idFolderOrPhoto))
                .withData(getCreateFolder(name))
                .obtain(CreateGalleryFolder.class, ErrorValidationList.class, creteFolderListener);
    }

    @Override
    public void takeFolderWithPhoto(int id, File file, String name) {
        view().showProgressdialog();
        // Same URL as takeFolderWithoutPhoto, but the file and name go through the photo upload
        // request and replies reach upLoadingPhotoListener.
        NetworkRequests.upLoadingPhotoGalleryPost(listRequests)
                .withUrl(String.format(UserApi.DOER_PORTFOLIO_PHOTO, id))
                .withData(file, name)
                .obtain(CreateGalleryFolder.class, String.class, upLoadingPhotoListener);
    }

    @Override
    public void takeFolderWithPhotoUpdate(int id, File file, int idFolderOrPhoto, String name) {
        view().showProgressdialog();
        NetworkRequests.upLoadingPhotoGalleryPatch(listRequests)
                .withUrl(String.format(UserApi.DOER_PORTFOLIO_UPDATE, id, idFolderOrPhoto))
                .withData(file, name)
                .obtain(CreateGalleryFolder.class, String.class, upLoadingPhotoListener);
    }


    @Override
    public boolean isViewReady() {
        return viewReady;
    }

    @Override
    public void setViewReady(boolean viewReady) {
        this.viewReady=viewReady;
    }

    /**
     * Builds the request body as a single "name" entry; a null name becomes a null value, which
     * HashMap accepts.
     */
    private Map<String, String> getCreateFolder(String name) {
        Map<String, String> folder = new HashMap<>();
        folder.put(NAME_FOLDER, name);
        return folder;
    }

    /**
     * Stores the album from the server response locally, updating it if it is already stored
     *
     * @param response - user album
     */
    private void storeOrUpdateUserAlbum(CreateGalleryFolder response) {
        if (response != null) {
            // Only whether this lookup by album id and doer id finds anything is used, to choose
            // between update and insert.
            List<UserGalleryListFolder> query = userPortfolioFolderRepository.query(new PortfolioFolderIdSpecification(response.getId(), response.getDoerInfoId()));

            UserGalleryListFolder newAlbum = new UserGalleryListFolder();
            newAlbum.setFolderName(response.getName());
            newAlbum.setUserId(response.getDoerInfoId());
            newAlbum.setId(response.getId());
            newAlbum.setItemType(2);
            // A non-empty image value is prefixed with BASE_URL as read at this moment, so
            // "/img/a.jpg" becomes BASE_URL + "/img/a.jpg"; a null or empty value leaves the image
            // path unset.
            if (response.getImage() != null && response.getImage().length()>0){
                newAlbum.setImagePath(UserApi.BASE_URL + response.getImage());
            }

            if (query.size() > 0) {
                Map<PortfolioItemSpecification, UserGalleryListFolder> itemsForUpdate = new HashMap<>();
                itemsForUpdate.put(new PortfolioFolderIdSpecification(
                                newAlbum.getId(), newAlbum.getUserId()),
                        newAlbum);
                userPortfolioFolderRepository.updateFolders(itemsForUpdate);

            } else {
                // The lookup list is empty on this branch and is reused to hand addFolder a
                // one-element list holding the new album.
                query.clear();
                query.add(newAlbum);
                userPortfolioFolderRepository.addFolder(query);
            }
        }
    }
}
