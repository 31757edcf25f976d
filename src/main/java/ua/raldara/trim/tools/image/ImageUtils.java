package ua.raldara.trim.tools.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pro.i_it.trim.ui.gallery.add_folder.AddFolderGalleryActivity;
import pro.i_it.trim.ui.gallery.grid_gallery.model.GridImageModel;

import ua.raldara.trim.network.api.UserApi;

/**
 * Starts the camera or the gallery picker for the current activity. Results come back to the
 * activity's onActivityResult with REQUEST_CAMERA (the photo is at mCurrentFilePhotoPath /
 * mCurrentFilePhotoUri) or REQUEST_GALLERY (the picked Uri is in the result data).
 */
public class ImageUtils {

    public static final int REQUEST_CAMERA = 111;
    public static final int REQUEST_GALLERY = 112;

    /**
     * File and content Uri the camera writes the last requested photo to.
     */
    public static String mCurrentFilePhotoPath;
    public static Uri mCurrentFilePhotoUri;

    private static ImageUtils instance;

    public static synchronized ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    /**
     * Server image paths are relative to the API host; absolute URLs pass unchanged, and a missing
     * path gives "" (callers parse the result as a Uri).
     */
    public static String buildAbsolutePhotoUrl(String path) {
        if (path == null) {
            return "";
        }
        if (path.startsWith("http")) {
            return path;
        }
        return UserApi.BASE_URL + path;
    }

    /**
     * Dialog with take photo / choose from gallery / cancel.
     */
    public void selectImage(Activity activity, String takePhoto, String choosePhoto, String cancel,
                            GridImageModel nowFolder) {
        showChooser(activity, new CharSequence[]{takePhoto, choosePhoto, cancel}, takePhoto, choosePhoto,
                null, nowFolder);
    }

    /**
     * Same dialog with an extra item that creates an album, or edits nowFolder when given.
     */
    public void selectImage(Activity activity, String takePhoto, String choosePhoto, String addOrEditFolder,
                            String cancel, GridImageModel nowFolder) {
        showChooser(activity, new CharSequence[]{takePhoto, choosePhoto, addOrEditFolder, cancel}, takePhoto,
                choosePhoto, addOrEditFolder, nowFolder);
    }

    /**
     * Opens the camera directly; the photo goes to a new file in the public Pictures folder.
     */
    public void selectedPhoto(Activity activity) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            storageDir.mkdirs();
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            File photoFile = new File(storageDir, "IMG_" + timeStamp + ".jpg");
            mCurrentFilePhotoPath = photoFile.getAbsolutePath();

            ContentValues values = new ContentValues(2);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATA, mCurrentFilePhotoPath);
            mCurrentFilePhotoUri = activity.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentFilePhotoUri);
            activity.startActivityForResult(takePictureIntent, REQUEST_CAMERA);
        }
    }

    /**
     * File path of an image picked from the gallery, or null when the provider has none.
     */
    public String getFileFromGallery(Uri uri, Context context) {
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    private void pickFromGallery(Activity activity, String title) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_GALLERY);
    }

    private void showChooser(final Activity activity, final CharSequence[] items, final String takePhoto,
                             final String choosePhoto, final String addOrEditFolder,
                             final GridImageModel nowFolder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Items are matched by text, as the item list differs between the two dialogs.
                if (items[item].equals(takePhoto)) {
                    selectedPhoto(activity);
                } else if (items[item].equals(choosePhoto)) {
                    pickFromGallery(activity, choosePhoto);
                } else if (items[item].equals(addOrEditFolder)) {
                    if (nowFolder == null) {
                        AddFolderGalleryActivity.start(activity);
                    } else {
                        AddFolderGalleryActivity.start(activity, nowFolder);
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
}
