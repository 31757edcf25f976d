/*
 * Volley request that sends one JPEG, named img.jpeg under the part "file", and an optional folder
 * name, using whatever HTTP method the caller chose. Like MultipartRequest it attaches the session
 * cookie, names one boundary in both body and Content-Type, and routes 200 and 201 replies to Gson
 * parsing into clazz and 422 replies to onApiError; it sets no retry policy of its own. Error
 * delivery differs: an unknown-host cause is replaced by a localized network message, and nothing
 * is delivered while canceled is true.
 */
package ua.raldara.trim.network.volley;

import android.content.Context;
import android.text.Html;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mobi.lorviro.R;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import ua.raldara.TrimApp;
import ua.raldara.trim.network.cookie.CookieManager;
import ua.raldara.trim.network.listresponse.ErrorValidationList;

public class MultipartRequestGallery<T> extends Request<T> {

  public static final String PROTOCOL_CONTENT_TYPE = "multipart/form-data;";
  public static final String NAME_FILE = "img.jpeg";
  /**
   * Form field name under which the folder name is sent.
   */
  public static final String NAME_FOLDER = "name";
  private static final String FILE_PART_NAME = "file";
  public static final String CONTENT_TYPE_IMAGE = "image/jpeg";

  private VolleyListener listener;
  // One boundary per request: the body uses it and the Content-Type header names it.
  private final String boundary = "----WebKitFormBoundary" + UUID.randomUUID().toString().replace("-", "");

  private final Class<T> clazz;
  private Context context;
  private byte[] imagebyte;
  /**
   * Package-private; while true, deliverError drops errors, but deliverResponse does not check it.
   */
  boolean canceled;
  private String folderName;

  protected Map<String, String> headers;

  public MultipartRequestGallery(Context context, int method, String url, String folderName,
                          VolleyListener listener, byte[] imagebyte, Class clazz) {
    // The raw Class argument is assigned to Class<T> without a check.
    super(method, url, listener);
    this.imagebyte = imagebyte;
    this.folderName = folderName;
    this.clazz = clazz;
    this.context = context;
    this.listener = listener;

  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    if (headers == null) {
      headers = new HashMap<>();
    }
    // As in MultipartRequest, the cached map is passed to CookieManager on every call before being
    // returned.
    CookieManager.checkAndAddSessionCookie(context, headers);
    return headers;
  }

  /**
   * Built fresh for each getBody call, with the request's one boundary.
   */
  private MultipartEntityBuilder buildMultipartEntity() {
    MultipartEntityBuilder mBuilder = MultipartEntityBuilder.create();
    mBuilder.addBinaryBody(FILE_PART_NAME, imagebyte, ContentType.create(CONTENT_TYPE_IMAGE),
        NAME_FILE);
    mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

    // A null or empty folder name leaves the "name" part out, so only the image is sent.
    if (folderName != null && folderName.length() > 0) {
      mBuilder.addTextBody(NAME_FOLDER, folderName, ContentType.APPLICATION_JSON);
    }
    mBuilder.setLaxMode().setBoundary(boundary)
        .setCharset(Charset.forName("UTF-8"));

    // Returned instead of stored, so each getBody call builds a new entity.
    return mBuilder;
  }

  @Override
  public String getBodyContentType() {
    return PROTOCOL_CONTENT_TYPE + " boundary=" + boundary;
  }

  @Override
  public byte[] getBody() throws AuthFailureError {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      buildMultipartEntity().build().writeTo(bos);
    } catch (IOException ignored) {
    }
    // If writing fails, the bytes already written are returned.
    return bos.toByteArray();
  }

  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse response) {
    Response<T> result;
    try {
      // Only 200 and 201 can give a success; other statuses give null unless parsing throws.
      result = handleNetworkResponse(response);
    } catch (JsonSyntaxException e) {
      result = Response.error(new ParseError(e));
    }
    return result;
  }

  @Override
  protected VolleyError parseNetworkError(VolleyError volleyError) {
    // Run only for side effects such as the 422 call to onApiError; the error returned is the one
    // passed in.
    handleNetworkResponse(volleyError.networkResponse);
    return volleyError;
  }

  @Override
  protected void deliverResponse(T response) {
    listener.onResponse(response);
  }

  @Override
  public void deliverError(VolleyError error) {
    // For example, a failed DNS lookup arrives with an UnknownHostException cause and is replaced
    // by a new error whose message is the network_issue_message string, dropping the original
    // cause.
    if (error.getCause() instanceof UnknownHostException) {
      error = new VolleyError(TrimApp.getInstance().getString(R.string.network_issue_message));
    }
    if (listener != null && !canceled) {
      listener.onErrorResponse(error);
    }
  }

  private Response<T> handleNetworkResponse(NetworkResponse response) {
    Response result = null;
    // No response or status means nothing to parse, so null is returned before Gson is fetched.
    if (response == null || response.statusCode == 0) {
      return result;
    }
    Gson serializer = TrimApp.getInstance().getSerializer();

    switch (response.statusCode) {
      case 200:
        try {
          String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
          // &quot; is turned into a single quote first, so Html.fromHtml cannot put a raw double
          // quote inside a JSON string.
          json = json.replaceAll("&quot;", "\'");
          // Only successful 200 and 201 replies save the session cookie.
          CookieManager.checkAndSaveSessionCookie(TrimApp.getInstance(), response.headers);
          // Html.fromHtml then decodes remaining entities such as &amp; before Gson maps the text
          // onto clazz.
          result = Response.success(serializer.fromJson(Html.fromHtml(json).toString(), clazz),
              HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
          result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
          result = Response.error(new ParseError(e));
        }
        break;

      // Same handling as 200.
      case 201:
        try {
          String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
          json = json.replaceAll("&quot;", "\'");
          CookieManager.checkAndSaveSessionCookie(TrimApp.getInstance(), response.headers);
          result = Response.success(serializer.fromJson(Html.fromHtml(json).toString(), clazz),
              HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
          result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
          result = Response.error(new ParseError(e));
        }
        break;

      case 422:
        try {
          String json1 = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
          json1 = json1.replaceAll("&quot;", "\'");
          ErrorValidationList fieldValidationErrors = serializer.fromJson(Html.fromHtml(json1).toString(), ErrorValidationList.class);
          // Only the first validation message is forwarded; an empty or unparsed list forwards
          // nothing.
          if (fieldValidationErrors != null && fieldValidationErrors.size() > 0) {
            listener.onApiError(fieldValidationErrors.get(0).getMessage());
          }
        } catch (UnsupportedEncodingException e) {
          result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
          result = Response.error(new ParseError(e));
        }
        break;
    }
    return result;
  }
}
