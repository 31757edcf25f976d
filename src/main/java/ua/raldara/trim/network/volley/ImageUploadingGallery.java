/*
 * Prepares and queues a multipart upload of one image plus an optional folder name, with the HTTP
 * method fixed at construction. withContext and withData must be called before obtain, which
 * checks the inherited url, downscales the file to JPEG bytes, builds a MultipartRequestGallery,
 * records it in the shared list and adds it to the VolleyProvider queue.
 */
package ua.raldara.trim.network.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImageUploadingGallery<T> extends VolleyStart<T> {
  private Context context;
  private File file;
  private String folderName;
  /**
   * Kept here as well as passed to the superclass, because obtain hands it on to the gallery
   * request.
   */
  private int method;
  /**
   * A per-instance limit, smaller than the 1080 used by ImageUploading.
   */
  private int IMAGE_MAX_SIZE = 720;


  public ImageUploadingGallery(List<VolleyRequest> volleyRequests, int method) {
    super(method, volleyRequests);
    this.method = method;
  }

  public ImageUploadingGallery withContext(Context context) {
    this.context = context;
    return this;
  }

  @Override
  public ImageUploadingGallery withData(File file, String folderName) {
    this.file = file;
    this.folderName = folderName;
    return this;
  }

  @Override
  public Request obtain(Class<T> type, Class<T> tClass, VolleyListener listener) {
    if (url == null) {
      throw new IllegalArgumentException("Attention!!! You can't make network request without " +
          "providing of valid network address(URL)!");
    }
    Request request = new MultipartRequestGallery<>(context, method, url, folderName, listener, scaleImage(file), type);
    volleyRequestList.add(request);
    VolleyProvider.getInstance().addToRequestQueue(request);
    return request;
  }

  private byte[] scaleImage(File file) {
    BitmapFactory.Options o = new BitmapFactory.Options();
    o.inJustDecodeBounds = true;
    InputStream in = null;
    ByteArrayOutputStream byteArrayOutputStream = null;
    try {
      in = new FileInputStream(file);
      Bitmap bitmap = BitmapFactory.decodeStream(in, null, o);

      int scale = 1;
      if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
        // Same power-of-two rule as ImageUploading with a 720 limit: for a 1000-pixel longest
        // side, 720/1000 = 0.72, log base 0.5 gives about 0.47, ceil gives 1, so scale is 2 and
        // the decode is 500 pixels.
        scale = (int) Math.pow(2, (int) Math.ceil(Math.log(IMAGE_MAX_SIZE /
            (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
      }

      BitmapFactory.Options o2 = new BitmapFactory.Options();
      o2.inSampleSize = scale;
      // A failed close is ignored here so the file can still be reopened for the second decode.
      try { in.close(); } catch (IOException ignored) { }
      in = new FileInputStream(file);
      Bitmap b = BitmapFactory.decodeStream(in, null, o2);
      byteArrayOutputStream = new ByteArrayOutputStream();
      if (b != null) {
        b.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
      }
      if (bitmap != null) {
      	bitmap.recycle();
      }
      if (b != null) {
      	b.recycle();
      }

    } catch (FileNotFoundException e) {

    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (byteArrayOutputStream != null) {
          byteArrayOutputStream.close();
        }

      } catch (IOException ignored) {
      }
    }

    // Missing file: nothing was compressed
    if (byteArrayOutputStream == null) {
      return new byte[0];
    }
    // A file that opens but does not decode still gives an empty array, not null.
    return byteArrayOutputStream.toByteArray();
  }
}
