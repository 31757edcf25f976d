/*
 * Volley request that POSTs one JPEG as the multipart part "file", plus optional text fields, and
 * turns the reply into an object of clazz. getHeaders adds the session cookie, getBody rebuilds
 * the entity each time with the fixed boundary that getBodyContentType also names, and
 * handleNetworkResponse serves both the success and error paths: 200 and 201 bodies are parsed
 * with the app's Gson after saving the session cookie, while a 422 body is read as a validation
 * list whose first message goes to onApiError. Results and errors reach the VolleyListener passed
 * in.
 */
package ua.raldara.trim.network.volley;

import android.content.Context;
import android.text.Html;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import ua.raldara.TrimApp;
import ua.raldara.trim.network.cookie.CookieManager;
import ua.raldara.trim.network.listresponse.ErrorValidationList;

public class MultipartRequest<T> extends Request<T> {
  public static final int NETWORK_TIMEOUT_LIMIT = 10000;
  /**
   * Ends with a semicolon so getBodyContentType can append " boundary=" and the request's boundary
   * to form the full header.
   */
  public static final String PROTOCOL_CONTENT_TYPE = "multipart/form-data;";

  private static final String FILE_PART_NAME = "file";
  public static final String CONTENT_TYPE_IMAGE = "image/jpeg";

  /**
   * This first builder is replaced on every buildMultipartEntity call.
   */
  private MultipartEntityBuilder mBuilder = MultipartEntityBuilder.create();
  // One boundary per request: the body uses it and the Content-Type header names it.
  private final String boundary = "----WebKitFormBoundary" + UUID.randomUUID().toString().replace("-", "");
  private VolleyListener listener;

  private final Class<T> clazz;
  private final byte[] mImageFile;
  private Context context;
  protected Map<String, String> headers;
  protected Map<String, Object> parameters;

  public MultipartRequest(Context context, String url, VolleyListener listener,
                          byte[] image, Class<T> clazz, Map<String, Object> params) {
    super(Method.POST, url, listener);
    mImageFile = image;
    this.clazz = clazz;
    this.context = context;
    this.listener = listener;
    this.parameters = params;

    // One retry with a 10000 ms timeout; with Volley's default backoff multiplier of 1 the retry
    // waits up to 20000 ms.
    setRetryPolicy(new DefaultRetryPolicy(NETWORK_TIMEOUT_LIMIT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    // Created once and reused, so later calls hand the same map to CookieManager again.
    if (headers == null) {
      headers = new HashMap<>();
    }
    CookieManager.checkAndAddSessionCookie(context, headers);
    return headers;
  }

  private void buildMultipartEntity() {
    // Rebuilt from scratch on each getBody call, with the request's boundary: the WebKit prefix
    // plus 32 hex digits.
    mBuilder = MultipartEntityBuilder.create();
    mBuilder.addBinaryBody(FILE_PART_NAME, mImageFile, ContentType.create(CONTENT_TYPE_IMAGE),
        "image.jpeg");
    mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
    mBuilder.setLaxMode().setBoundary(boundary)
        .setCharset(Charset.forName("UTF-8"));
    if (parameters != null && parameters.size() > 0) {

      Set<String> keys = parameters.keySet();
      for (String paramName : keys) {
        // Each value becomes text by string concatenation, so 5 is sent as "5" and null as "null",
        // each part labelled application/json.
        mBuilder.addTextBody(paramName, parameters.get(paramName) + "", ContentType.APPLICATION_JSON);
      }
    }
  }

  @Override
  public String getBodyContentType() {
    return PROTOCOL_CONTENT_TYPE + " boundary=" + boundary;
  }

  @Override
  public byte[] getBody() throws AuthFailureError {
    // Rebuilt on each call, so every call, a retry included, writes the current image and
    // parameters under the same boundary.
    buildMultipartEntity();

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      // If writing fails, whatever bytes were written before the failure are returned.
      mBuilder.build().writeTo(bos);
    } catch (IOException ignored) {
    }
    return bos.toByteArray();
  }

  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse response) {
    Response<T> result;
    try {
      // Only 200 and 201 can give a success; every other status gives null unless parsing throws.
      result = handleNetworkResponse(response);
    } catch (JsonSyntaxException e) {
      result = Response.error(new ParseError(e));
    }
    return result;
  }

  @Override
  protected VolleyError parseNetworkError(VolleyError volleyError) {
    // Called only for its side effects, such as passing a 422 validation message to onApiError;
    // the error itself is returned unchanged.
    handleNetworkResponse(volleyError.networkResponse);
    return volleyError;
  }

  @Override
  protected void deliverResponse(T response) {
    if (listener != null) {
      listener.onResponse(response);
    }
  }

  @Override
  public void deliverError(VolleyError error) {
    if (listener != null) {
      listener.onErrorResponse(error);
    }
  }

  private Response<T> handleNetworkResponse(NetworkResponse response) {
    Response result = null;
    // With no response or status there is nothing to parse, so null is returned before Gson is
    // fetched.
    if (response == null || response.statusCode == 0) {
      return result;
    }
    Gson serializer = TrimApp.getInstance().getSerializer();

    switch (response.statusCode) {
      case 200:
        try {
          String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
          // &quot; becomes a single quote before Html.fromHtml, since decoding it to a double
          // quote inside a JSON string would break the JSON.
          json = json.replaceAll("&quot;", "\'");
          // The session cookie is saved only after a 200 or 201, never after a 422.
          CookieManager.checkAndSaveSessionCookie(TrimApp.getInstance(), response.headers);
          // Html.fromHtml decodes the remaining entities before Gson parses, so {"n":"A &amp; B"}
          // yields the text A & B.
          result = Response.success(serializer.fromJson(Html.fromHtml(json).toString(), clazz),
              HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
          result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
          result = Response.error(new ParseError(e));
        }
        break;

      // Handled exactly like 200.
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
          // Only the first validation message is passed on; an empty list passes nothing and the
          // result stays null.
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
