/*
 * Prepares a photo for upload. It loads the bitmap behind a content URI, reads its EXIF
 * orientation to rotate it upright, then scales it to 1200 pixels wide with the aspect ratio kept.
 * getOrientation opens the image stream separately and falls back to normal orientation when EXIF
 * data cannot be read.
 */
package pro.i_it.trim.local.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

import pro.i_it.trim.local.ModuleManager;

public class ImageUtils {
    public static Bitmap getImageToUpload(final Context context, final Uri photoUri) throws IOException {
        final Bitmap source = MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoUri);
        // Orientation is read through the context held by the module manager, not the context
        // passed in.
        final int orientation = getOrientation(ModuleManager.getDefaultModuleManager().getIContext().getContext(), photoUri);
        Bitmap rotatedBitmap = source;
        // Any orientation other than 3, 6 or 8, including the normal value the reader falls back
        // to, leaves the matrix without rotation, so createBitmap makes an unrotated copy.
        if (orientation != 0) {
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        final int max = 1200;
        int width = max;
        int height = max;
        final int finalImageWidth;
        final int finalImageHeight;
        finalImageWidth = rotatedBitmap.getWidth();
        finalImageHeight = rotatedBitmap.getHeight();
        // Scale to a fixed width, keeping the aspect ratio
        width = width * finalImageWidth / finalImageWidth;
        // A 4000 by 3000 image keeps width 1200, and its height becomes 1200 * 3000 / 4000 = 900;
        // a 3000 by 4000 portrait becomes 1200 by 1600.
        height = height * finalImageHeight / finalImageWidth;

        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, width, height, false);
        return scaledBitmap;
    }

    public static int getOrientation(final Context context, final Uri photoUri) throws IOException {
        ExifInterface exif = null;

        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(photoUri);
            assert is != null;
            exif = new ExifInterface(is);

        } catch (IOException e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException exp) {
                }
            }
        }
        // Reached when the stream could not be opened or parsed, since those IOExceptions are
        // caught and ignored above.
        if (exif == null) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
    }
}
