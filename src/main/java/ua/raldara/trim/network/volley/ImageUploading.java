/*
 * Prepares and queues a POST upload of one image. After withContext and withFile, obtain checks
 * the inherited url, shrinks the file to JPEG bytes, wraps them in a MultipartRequest, adds it to
 * the shared request list and queues it through VolleyProvider.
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

public class ImageUploading<T> extends VolleyStart<T> {
  /**
   * Longest side in pixels allowed before downsampling; static, so shared by every instance.
   */
  public static int IMAGE_MAX_SIZE = 1080;
  private Context context;
  private File file;

  public ImageUploading(List<VolleyRequest> requests) {
    super(Request.Method.POST, requests);
  }

  public ImageUploading withContext(Context context) {
    this.context = context;
    return this;
  }

  @Override
  public ImageUploading withFile(File file) {
    this.file = file;
    return this;
  }

  @Override
  public Request obtain(Class<T> type, Class<T> tClass, VolleyListener listener) {
    if (url == null) {
      throw new IllegalArgumentException("Attention!!! You can't make network request without " +
          "providing of valid network address(URL)!");
    }

    // The null map means no text fields go with the image.
    Request request = new MultipartRequest<>(context, url, listener, scaleImage(file), type, null);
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
          // Gives the smallest power of two that brings the longest side to the limit or below:
          // for 4000 by 3000, 1080/4000 = 0.27, log base 0.5 of that is about 1.89, ceil gives 2,
          // so scale is 4 and the decode is about 1000 by 750.
          scale = (int) Math.pow(2, (int) Math.ceil(Math.log(IMAGE_MAX_SIZE /
              (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
      }

      BitmapFactory.Options o2 = new BitmapFactory.Options();
      o2.inSampleSize = scale;
      // The bounds pass consumed the stream, so the file is opened again for the real decode.
      in.close();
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

    } catch (IOException e) {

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

    // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read here; if the
    // file could not be opened it stays null and an empty array is returned.
    byte[] data = new byte[0];
    if (byteArrayOutputStream != null) {
      data = byteArrayOutputStream.toByteArray();
    }
    return data;
  }
}
