/*
 * Deletes one gallery photo on the server and then removes its local file record. removeImage
 * stores the item, shows progress and sends a DELETE request whose URL is built from the self
 * user's id and the item's id. The deletePhotos listener handles the outcome. viewReady is set by
 * the activity on pause and resume and gates the UI calls in the listener, so results that arrive
 * while the screen is paused still update local data but skip dialogs and navigation. A 401 ends
 * the session either way.
 */
package ua.raldara.trim.fullscreengallery;

import android.content.Context;

import com.android.volley.VolleyError;

import pro.i_it.trim.local.utils.SessionUtils;

import ua.raldara.TrimApp;
import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.simplecore.Presenter;
import ua.raldara.trim.storage.DatabaseManager;
import ua.raldara.trim.storage.portfolio.file.UserPortfolioFileRepository;
import ua.raldara.trim.storage.portfolio.specification.folder.PortfolioFolderIdSpecification;

public class FullScreenGalleryActivityPresenter extends Presenter<IFullScreenGalleryActivityView> implements IFullScreenGalleryActivityPresenter {
    /**
     * Holds the item between request and response. A second removeImage before the reply
     * overwrites it.
     */
    private UserGalleryListItem userGalleryListItem;
    private UserPortfolioFileRepository userPortfolioFileRepository;
    private boolean viewReady;

    public FullScreenGalleryActivityPresenter(Context context, DatabaseManager databaseManager) {
        this.userPortfolioFileRepository = new UserPortfolioFileRepository(context, databaseManager);
    }

    @Override
    public void removeImage(UserGalleryListItem userGalleryListItem) {
        // Progress is dismissed in each listener branch only while the view is ready. A 401 leaves
        // it to sessionEnd.
        view().showProgressView();
        this.userGalleryListItem = userGalleryListItem;
        // The URL format takes the self user's id first and the item's id second.
        NetworkRequests
                .requestDelete(listRequests)
                .withUrl(String.format(UserApi.DOER_PORTFOLIO_PHOTO_DELETE, TrimApp.getInstance().getSelfUser().getId(), userGalleryListItem.getId()))
                .obtain(String.class, ErrorValidationList.class, deletePhotos);
    }

    @Override
    public void setViewReady(boolean viewReady) {
        this.viewReady = viewReady;
    }

    @Override
    public boolean isViewReady() {
        return viewReady;

    }

    /**
     * As a field initializer it is assigned during construction, so it exists before removeImage
     * can pass it.
     */
    VolleyListener deletePhotos = new VolleyListener<String, ErrorValidationList>() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // A 401 ends the session whether or not the view is ready. Other errors show a message
            // only when one is present.
            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(view().getContext());
            } else {
                if (isViewReady()) {
                    view().dissmissProgressView();
                    if (error != null && error.getMessage() != null) {
                        view().showErrorMassage(error.getMessage());
                    }
                }
            }
        }

        @Override
        public void onResponse(String response) {
            // The local file is removed on every success, even if the screen is paused, using the
            // stored item and the self user's doer info id.
            userPortfolioFileRepository.removeFile(userGalleryListItem,
                    new PortfolioFolderIdSpecification(userGalleryListItem.getId(),
                            TrimApp.getInstance().getSelfUser().getDoerInfo().getId()));
            if (userGalleryListItem != null) {
                userGalleryListItem = null;
            }
            // Runs before the ready check, so a paused screen still finishes on its next onResume.
            view().purgeScreenLoocalData();
            if (isViewReady()) {
                view().dissmissProgressView();
                // back shows the system bars and leaves the gallery after the deletion.
                view().back();
            }
        }

        @Override
        public void onApiError(ErrorValidationList error) {
            if (isViewReady()) {
                view().dissmissProgressView();
                // Only the first validation entry's message is shown.
                if (error != null && error.get(0).getMessage() != null) {
                    view().showErrorMassage(error.get(0).getMessage());
                }
            }
        }
    };
}
