/*
 * Adapts Volley's three-way callback to a single RxJava emitter. A successful Notification is
 * reduced to a RequestNotifyModel holding the new client and doer notification counts, and either
 * kind of failure ends the Single with an error.
 */
package pro.i_it.trim.remote.retrofit;

import com.android.volley.VolleyError;

import io.reactivex.SingleEmitter;

import pro.i_it.trim.remote.retrofit.model.RequestNotifyModel;

import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.response.notification.Notification;
import ua.raldara.trim.network.volley.VolleyListener;

class NotificationListener extends VolleyListener<Notification, ErrorValidationList> {

    final RetrofitManager retrofitManager;
    final SingleEmitter emitter;

    NotificationListener(RetrofitManager retrofitManager, SingleEmitter emitter) {
        this.retrofitManager = retrofitManager;
        this.emitter = emitter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        emitter.onError(error);
    }

    @Override
    public void onResponse(Notification response) {
        emitter.onSuccess(new RequestNotifyModel(response.getNewClientNotificationAmount(), response.getNewDoerNotificationAmount()));
    }

    @Override
    public void onApiError(ErrorValidationList errorBody) {
        // The validation list is not forwarded; subscribers receive an Exception with no message
        // or cause.
        emitter.onError(new Exception());
    }
}
