/*
 * Opens the photo picker through ImageUtils and waits for the chosen file path, which arrives as a
 * local broadcast with action "captured_image_path_event" and extra "image_path". The
 * listener-based methods share one receiver field, along with the target view, listener and bitmap
 * fields, so a second request overwrites the first one's listener. That receiver unregisters
 * itself, corrects EXIF rotation in place, then calls the listener and loads the view. Each
 * Observable method registers its own one-shot receiver and emits the raw path through a
 * PublishSubject.
 */
package ua.raldara.trim.tools.image;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import mobi.lorviro.R;

import pro.i_it.trim.ui.gallery.grid_gallery.model.GridImageModel;

/**
 * High-level API for getting a photo from the user.
 */

public class PhotoCaptureTool {

    /**
     * Glide target used by imagePathReceiver. Only the first getUserPhoto overload sets it, so
     * getNewPhotoWithCamera reuses whatever view an earlier call stored.
     */
    private ImageView targetImageView;

    /**
     * imagePathReceiver calls this only for a non-empty path whose file decodes. If it is null,
     * the receiver only unregisters.
     */
    private PhotoReceivingCompleteListener completelistener;

    /**
     * Every receiver in this class writes this and then reads it back, so each broadcast replaces
     * the previous path.
     */
    private String capturedPhotoPath = null;

    /**
     * Shows the modal dialog allowing the user to select the image from Gallery
     * or take a new photo with camera.
     *
     * @param activity an activity from which this method invoked
     * @param target an {@link android.widget.ImageView} into which the resulting image should be put
     */
    public void getUserPhoto(final Activity activity, ImageView target, PhotoReceivingCompleteListener completelistener) {
        // These fields are assigned before the null check, so a call that throws still replaces
        // the stored target and listener.
        this.targetImageView = target;
        this.completelistener = completelistener;
        if (activity == null || target == null) {
            throw new IllegalArgumentException("Activity and ImageView can't be null! Please, provide valid values for all method parameters.");
        }

        // The receiver unregisters itself on its first matching broadcast, so each request needs
        // this fresh registration.
        LocalBroadcastManager.getInstance(activity).registerReceiver(imagePathReceiver,
                new IntentFilter("captured_image_path_event"));

        // Uses the selectImage form with three labels and a null folder. The album methods pass a
        // fourth, folder-related label and a folder.
        ImageUtils.getInstance().selectImage(activity,
                activity.getString(R.string.take_photo_dialog_item),
                activity.getString(R.string.chose_photo_dialog_item),
                activity.getString(R.string.cancel_button_text), null);
    }

    /**
     * Reactive form without a view or listener. It emits the path as received, with no decode
     * check or orientation fix, and leaves targetImageView and completelistener untouched.
     */
    public Observable<String> getUserPhoto(final Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity  can't be null! Please, provide valid values for all method parameters.");
        }
        // PublishSubject does not replay, so the caller must subscribe before the path is
        // broadcast. Nothing here completes it.
        final PublishSubject<String> publishSubject = PublishSubject.create();

        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("captured_image_path_event".equals(intent.getAction())) {
                    capturedPhotoPath = intent.getStringExtra("image_path");

                    // Unregistering inside onReceive makes this one-shot, so only the first
                    // matching broadcast is emitted.
                    LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);

