/*
 * Uploads one gallery image: it downscales the file on a computation thread, sends the bytes as a
 * Volley multipart request from the main thread, and reports the result. The request is put on the
 * list shared with the service when it is sent and taken off when a result is reported. On success
 * the local repository row, matched by the original file path, is replaced with the server's id,
 * folder, image URL and creation time. On failure it broadcasts a failed status and shows a toast
 * unless canceled, while a 401 ends the session instead. Call startUploading once after
 * construction; setCanceled(true) silences later callbacks.
 */
package ua.raldara.trim.service.upload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.SessionUtils;

import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.models.portfolio.UploadedImageModel;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.volley.ImageUploading;
import ua.raldara.trim.network.volley.MultipartRequest;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.network.volley.VolleyProvider;
import ua.raldara.trim.storage.portfolio.file.UserPortfolioFileRepository;
import ua.raldara.trim.storage.portfolio.specification.PortfolioItemSpecification;
import ua.raldara.trim.storage.portfolio.specification.file.PortfolioItemPathSpecification;

/**
 * As the Volley listener of its own request, it gets success, error and API-error callbacks
 * through onResponse, onErrorResponse and onApiError.
 */
public class ImageUploadingTask extends VolleyListener<UploadedImageModel, Object> {
    public static final String FOLDER_FOR_UPLOAD_ID_KEY = "parentId";

    public static final String PORTFOLIO_IMAGE_UPLOAD_COMPLETE_ACTION = "mobi.lorviro.portfolio_image_uploaded";
    public static final String PORTFOLIO_IMAGE_UPLOAD_STATUS = "image_uploading_status";
    public static final String PORTFOLIO_UPLOADED_IMAGE_PATH = "uploaded_image_PATH";
    public static final int PORTFOLIO_IMAGE_UPLOAD_STATUS_OK = 100;
    public static final int PORTFOLIO_IMAGE_UPLOAD_STATUS_FAILED = 101;
    public static final String PORTFOLIO_UPLOADED_IMAGE_ID = "uploaded_image_id";
    private Context context;
    private Request currentRequest;
    private boolean canceled;
    /**
     * Raw list owned by the service; the same instance is passed to every task.
     */
    private List volleyRequestList;
    /**
     * Sent as the image id in the finish broadcast, matching the key under which the service
     * tracks this item.
     */
    private int uploadedImagePathHash;
    private UserGalleryListItem itemToUpload;
    private String uploadingUrl;
    private Map<String, Object> parameters;
    /**
     * Refers to the same object as itemToUpload.
     */
    private UserGalleryListItem uploadingItem;
    private UserPortfolioFileRepository userPortfolioFileRepository;

    public ImageUploadingTask(Context context, List volleyRequestList, UserGalleryListItem itemToUpload, UserPortfolioFileRepository userPortfolioFileRepository, String uploadingUrl, Map<String, Object> parameters) {
        this.context = context;
        this.itemToUpload = itemToUpload;
        this.volleyRequestList = volleyRequestList;
        this.uploadingUrl = uploadingUrl;
        this.uploadingItem = itemToUpload;
        this.userPortfolioFileRepository = userPortfolioFileRepository;
        this.parameters = parameters;
    }

