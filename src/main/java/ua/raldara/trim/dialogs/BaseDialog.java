/*
 * Base for dialogs that cancel their Volley requests when the dialog stops. Subclasses add
 * requests to networkRequests. onStop cancels each one, plus every queued request sharing its tag,
 * before the normal stop runs.
 */
package ua.raldara.trim.dialogs;

import android.support.v4.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.LinkedList;
import java.util.List;

import ua.raldara.trim.network.volley.VolleyProvider;

public class BaseDialog extends DialogFragment {
	
	protected List<Request> networkRequests = new LinkedList<>();
	
	@Override
	public void onStop() {
		if (networkRequests.size() > 0) {
			RequestQueue requestQueue = VolleyProvider.getInstance().getRequestQueue();
			for (Request request : networkRequests) {
				request.cancel();
				// Untagged requests are only cancelled one by one, because cancelAll needs a tag
				// to match on.
				Object tag = request.getTag();
				if (tag != null) {
					requestQueue.cancelAll(tag);
				}
			}
		}
		
		super.onStop();
	}
}
