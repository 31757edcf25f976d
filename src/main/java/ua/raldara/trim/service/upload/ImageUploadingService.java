/*
 * Accepts start intents that carry a list of gallery items and an upload URL, saves each item in
 * the local portfolio repository marked as uploading, and starts one ImageUploadingTask for each
 * image path not already in flight, keyed by the path's hashCode. The tasks share this service's
 * requests list: each adds its Volley request when it sends it and removes it when it reports a
 * result. Results arrive as local broadcasts, which drop the item from tracking and, on failure,
 * delete its local record. A logout broadcast or onDestroy cancels every task and request, and any
 * other start intent stops the service only if no request is pending.
 */
package ua.raldara.trim.service.upload;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ua.raldara.TrimApp;
import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.network.volley.VolleyRequest;
import ua.raldara.trim.storage.portfolio.file.UserPortfolioFileRepository;
import ua.raldara.trim.storage.portfolio.specification.file.PortfolioItemPathSpecification;

public class ImageUploadingService extends Service {
    public static final String START_IMAGES_UPLOADING_ACTION = "mobi.lorviro_start_image_uploading_action";

    public static final String IMAGE_ITEMS_FOR_UPLOAD = "items_for_upload";
    public static final String IMAGE_ITEMS_UPLOAD_URL = "items_uploading_url";
    public static final String FOLDER_TO_UPLOAD_ID = "folder_to_upload_id";
    public static final String USER_TO_UPLOAD_ID = "user_to_upload_id";