                    publishSubject.onNext(capturedPhotoPath);
                }
            }
        }, new IntentFilter("captured_image_path_event"));


        ImageUtils.getInstance().selectImage(activity,
                activity.getString(R.string.take_photo_dialog_item),
                activity.getString(R.string.chose_photo_dialog_item),
                activity.getString(R.string.cancel_button_text), null);
        return publishSubject;
    }

    /**
     * Adds a folder label to the picker: the add-folder title when nowFolder is null, otherwise
     * the edit-folder title. It then hands nowFolder itself to selectImage.
     */
    public Observable<String> getUserPhotoAndAlbum(final Activity activity, final GridImageModel nowFolder) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity  can't be null! Please, provide valid values for all method parameters.");
        }
        final PublishSubject<String> publishSubject = PublishSubject.create();

        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("captured_image_path_event".equals(intent.getAction())) {
                    capturedPhotoPath = intent.getStringExtra("image_path");

                    LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);

                    publishSubject.onNext(capturedPhotoPath);
                }
            }
        }, new IntentFilter("captured_image_path_event"));


        ImageUtils.getInstance().selectImage(activity,
                activity.getString(R.string.take_photo_dialog_item),
                activity.getString(R.string.chose_photo_dialog_item),
                nowFolder == null ? activity.getString(R.string.add_folder_dialog_title) : activity.getString(R.string.edit_folder),
                activity.getString(R.string.cancel_button_text), nowFolder);
        return publishSubject;
    }

    /**
     * Registers the same kind of receiver and calls selectImage with the same arguments as
     * getUserPhotoAndAlbum, so both show the same picker and emit the same way.
     */
    public Observable<String> getUserPhotoAndAlbumLimit(final Activity activity, final GridImageModel nowFolder) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity  can't be null! Please, provide valid values for all method parameters.");
        }
        final PublishSubject<String> publishSubject = PublishSubject.create();

        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("captured_image_path_event".equals(intent.getAction())) {
                    capturedPhotoPath = intent.getStringExtra("image_path");

                    LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);

                    publishSubject.onNext(capturedPhotoPath);
                }
            }
        }, new IntentFilter("captured_image_path_event"));


        ImageUtils.getInstance().selectImage(activity,
                activity.getString(R.string.take_photo_dialog_item),
                activity.getString(R.string.chose_photo_dialog_item),
                nowFolder == null ? activity.getString(R.string.add_folder_dialog_title) : activity.getString(R.string.edit_folder),
                activity.getString(R.string.cancel_button_text), nowFolder);
        return publishSubject;
    }



    /**
     * Skips the choice dialog and calls ImageUtils.selectedPhoto directly. The result still flows
     * through the shared imagePathReceiver.
     */
    public void getNewPhotoWithCamera(final Activity activity, PhotoReceivingCompleteListener completelistener) {
        this.completelistener = completelistener;

        LocalBroadcastManager.getInstance(activity).registerReceiver(imagePathReceiver,
                new IntentFilter("captured_image_path_event"));
        ImageUtils.getInstance().selectedPhoto(activity);

    }

    public void release() {
    }

    /**
     * Held in a field so that the listener-based methods register one shared instance and it can
     * unregister itself by reference.
     */
    private BroadcastReceiver imagePathReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("captured_image_path_event".equals(intent.getAction())) {
                capturedPhotoPath = intent.getStringExtra("image_path");

                // Unregisters through the field, which is this same object. Later broadcasts are
                // then ignored until a new request registers it again.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(imagePathReceiver);

                // A null or empty path, or a missing listener, ends handling silently without a
                // toast.
                if (capturedPhotoPath != null && capturedPhotoPath.length() > 0 && completelistener != null) {
                    // Its return value is ignored. Success is read from the bitmapResult field it
                    // sets as a side effect.
                    correctPhotoOrientationIfNeed(capturedPhotoPath);
                    // Null means the file could not be decoded. After a rotation the bitmap has
                    // been recycled but the field is still non-null, so this check passes.
                    if (bitmapResult != null) {
                        completelistener.onPhotoReceived(capturedPhotoPath);
                        if (targetImageView != null) {
                            // Glide loads from the path, so the view shows the file as rewritten
                            // by the rotation step.
                            Glide.with(context).load(capturedPhotoPath)
                                    .into(targetImageView);
                        }
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.erroe_photo), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };



    /**
     * Set by correctPhotoOrientationIfNeed and read by the receiver only as a null check. After a
     * rotation it holds a recycled bitmap.
     */
    private Bitmap bitmapResult;

    /**
     * Rotates a landscape photo according to its EXIF orientation
     * and writes the rotated image back to the same file.
     *
     * @param photoPath A path to the selected photo.
     */
    private String correctPhotoOrientationIfNeed(final String photoPath) {
        // Decodes the whole image at full size. Null means the file cannot be read as a bitmap.
        bitmapResult = BitmapFactory.decodeFile(photoPath);
        // Only wider-than-tall bitmaps are considered. A 4000x3000 decode tagged ROTATE_90 becomes
        // 3000x4000, while a 3000x4000 decode is left alone whatever its tag.
        if (bitmapResult != null && bitmapResult.getWidth() > bitmapResult.getHeight()) {
            int rotationAngle = getImageRotation(photoPath);
            if (rotationAngle != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationAngle);

                // createBitmap with the rotation matrix returns a new bitmap; true asks for
                // filtering while transforming.
                bitmapResult = Bitmap.createBitmap(bitmapResult, 0, 0, bitmapResult.getWidth(),
                        bitmapResult.getHeight(), matrix, true);
                OutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(photoPath);
                    // Overwrites the same file as JPEG at quality 85, whatever format it had
                    // before.
                    bitmapResult.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                } catch (FileNotFoundException ex) {
                    // If the file cannot be opened for writing, the path is returned unchanged.
                    // The finally block still recycles the rotated bitmap.
                    return photoPath;
                } finally {
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Recycled on every exit from the rotation branch, so callers may rely only on
                    // bitmapResult being non-null, never on drawing it.
                    bitmapResult.recycle();
                }
            }
        }
        return photoPath;
    }

    /**
     * Performs a full decode just to test readability; it returns true only when BitmapFactory
     * yields a bitmap.
     */
    public static boolean isCorrectFile(final String photoPath) {
        return BitmapFactory.decodeFile(photoPath) != null;
    }

    /**
     * Returns the clockwise rotation angle in degrees
     * read from the photo's EXIF orientation tag.
     *
     * @param imagePath A path to the selected photo.
     */
    private int getImageRotation(final String imagePath) {
        // Stays 0 for normal, mirrored, transposed or missing orientation tags, and when reading
        // EXIF throws IOException.
        int rotate = 0;
        try {
            File imageFile = new File(imagePath);

            ExifInterface exif;
            exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException ex) {
        }
        return rotate;
    }


    /**
     * This is a callback interface for receiving a resulting
     * photo after the acquiring process is complete.
     */
    public static interface PhotoReceivingCompleteListener {
        /**
         * Receives a path to the selected or new photo.
         *
         * @param photoPath A path to the selected or new photo.
         */
        public void onPhotoReceived(final String photoPath);
    }


}