    /**
     * If the item is null or its file does not exist, nothing is sent and no finish event is
     * broadcast.
     */
    public void startUploading() {
        if (itemToUpload != null) {
            File file = new File(itemToUpload.getImagePath());
            if (file.exists()) {
                uploadedImagePathHash = itemToUpload.getImagePath().hashCode();
                // currentRequest is set on the main thread once scaling finishes; a scaling error
                // is wrapped in a VolleyError whose networkResponse is null, so it takes the
                // ordinary failure path.
                scaleImage(file)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(image -> currentRequest = uploadDecodedImageToServer(image, parameters),
                                throwable -> onErrorResponse(new VolleyError(throwable)));
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // On 401 the session is ended, and neither a finish event nor a toast is produced.
        if (error.networkResponse != null && error.networkResponse.statusCode == 401){
            SessionUtils.sessionEnd(context);
        }else {
            if (!canceled) {
                sendUploadingFinishEvent(false);
                showImageUploadingFailToast();
            }
        }
    }

    @Override
    public void onResponse(final UploadedImageModel response) {
        if (!canceled) {
            updateLocalImageItem(response);
            sendUploadingFinishEvent(true);
        }
    }

    @Override
    public void onApiError(Object error) {
        if (!canceled) {
            sendUploadingFinishEvent(false);
            // The toast is posted through a main-looper Handler, so it shows on the main thread
            // whichever thread calls onApiError.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showImageUploadingFailToast();
                }
            });
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    private void showImageUploadingFailToast() {
        Toast.makeText(context, context.getString(R.string.image_uploading_failed_msg), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the replacement row from the server's reply; only userId comes from the local item,
     * and the creation time does too when the server sends none.
     */
    private void updateLocalImageItem(UploadedImageModel response) {
        UserGalleryListItem newItemData = new UserGalleryListItem();
        newItemData.setId(response.getId());
        newItemData.setUploading(false);
        newItemData.setSelected(false);
        if (response.getParentId() == null) {
            // With no folder in the reply, the row gets 101011, the same value the service leaves
            // out of upload parameters.
            newItemData.setParentId(101011);
        } else {
            newItemData.setParentId(response.getParentId());
        }
        newItemData.setUserId(itemToUpload.getUserId());
        newItemData.setItemType(0);
        // The stored path becomes a server URL, so the row no longer matches a lookup by the
        // original local path.
        newItemData.setImagePath(UserApi.BASE_URL + response.getImage());
        if (response.getCreatedAt() != null) {
            newItemData.setCreationTime(response.getCreatedAt().getTime());
        } else {
            newItemData.setCreationTime(itemToUpload.getCreationTime());
        }
        Map<PortfolioItemSpecification, UserGalleryListItem> itemsForUpdate = new HashMap<>();
        // The row is found by the local path it was saved under before uploading.
        itemsForUpdate.put(new PortfolioItemPathSpecification(uploadingItem.getImagePath()), newItemData);
        userPortfolioFileRepository.updateFile(itemsForUpdate);
    }

    private void sendUploadingFinishEvent(boolean uploadStatus) {
        // If scaling failed, currentRequest is still null and no list entry is removed.
        volleyRequestList.remove(currentRequest);
        Intent imageUploading = new Intent(PORTFOLIO_IMAGE_UPLOAD_COMPLETE_ACTION);
        imageUploading.putExtra(PORTFOLIO_UPLOADED_IMAGE_ID, uploadedImagePathHash);
        imageUploading.putExtra(PORTFOLIO_UPLOADED_IMAGE_PATH, itemToUpload.getImagePath());
        imageUploading.putExtra(PORTFOLIO_IMAGE_UPLOAD_STATUS, uploadStatus ? PORTFOLIO_IMAGE_UPLOAD_STATUS_OK : PORTFOLIO_IMAGE_UPLOAD_STATUS_FAILED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(imageUploading);
    }

    private Request uploadDecodedImageToServer(final byte[] bitmapByteArray, Map<String, Object> parameters) {
        MultipartRequest request = new MultipartRequest<>(context,
                uploadingUrl,
                ImageUploadingTask.this,
                bitmapByteArray,
                UploadedImageModel.class,
                parameters);
        // The request is listed before it is queued, so the service sees it as pending from the
        // moment it can complete.
        volleyRequestList.add(request);
        VolleyProvider.getInstance().addToRequestQueue(request);
        return request;
    }

    /**
     * Decodes twice: first only the dimensions, to choose a sample size, then the downsampled
     * pixels, which are re-encoded as full-quality JPEG bytes.
     */
    private Observable<byte[]> scaleImage(final File file) {
        return Observable.fromCallable(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                FileInputStream fis = null;
                FileInputStream fis1 = null;
                Bitmap bitmap = null;
                Bitmap bitmap1 = null;
                ByteArrayOutputStream scaledPhotoStream = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode returns no bitmap and only fills outWidth and outHeight.
                options.inJustDecodeBounds = true;
                try {
                    fis = new FileInputStream(file);
                    bitmap = BitmapFactory.decodeStream(fis, null, options);

                    // Power-of-two sample size that brings the image within IMAGE_MAX_SIZE
                    int scale = 1;
                    if (options.outHeight > ImageUploading.IMAGE_MAX_SIZE || options.outWidth > ImageUploading.IMAGE_MAX_SIZE) {
                        // This equals 2 raised to ceil(log2(largerSide / IMAGE_MAX_SIZE)); for
                        // example, with a limit of 1024 and a 3000 px side, 3000/1024 ≈ 2.93, log2
                        // ≈ 1.55, ceil gives 2, so scale is 4 and the side decodes to 750 px.
                        scale = (int) Math.pow(2, (int) Math.ceil(Math.log(ImageUploading.IMAGE_MAX_SIZE / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
                    }

                    // Fresh options so inJustDecodeBounds is false and the second pass decodes
                    // real pixels.
                    options = new BitmapFactory.Options();
                    options.inSampleSize = scale;

                    // A second stream is opened because the first was consumed by the bounds pass.
                    fis1 = new FileInputStream(file);
                    bitmap1 = BitmapFactory.decodeStream(fis1, null, options);
                    scaledPhotoStream = new ByteArrayOutputStream();
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, scaledPhotoStream);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    if (bitmap1 != null) {
                        bitmap1.recycle();
                    }
                } catch (FileNotFoundException e) {
                    // Rethrown so the Observable ends with an error, reported as a failed upload.
                    Log.e(getClass().getName(), e.getMessage());
                    throw e;
                } finally {
                    // Errors while closing the streams are ignored, and the encoded bytes are
                    // still returned.
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                        if (fis1 != null) {
                            fis1.close();
                        }
                        if (scaledPhotoStream != null) {
                            scaledPhotoStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
                byte[] byteArray = new byte[0];
                if (scaledPhotoStream != null) {
                    // Closing a ByteArrayOutputStream has no effect, so its bytes can still be
                    // read after the finally block.
                    byteArray = scaledPhotoStream.toByteArray();
                }
                return byteArray;
            }
        });
    }
}
