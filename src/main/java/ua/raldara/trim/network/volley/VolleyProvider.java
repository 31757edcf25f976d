package ua.raldara.trim.network.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import ua.raldara.TrimApp;

/**
 * Holds the app's single Volley request queue, created on first use from the application context.
 */
public class VolleyProvider {

    private static VolleyProvider instance;
    private RequestQueue requestQueue;

    private VolleyProvider() {
        requestQueue = Volley.newRequestQueue(TrimApp.getInstance());
    }

    public static synchronized VolleyProvider getInstance() {
        if (instance == null) {
            instance = new VolleyProvider();
        }
        return instance;
    }

    /**
     * Stops the queue and drops it; the next getInstance builds a new one.
     */
    public static synchronized void clearInstance() {
        if (instance != null) {
            instance.requestQueue.stop();
            instance = null;
        }
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
