/*
 * Joins Volley's success and error callbacks with onApiError, which receives the first validation
 * message of a 422 reply.
 */
package ua.raldara.trim.network.volley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class VolleyListener<T, E> implements Response.Listener<T>, Response.ErrorListener {
  public abstract void onResponse(T response);

  public abstract void onErrorResponse(VolleyError error);

  public abstract void onApiError(E error);
}
