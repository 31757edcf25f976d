/*
 * Drives an album review screen. It takes one album's photos out of an already loaded portfolio,
 * deletes selected photos and deletes whole albums. Each delete sends a request through
 * NetworkRequests. When the server confirms, the listener mirrors the change into the local
 * repositories and then updates the view. Fields carry context from a request to its answer:
 * forDoerId is recorded by getAlbumPhotos and used for local photo removal, imagesPresenter holds
 * the photos waiting to be deleted, and idFolderOrPhoto holds the album waiting to be deleted.
 * viewReady is set from outside and lets the album listener skip view calls while the screen is
 * not ready.
 */
package ua.raldara.trim.galleryalbumreview;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pro.i_it.trim.local.utils.SessionUtils;

import ua.raldara.TrimApp;
import ua.raldara.trim.adapters.gallery.UserGalleryListFolder;
import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.models.portfolio.DoerPortfolio;
import ua.raldara.trim.models.portfolio.PortfolioFolder;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.simplecore.Presenter;
import ua.raldara.trim.storage.DatabaseManager;
import ua.raldara.trim.storage.portfolio.file.UserPortfolioFileRepository;
import ua.raldara.trim.storage.portfolio.folder.UserPortfolioFolderRepository;
import ua.raldara.trim.storage.portfolio.specification.folder.PortfolioFolderIdSpecification;

public class GalleryAlbumReviewPresenter extends Presenter<IGalleryAlbumReviewView> implements IGalleryAlbumReviewPresenter {

    /**
     * Set through setViewReady. Only deleteListener checks it before calling the view.
     */
    private boolean viewReady;
    /**
     * Owner id used for local photo removal. It holds 0 if getAlbumPhotos has not run, and that 0
     * is then passed to the removal specification.
     */
    private int forDoerId;

    /**
     * Photos whose delete request has been sent but not yet answered.
     */
    private List<UserGalleryListItem> imagesPresenter = new LinkedList<>();
    private UserPortfolioFileRepository userPortfolioFileRepository;
    private UserPortfolioFolderRepository userPortfolioFolderRepository;
    /**
     * Id of the album whose delete request is in flight, or null when none is pending.
     */
    private Integer idFolderOrPhoto;

    /**
     * Both repositories are built from the same context and database manager.
     */
    public GalleryAlbumReviewPresenter(Context context, DatabaseManager databaseManager) {
        super();
        userPortfolioFileRepository = new UserPortfolioFileRepository(context, databaseManager);
        userPortfolioFolderRepository = new UserPortfolioFolderRepository(context, databaseManager);
    }

    @Override
    public List<UserGalleryListItem> getAlbumPhotos(DoerPortfolio doerPortfolio, int folderId, int doerId) {
        this.forDoerId = doerId;
        List<UserGalleryListItem> result = Collections.emptyList();
        for (PortfolioFolder folder : doerPortfolio.getFolders()) {
            if (folder.getId() == folderId) {
                result = folder.getImages();
                break;
            }
        }

        return result;
    }

    @Override
    public boolean isViewReady() {
        return viewReady;
    }

    @Override
    public void setViewReady(boolean viewReady) {
        this.viewReady = viewReady;
    }

    @Override
    public void removeImagesFromAlbum(List<UserGalleryListItem> images) {
        // These items are kept until deletePhotos answers. On success they are removed locally,
        // and in every case they are then cleared.
        imagesPresenter.addAll(images);
        // Example: items with ids 3 and 7 give the body parameter ids = [3, 7].
        List<Integer> listImageIds = new LinkedList<>();
        for (UserGalleryListItem i : images)
            listImageIds.add(i.getId());
        Map<String, List<Integer>> params = new HashMap<>();
        params.put("ids", listImageIds);
        // The URL is filled with the signed-in user's id, not forDoerId, and the answer goes to
        // deletePhotos. A second call before the first answer adds to the same pending list, so
        // the first answer handles both batches.
        NetworkRequests.requestPost(listRequests)
                .withUrl(String.format(UserApi.DOER_PORTFOLIO_IMAGE_DELETE_PHOTOS, TrimApp.getInstance().getSelfUser().getId()))
                .withParams((Map) params).obtain(String.class, ErrorValidationList.class, deletePhotos);
    }

    @Override
    public void deleteFolder(int forDoerId, int folderId) {
        // Recorded before sending so that deleteListener.onResponse knows which local album to
        // drop.
        this.idFolderOrPhoto = folderId;
        view().showProgressView();
        // The forDoerId parameter shadows the field here. It is used only for the URL and leaves
        // the field unchanged.
        NetworkRequests.requestDelete(listRequests)
                .withUrl(String.format(UserApi.DOER_PORTFOLIO_DELETE_FOLDER, forDoerId, folderId))
                .obtain(String.class, ErrorValidationList.class, deleteListener);
    }

    /**
     * Listener for the photo delete request. Every outcome empties the pending list, so the next
     * batch starts fresh.
     */
    VolleyListener deletePhotos = new VolleyListener<String, ErrorValidationList>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            imagesPresenter.clear();
            // A 401 status ends the session instead of showing the error message.
            if (error.networkResponse != null && (error.networkResponse).statusCode == 401) {
                SessionUtils.sessionEnd(view().getContext());
            } else
                view().showErrorMassage(error.getMessage());
        }

        @Override
        public void onResponse(String response) {
            // Local copies are removed only after the server confirms. Each is matched by its own
            // id together with the owner id recorded by getAlbumPhotos.
            for (UserGalleryListItem id : imagesPresenter) {
                userPortfolioFileRepository.removeFile(id, new PortfolioFolderIdSpecification(id.getId(), forDoerId));
            }

            // The view refreshes only after the local removal, so it reflects the updated
            // repository.
            view().updateSelectedImages();

            if (imagesPresenter != null)
                imagesPresenter.clear();
        }

        @Override
        public void onApiError(ErrorValidationList object) {
            imagesPresenter.clear();
            // Only the first validation entry's message is shown.
            if (object != null && object.get(0).getMessage() != null)
                view().showErrorMassage(object.get(0).getMessage());
        }
    };

    /**
     * Listener for the album delete request. Unlike deletePhotos, it calls the view only when
     * isViewReady is true.
     */
    VolleyListener deleteListener = new VolleyListener<String, ErrorValidationList>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // On a 401 the session ends, and the pending album id is left as it is.
            if (error.networkResponse != null && (error.networkResponse).statusCode == 401) {
                SessionUtils.sessionEnd(view().getContext());
            } else {
                idFolderOrPhoto = null;
                if (isViewReady()) {
                    view().dissmissProgressView();

                    if (error != null && error.getMessage() != null)
                        view().showErrorMassage(error.getMessage());

                }
            }
        }

        @Override
        public void onResponse(String response) {
            // A folder object that carries just the id is handed to removeFolder. idFolderOrPhoto
            // must be read here, before it is reset two steps later.
            UserGalleryListFolder folderItem = new UserGalleryListFolder();
            folderItem.setId(idFolderOrPhoto);
            userPortfolioFolderRepository.removeFolder(folderItem);
            idFolderOrPhoto = null;
            if (isViewReady()) {
                view().dissmissProgressView();

                // After a successful delete the view leaves the screen, since the album no longer
                // exists.
                view().onBack();
            }
        }

        @Override
        public void onApiError(ErrorValidationList object) {
            idFolderOrPhoto = null;
            if (isViewReady()) {
                view().dissmissProgressView();
                if (object != null && object.get(0).getMessage() != null) {
                    view().showErrorMassage(object.get(0).getMessage());
                }
            }
        }
    };

}
