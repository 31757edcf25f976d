/*
 * Handles each OkHttp call: it adds JSON, language and session-cookie headers, refuses to proceed
 * when the device is offline, and times the exchange. It buffers the reply body without consuming
 * it and logs request and response as JSON with cookies stripped. It then turns every status other
 * than 200 and 201 into an ApiErrorException. Only replies that pass that check have their
 * set-cookie header stored, and that stored cookie is what later requests send.
 */
package pro.i_it.trim.remote.retrofit;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mobi.lorviro.R;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.ConnectionUtils;
import pro.i_it.trim.remote.retrofit.model.LogModel;

public class ApiInterceptor implements Interceptor {

    private static final String TAG = ApiInterceptor.class.getSimpleName();
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String ACCEPT = "Accept";
    public static final String ACCEPT_LANGUAGE = "Accept-Language";
    public static final String COOKIE = "Cookie";
    public static final String SET_COOKIE = "set-cookie";
    private static final String APPLICATION_JSON = "application/json";
    private static final String CHAR_SET = "UTF-8";
    private static final String SESSION_COOKIE = "connect.sid";

    private Gson gson;
    private Context context;

    public ApiInterceptor(Context context) {
        this.context = context;
        gson = new Gson();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        Request requestWithHeaders = addHeaders(originalRequest);

        // The check runs before proceeding, so an offline call fails with an unchecked exception
        // and nothing reaches the network.
        if (!isOnline()) {
            throw new NoInternetException("No internet connectivity");
        }

        Response response;
        long t1 = System.nanoTime();
        Log.d(TAG, "intercept: " + requestWithHeaders.url().toString());
        response = chain.proceed(requestWithHeaders);

        Log.d(TAG, "/intercept: " + requestWithHeaders.url().toString());
        long t2 = System.nanoTime();
        long tookNS = t2 - t1;
        long tookMS = TimeUnit.NANOSECONDS.toMillis(tookNS);
        // The body is read before logging and checking because both need it, and getBody leaves
        // the original stream readable for later consumers.
        Object body = getBody(response);

        showRequestToLog(requestWithHeaders);
        showResponseToLog(response, body, tookMS);
        // checkError throws for any code but 200 and 201, so saveToken below runs only for those
        // replies, and error replies never replace the stored cookie.
        checkError(response, body);
        saveToken(response);
        return response;

    }

    private boolean isOnline() {
        return ConnectionUtils.isOnline(context);
    }

    private void saveToken(Response response) {
        // Replies without a set-cookie header leave the stored cookie untouched.
        if (response.header(SET_COOKIE) != null) {
            ModuleManager.getDefaultModuleManager()
                    .getLocalManagers()
                    .getDataManager()
                    .getKeyStoreManager()
                    .setCookie(response.header(SET_COOKIE));
        }
    }


    private void checkError(Response response, Object body) throws IOException {
        // Codes such as 204 and 3xx also fall to the default and throw. For example, a 422 reply
        // parsed into a list of maps is re-serialized with Gson, so a field holding 5 comes back
        // as 5.0, and it carries the response_error text.
        switch (response.code()) {

            case HttpURLConnection.HTTP_OK:
                break;

            case HttpURLConnection.HTTP_CREATED:
                break;

            case HttpURLConnection.HTTP_UNAUTHORIZED:
                // A String body, which getBody returns for non-JSON or empty text, is passed
                // unchanged; parsed JSON is turned back into text for ApiErrorException to parse.
                throw new ApiErrorException(response.code(), body != null ? body instanceof String ? ((String) body).toString() : gson.toJson(body) : "Null body", context.getString(R.string.session_error));

            case 422:
                throw new ApiErrorException(response.code(), body != null ? body instanceof String ? ((String) body).toString() : gson.toJson(body) : "Null body", context.getString(R.string.response_error));

            default:
                throw new ApiErrorException(response.code(), body != null ? body instanceof String ? ((String) body).toString() : gson.toJson(body) : "Null body", context.getString(R.string.api_error_not_default));

        }
    }


    private Request addHeaders(Request originalRequest) {
        // addHeader appends rather than replaces, so a request that already sets one of these
        // names sends both values. Accept-Language uses the Locale toString form, such as en_US.
        Request requestWithHeaders = originalRequest.newBuilder()
                .addHeader(ACCEPT_LANGUAGE, Locale.getDefault().toString())
                .addHeader(CONTENT_TYPE, APPLICATION_JSON)
                .addHeader(ACCEPT, APPLICATION_JSON)
                .addHeader(COOKIE, ModuleManager
                        .getDefaultModuleManager()
                        .getLocalManagers()
                        .getDataManager()
                        .getKeyStoreManager()
                        .getCookie())
                .build();
        return requestWithHeaders;
    }

    private void showRequestToLog(Request requestWithHeaders) throws IOException {
        Object objectBody = null;
        if (requestWithHeaders.body() != null) {
            final Buffer buffer = new Buffer();
            // writeTo copies the body into a local buffer just for logging.
            requestWithHeaders.body().writeTo(buffer);
            String bodyResp;
            try {
                bodyResp = new String(buffer.readByteArray(), CHAR_SET);
            } catch (Exception e) {
                bodyResp = null;
            }

            try {
                // JSON text becomes maps, lists and numbers for pretty logging; text that is not
                // JSON stays as the raw string.
                objectBody = gson.fromJson(bodyResp.toString(), Object.class);
            } catch (Exception e) {
                objectBody = bodyResp;
            }

        }
        // the session cookie is kept out of the log
        LogModel requestLog = new LogModel("Request " + requestWithHeaders.url().toString() + " " + requestWithHeaders.method(), requestWithHeaders.headers().newBuilder().removeAll(COOKIE).build().toMultimap(), objectBody);


        Logger.json(gson.toJson(requestLog));
    }

    private void showResponseToLog(Response response, Object body, long tookMS) {
        // the session cookie is kept out of the log
        LogModel requestLog = new LogModel("Response code " + response.code() + " : " + tookMS + " ms", response.headers().newBuilder().removeAll(SET_COOKIE).build(), body);
        Logger.json(gson.toJson(requestLog));
    }

    public Object getBody(Response response) {
        Object objectBody = null;
        try {
            BufferedSource bufferedSource = response.body().source();
            // Requesting Long.MAX_VALUE bytes pulls the whole body into the source buffer. Reading
            // the clone keeps that buffer full for whoever reads the response later.
            bufferedSource.request(Long.MAX_VALUE);
            Buffer buffer = bufferedSource.buffer().clone();
            objectBody = buffer.readString(Charset.forName("UTF-8"));
            // If parsing fails, objectBody keeps the raw string because the assignment never
            // completes; empty text parses to null and is returned as "".
            objectBody = objectBody != null ? gson.fromJson(objectBody.toString(), Object.class) : objectBody;
        } catch (Exception e) {

        }
        return objectBody != null ? objectBody : "";
    }
}
