/*
 * Wraps a Volley request that sends a JSON or raw byte body and turns the HTTP reply into a typed
 * result with Gson. The constructor fixes the target classes, the listener and the retry policy.
 * Volley then calls getHeaders and getBody to build the call, and parseNetworkResponse or
 * parseNetworkError to map the status code through handleNetworkResponse. Finally it calls
 * deliverResponse or deliverError to reach the listener. Parsing and delivery share the listener
 * and the volatile canceled flag, so some status codes report to the listener during parsing and a
 * 401 detaches it. The body format comes from usedContentType, which is read when Volley builds
 * the body.
 */
package ua.raldara.trim.network.volley;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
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

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.SessionUtils;

import ua.raldara.TrimApp;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.cookie.CookieManager;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.response.user.FieldErrorsList;
import ua.raldara.trim.network.response.user.FieldValidationError;
import ua.raldara.trim.network.response.user.UserLoginRequest;
import ua.raldara.trim.network.response.user.UserLoginResponse;
import ua.raldara.trim.tools.PreferenceUser;

/**
 *
 <T, E> T- response class, E - error class
 */

public class VolleyRequest<T, E> extends Request<T> {

    public static final int RETRY_COUNT = 2;
    public static final String PROTOCOL_CHARSET = "utf-8";
    public static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json");
    /**
     * Values for usedContentType. 0, the field's default, serializes the object, or the params
     * map, to JSON; 1 sends the object as raw bytes.
     */
    public static final int CONTENT_TYPE_OBJECT = 0;
    public static final int CONTENT_TYPE_RAW = 1;
    private static final String ACCEPT_LANG_FOR_US_LOCALE = "en-US";
    /**
     * Initial timeout in milliseconds for DefaultRetryPolicy. With one retry and the default
     * backoff multiplier of 1, the retry gets 5000 + 5000 × 1 = 10000 ms.
     */
    public static final int NETWORK_TIMEOUT_LIMIT = 5*1000;
    /**
     * Action of the local broadcast sent when a reply has status 401; receivers registered for it
     * react to the forced logout.
     */
    public static final String LOGOUT_INTENT_ACTION =
             TrimApp.getInstance().getPackageName() + "/logout_action";
    protected final Gson gson =
            TrimApp.getInstance().getSerializer();
    /**
     * Gson targets: clazz for success bodies, and errorClass for 422 bodies when errorClass is not
     * a String type.
     */
    private final Class<T> clazz;
    private final Class<E> errorClass;
    /**
     * Not final because the 401 branch sets it to null. After that, deliverResponse, deliverError
     * and the 422/424 branches skip their callbacks.
     */
    private VolleyListener listener;
    private Map<String, String> headers;
    private Map<String, String> params;
    /**
     * Source of the request body: any object serialized by Gson, a byte[] for raw bodies, or null
     * to fall back to the params map.
     */
    private Object object;
    boolean userProgress;
    int usedContentType;
    /**
     * Set by cancel and read by deliverResponse, deliverError and the 422/424 branches. It is
     * volatile because cancel may run on a different thread from parsing and delivery.
     */
    volatile boolean canceled;