    /**
     * Shared with every task, which adds and removes entries from other callbacks; the
     * copy-on-write list lets stopAllUploads iterate while entries are removed.
     */
    private List<Request> requests = new CopyOnWriteArrayList<>();
    /**
     * Keyed by image path hashCode, like itemsForUploading; entries are removed only by
     * clearConatiners, not when a single upload finishes.
     */
    private Map<Integer, ImageUploadingTask> uploadingTasks = new HashMap<>();
    private Map<Integer, UserGalleryListItem> itemsForUploading = new HashMap<>();
    private UserPortfolioFileRepository fileRepository;

    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadingFinishReceiver,
                new IntentFilter(ImageUploadingTask.PORTFOLIO_IMAGE_UPLOAD_COMPLETE_ACTION));
        LocalBroadcastManager.getInstance(TrimApp.getInstance()).registerReceiver(logoutEventReceiver,
                new IntentFilter(VolleyRequest.LOGOUT_INTENT_ACTION));
        fileRepository = new UserPortfolioFileRepository(this, TrimApp
                .getInstance().getDatabaseManager());
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadingFinishReceiver);
        LocalBroadcastManager.getInstance(TrimApp.getInstance()).unregisterReceiver(logoutEventReceiver);
        stopAllUploads();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int returnStatus;
        if (intent != null
                && START_IMAGES_UPLOADING_ACTION.equals(intent.getAction())) {
            // Tracking state is reset only when no earlier upload is still tracked.
            if (itemsForUploading.isEmpty()) {
                // Also empties the task map and the shared requests list.
                clearConatiners();
            }

            List<UserGalleryListItem> itemsForUpload = (List<UserGalleryListItem>) intent.getSerializableExtra(IMAGE_ITEMS_FOR_UPLOAD);
            Map<String, Object> parameters = new HashMap<>();
            int folderToUpload = intent.getIntExtra(FOLDER_TO_UPLOAD_ID, -1);
            String uploadingUrl = intent.getStringExtra(IMAGE_ITEMS_UPLOAD_URL);
            // Both -1 (extra absent) and 101011 leave parentId out of the request parameters; the
            // one parameters map is handed to every task started by this intent.
            if ((folderToUpload != -1)&&(folderToUpload!=101011)) {
                parameters.put(ImageUploadingTask.FOLDER_FOR_UPLOAD_ID_KEY, folderToUpload);
            }
            int idForUpload = intent.getIntExtra(USER_TO_UPLOAD_ID, -1);

            if (itemsForUpload != null
                    && itemsForUpload.size() > 0
                    && (uploadingUrl != null)) {
                for (UserGalleryListItem item : itemsForUpload) {
                    item.setSelected(false);
                    item.setUploading(true);
                    // The folder id is stored on the item even when it is -1 or 101011.
                    item.setParentId(folderToUpload);
                    item.setUserId(idForUpload);
                    // The local id becomes the path hashCode, the same key used by both maps and
                    // by the task's finish broadcast.
                    item.setId(item.getImagePath().hashCode());
                    item.setItemType(0);
                    item.setCreationTime(System.currentTimeMillis());
                }
                // Items are written before any task starts, so the row a task later updates or
                // removes by path already exists.
                fileRepository.addFile(itemsForUpload);
                for (UserGalleryListItem item : itemsForUpload) {
                    // A path already being uploaded, from this or an earlier intent, is skipped,
                    // so it never gets a second task.
                    if (!itemsForUploading.containsKey(item.getImagePath().hashCode())) {
                        itemsForUploading.put(item.getImagePath().hashCode(), item);
                        ImageUploadingTask uploadingTask = new ImageUploadingTask(this, requests, item, fileRepository, uploadingUrl, parameters);
                        uploadingTasks.put(item.getImagePath().hashCode(), uploadingTask);
                        uploadingTask.startUploading();
                    }
                }
            }
            // Sticky, so the system may restart the service with a null intent, which goes to the
            // else branch.
            returnStatus = START_STICKY;
        } else {
            returnStatus = shutdownIfThereArentAnyActiveTasks();
        }
        return returnStatus;
    }

    /**
     * The service stops itself only when no task has a request in the shared list; otherwise it
     * stays sticky.
     */
    private int shutdownIfThereArentAnyActiveTasks() {
        int returnType;
        if (requests.isEmpty()) {
            stopSelf();
            returnType = START_NOT_STICKY;
        } else {
            returnType = START_STICKY;
        }
        return returnType;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Tasks are flagged as canceled first, so callbacks that still arrive send no broadcast and
     * show no toast; then live requests are canceled and all tracking is cleared.
     */
    public void stopAllUploads() {
        for (Integer key : uploadingTasks.keySet()) {
            uploadingTasks.get(key).setCanceled(true);
        }
        if (requests.size() != 0) {
            for (Request request : requests) {
                request.cancel();
            }
        }
        clearConatiners();
    }

    /**
     * On a failed status the item's local record is removed by its file path; on either status the
     * item leaves itemsForUploading, so the same path can be queued again.
     */
    private BroadcastReceiver uploadingFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int imageId = intent.getIntExtra(ImageUploadingTask.PORTFOLIO_UPLOADED_IMAGE_ID, -1);
            int status = intent.getIntExtra(ImageUploadingTask.PORTFOLIO_IMAGE_UPLOAD_STATUS, -1);
            if (ImageUploadingTask.PORTFOLIO_IMAGE_UPLOAD_STATUS_FAILED == status) {
                UserGalleryListItem uploadingItem = itemsForUploading.get(imageId);
                String path = intent.getStringExtra(ImageUploadingTask.PORTFOLIO_UPLOADED_IMAGE_PATH);
                fileRepository.removeFile(uploadingItem, new PortfolioItemPathSpecification(path));
            }

            itemsForUploading.remove(imageId);
        }
    };

    /**
     * Registered on the application's LocalBroadcastManager, so a logout anywhere in the app
     * cancels all uploads.
     */
    private BroadcastReceiver logoutEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && VolleyRequest.LOGOUT_INTENT_ACTION.equals(intent.getAction())) {
                stopAllUploads();
            }
        }
    };

    private void clearConatiners() {
        itemsForUploading.clear();
        uploadingTasks.clear();
        requests.clear();
    }
}
