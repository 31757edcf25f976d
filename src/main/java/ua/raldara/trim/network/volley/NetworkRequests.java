/*
 * Static factories that pick the HTTP method for a VolleyStart or an image uploader. Each casts
 * the caller's list of Request to a raw List so it can be passed as the List<VolleyRequest> the
 * constructors take; obtain then adds every request it creates to that list.
 */
package ua.raldara.trim.network.volley;

import android.content.Context;

import com.android.volley.Request;

import java.util.List;

@SuppressWarnings("unused")
public class NetworkRequests {

  public static VolleyStart requestGet(List<Request> volleyRequests) {
    return new VolleyStart<>(Request.Method.GET, (List) volleyRequests);
  }

  public static VolleyStart requestPost(List<Request> volleyRequests) {
    return new VolleyStart<>(Request.Method.POST, (List) volleyRequests);
  }

  public static VolleyStart requestDelete(List<Request> volleyRequests) {
    return new VolleyStart<>(Request.Method.DELETE, (List) volleyRequests);
  }

  public static VolleyStart requestPut(List<Request> volleyRequests) {
    return new VolleyStart<>(Request.Method.PUT, (List) volleyRequests);
  }

  public static VolleyStart requestPatch(List<Request> volleyRequests) {
    return new VolleyStart<>(Request.Method.PATCH, (List) volleyRequests);
  }

  /**
   * The context is set here; a gallery uploader from the two methods below still needs withContext
   * before obtain.
   */
  public static ImageUploading upLoadingPhoto(Context context, List<Request> volleyRequests) {
    return new ImageUploading<>((List) volleyRequests).withContext(context);
  }

  public static ImageUploadingGallery upLoadingPhotoGalleryPost(List<Request> volleyRequests) {
    return new ImageUploadingGallery<>((List) volleyRequests, Request.Method.POST);
  }

  public static ImageUploadingGallery upLoadingPhotoGalleryPatch(List<Request> volleyRequests) {
    return new ImageUploadingGallery<>((List) volleyRequests, Request.Method.PATCH);
  }

}