    public VolleyRequest(int method, String url,
                         Class<T> clazz, Class<E> errorClass, VolleyListener listener,
                         Map<String, String> params, Map<String, String> headers,
                         boolean showUserProgress, Object object) {
        // The listener also serves as Volley's error listener, and the field keeps it for the
        // typed callbacks onResponse and onApiError.
        super(method, url, listener);
        this.clazz = clazz;
        this.errorClass = errorClass;
        this.headers = headers;
        this.params = params;
        this.object = object;
        this.listener = listener;
        this.userProgress = showUserProgress;
        // Replaces Volley's default policy with a 5 s first timeout, a single retry and the
        // default backoff.
        setRetryPolicy(new DefaultRetryPolicy(
                NETWORK_TIMEOUT_LIMIT,1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return handleNetworkResponse(response);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // An error that carries an HTTP response goes back through the same status switch, so a
        // 500 becomes a VolleyError with the localized server-error text. Statuses that map to
        // null, such as 401, 404 or 424, make this return null. So does a status that maps to
        // success, because a success Response has no error.
        VolleyError error = volleyError;
        if (error.networkResponse != null) {
            Response<T> parsed = handleNetworkResponse(volleyError.networkResponse);
            error = parsed != null ? parsed.error : null;
        }

        return error;
    }

    @Override
    protected void deliverResponse(T response) {
        if(listener != null && !canceled) {
            try {
                listener.onResponse(response);
            }catch (RuntimeException r){
                //to be sure that onResponse will not throw exception
                //and cancel all internal logic
            }
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // A failure to resolve the host is replaced by a readable message from resources, and the
        // original cause is dropped.
        if (error.getCause() instanceof UnknownHostException){
            error = new VolleyError(
                    TrimApp.getInstance().getString(
                                    R.string.network_issue_message));
        }
        if(listener != null && !canceled) {
            listener.onErrorResponse(error);
        }
    }

    @Override
    protected Map<String, String> getParams() {
        // Created lazily so getParams never returns null; getContentBody then reuses the same map
        // for its JSON fallback body.
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }

    @Override
    public String getBodyContentType() {
        // Always JSON, even when usedContentType is raw, so raw bodies also go out labelled
        // application/json.
        String ct = PROTOCOL_CONTENT_TYPE;
        return ct;
    }

    @Override
    protected String getParamsEncoding() {
        return PROTOCOL_CHARSET;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Created lazily so the result is non-null. When the caller supplied a map, entries are
        // added to that map itself.
        if (headers == null) {
            headers = new HashMap<>();
        }

        // CookieManager may put a session cookie into the header map only when a session token is
        // stored; without a token the headers go out as given.
        if (PreferenceUser.getSessionToken(TrimApp.getInstance()) != null) {
            CookieManager.checkAndAddSessionCookie(TrimApp.getInstance(),headers);
        }
        return headers;
    }

    /**
     * The deprecated POST hooks lead to the same params, encoding and body as the newer hooks, so
     * both Volley paths send identical data.
     */
    @Override
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return getParams();
    }

    @Override
    protected String getPostParamsEncoding() {
        return getParamsEncoding();
    }

    @Override
    @Deprecated
    public byte[] getPostBody() throws AuthFailureError {
        return getBody();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return getContentBody();
    }

    @Override
    public void cancel() {
        // The flag is set before super.cancel, so any parse or delivery still in progress sees it
        // and skips the listener.
        canceled = true;
        super.cancel();
    }

    /**
     * Builds the bytes according to usedContentType. Object mode, and any unknown value through
     * default, serializes object with Gson, or the params map if object is null; for example,
     * params {q=1} gives {"q":"1"}. Bytes use the platform default charset. Raw mode casts object
     * to byte[], so object must be a byte array or null there.
     */
    private byte[]  getContentBody(){
        byte[] body;
        switch (usedContentType){
            case CONTENT_TYPE_OBJECT: {
                body = (object == null)
                        ? gson.toJson(getParams()).getBytes()
                        : gson.toJson(object).getBytes();
                break;
            }

            case CONTENT_TYPE_RAW: {
                body = (byte[]) object;
                break;
            }

            default: {
                body = (object == null)
                        ? gson.toJson(getParams()).getBytes()
                        : gson.toJson(object).getBytes();
            }
        }
        return body;
    }

    /**
     * Maps a reply to a Response by status. 200, 201, 204 and 206 parse the body into clazz, 403
     * gives AuthFailureError, and 500 and unlisted codes give a VolleyError with localized text.
     * 302, 404, 401, 424, and 422 with an active listener give null, as does a null reply.
     */
    private Response<T> handleNetworkResponse(NetworkResponse response) {
        Response<T> processed;


        if (response == null) {
            processed = null;
        } else {
            switch (response.statusCode){
                // The session cookie is saved only after the charset decode succeeds but before
                // Gson parses, so a body that fails JSON parsing still stores the cookie. Either
                // failure becomes a ParseError.
                case 200: {
                    try {
                        // &quot; becomes a single quote before Html.fromHtml unescapes the rest. A
                        // double quote there would end a JSON string early. Example: {"a":"say
                        // &quot;hi&quot;"} parses with a = say 'hi'.
                        String json = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers))
                                .replaceAll("&quot;","'");
                        CookieManager.checkAndSaveSessionCookie(
                                TrimApp.getInstance(),response.headers);
                        processed = Response.success(gson.
                                        fromJson(Html.fromHtml(json).toString(), clazz),
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        processed = Response.error(new ParseError(e));
                    } catch (JsonSyntaxException e) {
                        processed = Response.error(new ParseError(e));
                    }
                    break;
                }

                // 201, 204 and 206 repeat the 200 branch exactly, so a change to the success path
                // has to be made in all four.
                case 201: {
                    try {
                        String json = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers))
                                .replaceAll("&quot;","'");
                        CookieManager.checkAndSaveSessionCookie(
                                TrimApp.getInstance(),response.headers);
                        processed = Response.success(gson.
                                        fromJson(Html.fromHtml(json).toString(), clazz),
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        processed = Response.error(new ParseError(e));
                    } catch (JsonSyntaxException e) {
                        processed = Response.error(new ParseError(e));
                    }
                    break;
                }

                case 204: {
                    try {
                        String json = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers))
                                .replaceAll("&quot;","'");
                        CookieManager.checkAndSaveSessionCookie(
                                TrimApp.getInstance(),response.headers);
                        processed = Response.success(gson.
                                        fromJson(Html.fromHtml(json).toString(), clazz),
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        processed = Response.error(new ParseError(e));
                    } catch (JsonSyntaxException e) {
                        processed = Response.error(new ParseError(e));
                    }
                    break;
                }

                // Redirects and not-found produce no Response. In the error path,
                // parseNetworkError turns that into a null error.
                case 302: {
                    processed = null;
                    break;
                }

                case 404: {
                    processed = null;
                    break;
                }

                case 206: {
                    try {
                        String json = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers))
                                .replaceAll("&quot;","'");
                        CookieManager.checkAndSaveSessionCookie(
                                TrimApp.getInstance(),response.headers);
                        processed = Response.success(gson.
                                        fromJson(Html.fromHtml(json).toString(), clazz),
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        processed = Response.error(new ParseError(e));
                    } catch (JsonSyntaxException e) {
                        processed = Response.error(new ParseError(e));
                    }
                    break;
                }

                case 403: {
                    // Forbidden is reported as an authentication failure without reading the body.
                    processed = Response.error(new AuthFailureError());
                    break;
                }

                // Reports during parsing: the listener gets a one-entry list whose
                // FieldValidationError is built from the strings "424" and "", and no Response is
                // returned.
                case 424:{
                    if (listener != null && !canceled) {
                        ErrorValidationList errList = new ErrorValidationList();
                        errList.add(new FieldValidationError(
                                                    String.valueOf(424),""));
                        listener.onApiError(errList);
                    }
                    processed = null;
                    break;
                }

                // With a live listener, the error goes straight to onApiError from the parsing
                // step instead of through deliverError.
                case 422:{
                    try {
                        if (listener != null && !canceled) {
                            String json = new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers))
                                    .replaceAll("&quot;", "'");
                            // For a String error class such as java.lang.String, the listener gets
                            // the first message of a FieldErrorsList, or the raw JSON when that
                            // list is empty. Any other class is parsed from the body directly.
                            // Unlike the success path, Html.fromHtml is not applied here.
                            if (errorClass.getName() != null &&
                                    errorClass.getName().contains("String")){
                                FieldErrorsList erros =
                                        gson.fromJson(json, FieldErrorsList.class);
                                if(erros != null && erros.size() > 0){
                                    listener.onApiError(erros.get(0).getMessage());
                                }else {
                                    listener.onApiError(json);
                                }
                            }else {
                                listener.onApiError(gson.fromJson(json, errorClass));
                            }
                            processed = null;
                        } else {
                            // nobody to notify: parse the body as a regular response
                            String json = new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers))
                                    .replaceAll("&quot;","'");
                            CookieManager.checkAndSaveSessionCookie(
                                    TrimApp.getInstance(),response.headers);
                            processed = Response.success(gson.
                                            fromJson(Html.fromHtml(json).toString(), clazz),
                                    HttpHeaderParser.parseCacheHeaders(response));
                        }
                    } catch (UnsupportedEncodingException e) {
                        processed = Response.error(new ParseError(e));
                    } catch (JsonSyntaxException e) {
                        processed = Response.error(new ParseError(e));
                    }
                    break;
                }

                case 401: {
                    // Clearing the listener stops every later callback from this request, so the
                    // session is ended here; receivers of the local broadcast clean up their own
                    // screens.
                    listener = null;
                    Intent intent = new Intent(LOGOUT_INTENT_ACTION);
                    LocalBroadcastManager.getInstance(
                            TrimApp.getInstance()).sendBroadcast(intent);
                    SessionUtils.sessionEnd(TrimApp.getInstance());
                    processed = null;
                    break;
                }

                // Server errors and every other unlisted status, for example 400 or 409, get the
                // same localized message instead of the server's body.
                case 500 : {
                    String errorText = TrimApp.getInstance().getString(
                                                R.string.internal_server_error_issue);
                    processed = Response.error(new VolleyError(errorText));
                    break;
                }
                default: {
                    String errorText = TrimApp.getInstance().getString(
                                                R.string.internal_server_error_issue);
                    processed = Response.error(new VolleyError(errorText));
                }
            }
        }


        return processed;
    }

    /**
     * On a successful login, puts this outer request back on the queue so it runs again with the
     * new session. Failed logins do nothing, so the outer request is then not re-queued.
     */
    private VolleyListener<UserLoginResponse, FieldValidationError> innerLoginListener =
            new VolleyListener<UserLoginResponse, FieldValidationError>() {
                @Override
                public void onResponse(UserLoginResponse userLoginResponse) {
                    if(userLoginResponse.isSuccess()) {
                        VolleyProvider.getInstance().addToRequestQueue(VolleyRequest.this);
                    }
                }

                @Override
                public void onApiError(FieldValidationError error) { }

                @Override
                public void onErrorResponse(VolleyError error) { }
    };

    /**
     * Posts the stored login and password to the login URL as a Gson-serialized body, since the
     * content type defaults to object mode. innerLoginListener then re-queues this request when
     * login succeeds.
     */
    private void doBackgroundUserAuth(){
        UserLoginRequest userLogin = new UserLoginRequest();
        userLogin.setEmail(PreferenceUser.getUserLogin(TrimApp.getInstance()));
        userLogin.setPassword(PreferenceUser.getUserPassword(TrimApp.getInstance()));
        VolleyRequest<UserLoginResponse, FieldValidationError> innerLogin =
                new VolleyRequest<>(
                        Method.POST,UserApi.USER_LOGIN_URL,
                        UserLoginResponse.class,FieldValidationError.class,
                        innerLoginListener,null, null, false, userLogin);
        VolleyProvider.getInstance().addToRequestQueue(innerLogin);

    }

    public int getUsedContentType() {
        return usedContentType;
    }

    /**
     * Set it before the request is queued, since getBody reads it only when Volley performs the
     * request.
     */
    public void setUsedContentType(int usedContentType) {
        this.usedContentType = usedContentType;
    }

    /**
     * Builds an Accept-Language value from the default locale, with en-US as a fallback. For
     * fr_FR, language fr and country FR give "fr-FR"; because that locale is not Locale.US, ",
     * en-US" is appended, giving "fr-FR, en-US". Locale.US itself gives "en-US" alone.
     */
    private String getUserLocaleValue(){
        //create accept-language string
        Locale locale = Locale.getDefault();
        StringBuilder sb = new StringBuilder();
        String language = locale.getLanguage();
        language = language != null ? convertObsoleteLanguageCodeToNew(language) : null;
        if (language != null) {
            sb.append(language);
            String country = locale.getCountry();
            if (country != null) {
                sb.append("-").append(country);
            }
        }

        if (!Locale.US.equals(locale)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(ACCEPT_LANG_FOR_US_LOCALE);
        }

        return sb.toString();
    }

    /**
     * Maps three legacy language codes to their current forms and returns any other code
     * unchanged; null stays null.
     */
    private static String convertObsoleteLanguageCodeToNew(String langCode) {
        if (langCode == null) {
            return null;
        }
        if ("iw".equals(langCode)) {
            // Hebrew
            return "he";
        } else if ("in".equals(langCode)) {
            // Indonesian
            return "id";
        } else if ("ji".equals(langCode)) {
            // Yiddish
            return "yi";
        }
        return langCode;
    }
}
