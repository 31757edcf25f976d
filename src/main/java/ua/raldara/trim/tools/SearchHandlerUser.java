/*
 * Handler that hands out Runnables, each of which runs one GET request for a user search list and
 * reports the outcome to the current ResponseSearchInterface. Each runnable passes the shared
 * listRequests list to NetworkRequests. Because the listener reads the responseSearchInterface
 * field when a response arrives, swapping it through setResponseSearchInterface redirects any
 * later results, and a null value drops them.
 */
package ua.raldara.trim.tools;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.List;

import pro.i_it.trim.local.utils.SessionUtils;

import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.response.user.FieldValidationError;
import ua.raldara.trim.network.response.user.SearchList;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;

/**
 * Логика для хандлера поиска юзера
 */
public class SearchHandlerUser extends Handler {
    final static public int INITIAL_DELAY_MILLIS = 200;
    List<Request> listRequests;
    Activity activity;
    ResponseSearchInterface responseSearchInterface;

    public SearchHandlerUser(Activity activity, List<Request> listRequests, ResponseSearchInterface responseSearchInterface) {
        this.listRequests = listRequests;
        this.responseSearchInterface = responseSearchInterface;
        this.activity = activity;
    }

    /**
     * Each call builds a fresh runnable bound to this URL, with its own listener, so it can be
     * posted to this handler on its own.
     */
    public Runnable getNewSearchRunnable(String url) {
        return new SearchRunnable(url);
    }

    public void setResponseSearchInterface(ResponseSearchInterface responseSearchInterface) {
        this.responseSearchInterface = responseSearchInterface;
    }

    private class SearchRunnable implements Runnable {

        VolleyListener vlUser = new VolleyListener<SearchList, ErrorValidationList>() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A 401 ends the session through SessionUtils and skips the error callback
                // entirely.
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    SessionUtils.sessionEnd(activity);
                } else if (error != null) {
                    error.printStackTrace();
                    // Any other error is wrapped as a one-entry validation list with no field name
                    // and the error's message, so the callback receives a single error type.
                    ErrorValidationList errorListValidationList = new ErrorValidationList();
                    errorListValidationList.add(new FieldValidationError("", error.getMessage()));
                    if (responseSearchInterface != null) {
                        responseSearchInterface.responseErrorSearchInterface(errorListValidationList);
                    }
                }
            }

            @Override
            public void onResponse(SearchList searchResponse) {
                if (responseSearchInterface != null) {
                    if (searchResponse != null) {
                        responseSearchInterface.responseSearchInterface(searchResponse);
                    } else {
                        // A null body is passed on as an empty SearchList, so the callback never
                        // receives null.
                        responseSearchInterface.responseSearchInterface(new SearchList());
                    }
                }
            }

            @Override
            public void onApiError(ErrorValidationList errorList) {
                if (responseSearchInterface != null) {
                    responseSearchInterface.responseErrorSearchInterface(errorList);
                }
            }
        };

        String url;

        public SearchRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // Builds and sends the GET with SearchList as the success type and ErrorValidationList
            // as the API error type, with vlUser receiving the outcome.
            NetworkRequests.requestGet(listRequests)
                    .withUrl(url)
                    .obtain(SearchList.class, ErrorValidationList.class, vlUser);
        }
    }

}
