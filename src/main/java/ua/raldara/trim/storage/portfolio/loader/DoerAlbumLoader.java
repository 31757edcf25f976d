/*
 * Loads one album of one doer on a background thread as a PortfolioFolder. It looks up the folder
 * row by album id and doer id, then the files whose parentId is that album. The last result is
 * cached and handed back at once on start, and a new load is forced when content changed or no
 * result exists yet. Through AlbumChangeListener the loader listens for both the album and the
 * portfolio broadcasts, and isStillUploading reports whether a file of the last found album was
 * uploading.
 */
package ua.raldara.trim.storage.portfolio.loader;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.LocalBroadcastManager;

import java.util.LinkedList;
import java.util.List;

import ua.raldara.trim.adapters.gallery.UserGalleryListFolder;
import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.models.portfolio.PortfolioFolder;
import ua.raldara.trim.storage.DatabaseManager;
import ua.raldara.trim.storage.portfolio.file.UserPortfolioFileRepository;
import ua.raldara.trim.storage.portfolio.folder.UserPortfolioFolderRepository;
import ua.raldara.trim.storage.portfolio.loader.listener.AlbumChangeListener;
import ua.raldara.trim.storage.portfolio.specification.file.PortfolioItemParentIdSpecification;
import ua.raldara.trim.storage.portfolio.specification.folder.PortfolioFolderIdSpecification;

public class DoerAlbumLoader extends AsyncTaskLoader<PortfolioFolder> {
    private Context context;
    private int albumId;
    private int forDoerId;
    private PortfolioFolder localAlbum;
    private UserPortfolioFolderRepository folderRepository;
    private UserPortfolioFileRepository fileRepository;
    private AlbumChangeListener mObserver;
    /**
     * Written on the loader's background thread; it is reset only when the album is found, so a
     * missing album keeps the value of the previous load.
     */
    private boolean stillUploading;

    /**
     * Derived from the action string's hashCode, so it stays the same each time it is read.
     */
    public static final int LOADER_ID = "mobi.lorviro_album_change_event".hashCode();

    public DoerAlbumLoader(Context context, DatabaseManager databaseManager, int albumId, int forDoerId) {
        super(context);
        this.context = context;
        // Each loader builds its own repositories on the shared DatabaseManager; their broadcasts
        // are the ones this loader listens for.
        this.folderRepository = new UserPortfolioFolderRepository(context, databaseManager);
        this.fileRepository = new UserPortfolioFileRepository(context, databaseManager);
        this.albumId = albumId;
        this.forDoerId = forDoerId;
    }

    @Override
    public PortfolioFolder loadInBackground() {
        // When the album is not found this folder is returned as is, with an empty image list and
        // no id, name or cover.
        PortfolioFolder resultAlbum = new PortfolioFolder();

        resultAlbum.setImages(new LinkedList<UserGalleryListItem>());
        List<UserGalleryListFolder> albumList = folderRepository.query(new PortfolioFolderIdSpecification(albumId, forDoerId));
        if (albumList != null && albumList.size() > 0) {        // album found
            // Only the first matching folder row is used if the query returns several.
            UserGalleryListFolder foundAlbum = albumList.get(0);
            resultAlbum.setId(foundAlbum.getId());
            resultAlbum.setFolderName(foundAlbum.getFolderName());
            resultAlbum.setFolderCover(foundAlbum.getImagePath());
            resultAlbum.setImages(new LinkedList<UserGalleryListItem>());
            resultAlbum.setDoerUserId(foundAlbum.getUserId());

            List<UserGalleryListItem> itemsInFolder =
                    fileRepository.query(new PortfolioItemParentIdSpecification(this.albumId, forDoerId));
            if (itemsInFolder != null && itemsInFolder.size() > 0) {
                resultAlbum.getImages().addAll(itemsInFolder);
            }

            // check whether any file of the album is still uploading
            stillUploading = false;
            for (UserGalleryListItem file : itemsInFolder) {
                // The loop stops at the first uploading file, since one is enough to set the flag.
                if (file.isUploading()) {
                    stillUploading = true;
                    break;
                }
            }
        }

        return resultAlbum;
    }

    @Override
    public void deliverResult(PortfolioFolder album) {
        // A result arriving after reset is dropped and never becomes the cached value.
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            releaseResources(album);
        } else {
            // The previous result is kept until the new one is delivered, so it can be released
            // afterwards.
            PortfolioFolder oldApps = localAlbum;
            localAlbum = album;
            // When stopped, the result is still cached and is delivered on the next
            // onStartLoading.
            if (isStarted()) {
                // If the Loader is started right now, simply deliver the result
                super.deliverResult(album);
            }

            // Invalidate previous data set
            if (oldApps != null && oldApps != album) {
                releaseResources(oldApps);
            }
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached album is handed over at once, before any reload finishes.
        if (localAlbum != null) {
            // If we currently have a result available, deliver  it immediately.
            deliverResult(localAlbum);
        }

        // The receiver is registered only once per start-reset cycle, because mObserver stays set
        // until onReset.
        if (mObserver == null) {
            // Create an observer and register it.
            mObserver = new AlbumChangeListener(this);
            // Both actions are needed, since adding or removing files sends the portfolio action,
            // not the album action.
            IntentFilter intentFilter = new IntentFilter("mobi.lorviro_album_change_event");
            intentFilter.addAction("mobi.lorviro_portfolio_change_event");
            LocalBroadcastManager.getInstance(context).registerReceiver(mObserver,intentFilter);
        }

        // takeContentChanged returns and clears the content-changed flag, so one change triggers
        // at most one forced load here.
        if (takeContentChanged() || localAlbum == null) {
            // If th data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Stop loading
        onStopLoading();

        // The cached album is dropped, so the next start loads from the database again.
        if (localAlbum != null) {
            releaseResources(localAlbum);
            localAlbum = null;
        }

        // Unregister receiver
        if (mObserver != null) {
            // Unregistering here stops broadcasts from reaching a loader that has been reset.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mObserver);
            mObserver = null;
        }
    }

    @Override
    public void onCanceled(PortfolioFolder album) {
        // Release the result of a canceled load.
        super.onCanceled(album);
        releaseResources(album);
    }

    private void releaseResources(PortfolioFolder album) {

    }

    /**
     * Reflects the last finished load and is false before any load.
     */
    public boolean isStillUploading() {
        return stillUploading;
    }
}
