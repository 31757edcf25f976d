/*
 * Builds a doer's whole portfolio on a background thread: a root folder of files whose parentId is
 * ROOT_FOLDER_ID, plus every folder of that doer filled with its files. For N folders one load
 * runs N plus two queries, e.g. three folders take five. Caching, redelivery on start and reloads
 * follow the same pattern as DoerAlbumLoader, with PortfolioChangeListener registered for both the
 * portfolio and album broadcasts. isStillUploading reports whether any root file was uploading in
 * the last load.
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
import ua.raldara.trim.models.portfolio.DoerPortfolio;
import ua.raldara.trim.models.portfolio.PortfolioFolder;
import ua.raldara.trim.storage.DatabaseManager;
import ua.raldara.trim.storage.portfolio.file.UserPortfolioFileRepository;
import ua.raldara.trim.storage.portfolio.folder.UserPortfolioFolderRepository;
import ua.raldara.trim.storage.portfolio.loader.listener.PortfolioChangeListener;
import ua.raldara.trim.storage.portfolio.specification.file.PortfolioItemParentIdSpecification;
import ua.raldara.trim.storage.portfolio.specification.folder.PortfolioFolderAllSpecification;

public class DoerPortfolioLoader extends AsyncTaskLoader<DoerPortfolio> {
    private DoerPortfolio localPortfolio;
    private Context context;
    private UserPortfolioFolderRepository folderRepository;
    private UserPortfolioFileRepository fileRepository;
    private PortfolioChangeListener mObserver;
    /**
     * Only root files set this flag; files inside folders are not checked.
     */
    private boolean stillUploading;

    private int forDoerId;

    /**
     * Derived from the portfolio action string's hashCode.
     */
    public static final int LOADER_ID = "mobi.lorviro_portfolio_change_event".hashCode();

    public DoerPortfolioLoader(Context context, DatabaseManager databaseManager, int forDoerId) {
        super(context);
        this.context = context;
        this.folderRepository = new UserPortfolioFolderRepository(context, databaseManager);
        this.fileRepository = new UserPortfolioFileRepository(context, databaseManager);
        this.forDoerId = forDoerId;
    }

    @Override
    public DoerPortfolio loadInBackground() {
        // The result is always non-null, with a non-null root folder and folder list, even when
        // the doer has nothing stored.
        DoerPortfolio resultPortfolio = new DoerPortfolio();
        PortfolioFolder rootFolder = new PortfolioFolder();
        rootFolder.setImages(new LinkedList<UserGalleryListItem>());
        resultPortfolio.setRootFolder(rootFolder);
        resultPortfolio.setFolders(new LinkedList<PortfolioFolder>());
        List<UserGalleryListFolder> folderList =
                folderRepository.query(new PortfolioFolderAllSpecification(forDoerId));
        List<UserGalleryListItem> rootFolderItems =
                fileRepository.query(new PortfolioItemParentIdSpecification(UserPortfolioFileRepository.ROOT_FOLDER_ID, forDoerId));
        if (rootFolderItems != null) {
            rootFolder.getImages().addAll(rootFolderItems);
        }

        // check whether any root file is still uploading
        stillUploading = false;
        // Stops at the first uploading root file, since one is enough to set the flag.
        for (UserGalleryListItem file : rootFolderItems) {
            if (file.isUploading()) {
                stillUploading = true;
                break;
            }
        }

        if (folderList != null && folderList.size() > 0) {
            for (UserGalleryListFolder folder : folderList) {
                // One file query runs per folder, selecting files by that folder's id and the doer
                // id.
                List<UserGalleryListItem> itemsInFolder =
                        fileRepository.query(new PortfolioItemParentIdSpecification(folder.getId(), forDoerId));
                // Name, cover, id and images are copied here, but doerUserId is left unset, unlike
                // in DoerAlbumLoader.
                PortfolioFolder filledFolder = new PortfolioFolder();
                filledFolder.setFolderName(folder.getFolderName());
                filledFolder.setFolderCover(folder.getImagePath());
                filledFolder.setId(folder.getId());
                filledFolder.setImages(new LinkedList<UserGalleryListItem>());
                if (itemsInFolder != null) {
                    filledFolder.getImages().addAll(itemsInFolder);
                }

                // Folders are added in the order the folder query returned them.
                resultPortfolio.getFolders().add(filledFolder);
            }
        }

        return resultPortfolio;
    }

    @Override
    public void deliverResult(DoerPortfolio portfolio) {
        // A result arriving after reset is dropped and not cached.
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            releaseResources(portfolio);
        } else {
            DoerPortfolio oldApps = localPortfolio;
            localPortfolio = portfolio;
            // When stopped, the result stays cached for delivery on the next start.
            if (isStarted()) {
                // If the Loader is started right now, simply deliver the result
                super.deliverResult(portfolio);
            }

            // Invalidate previous data set
            if (oldApps != null && oldApps != portfolio) {
                releaseResources(oldApps);
            }
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached portfolio is handed over at once before any reload.
        if (localPortfolio != null) {
            // If we currently have a result available, deliver  it immediately.
            deliverResult(localPortfolio);
        }

        if (mObserver == null) {
            // Create an observer and register it.
            mObserver = new PortfolioChangeListener(this);
            // Album broadcasts are also needed, since adding, removing or renaming folders sends
            // only that action.
            IntentFilter intentFilter = new IntentFilter("mobi.lorviro_portfolio_change_event");
            intentFilter.addAction("mobi.lorviro_album_change_event");
            LocalBroadcastManager.getInstance(context).registerReceiver(mObserver, intentFilter);
        }

        // takeContentChanged clears the flag it returns, so one change causes at most one forced
        // load here.
        if (takeContentChanged() || localPortfolio == null) {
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

        // Dropping the cache makes the next start query the database again.
        if (localPortfolio != null) {
            releaseResources(localPortfolio);
            localPortfolio = null;
        }

        // Unregister receiver
        if (mObserver != null) {
            // Unregistering stops broadcasts from reaching the loader after reset.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mObserver);
            mObserver = null;
        }
    }

    @Override
    public void onCanceled(DoerPortfolio portfolio) {
        // Release the result of a canceled load.
        super.onCanceled(portfolio);
        releaseResources(portfolio);
    }

    private void releaseResources(DoerPortfolio portfolio) {

    }

    /**
     * Reflects root files of the last finished load and is false before any load.
     */
    public boolean isStillUploading() {
        return stillUploading;
    }
}
