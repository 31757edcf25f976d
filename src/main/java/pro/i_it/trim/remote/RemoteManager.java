/*
 * Builds the app's remote services once from a Context: a RetrofitManager that supplies the server
 * API and a Firebase-backed analytics sink. getAnalytics returns the same analytics object on
 * every call, while getServerApi asks the RetrofitManager each time.
 */
package pro.i_it.trim.remote;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import pro.i_it.trim.local.utils.analytics.AnalyticsUtils;
import pro.i_it.trim.local.utils.interfaces.IAnalyticsUtils;
import pro.i_it.trim.remote.interfaces.IRemoteManager;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.remote.retrofit.Interfaces.IRetrofitManager;
import pro.i_it.trim.remote.retrofit.RetrofitManager;

public class RemoteManager implements IRemoteManager {

    private IRetrofitManager retrofitManager;
    private IAnalyticsUtils<Bundle> analyticsUtils;

    public RemoteManager(Context context) {
        this.retrofitManager = new RetrofitManager(context);
        // FirebaseAnalytics.getInstance returns the app-wide shared instance, so several managers
        // log through one Firebase client.
        this.analyticsUtils = new AnalyticsUtils(FirebaseAnalytics.getInstance(context));
    }

    @Override
    public IServerApi getServerApi() {
        // Delegates on every call, so this returns whatever instance the RetrofitManager hands
        // out.
        return retrofitManager.getServerApi();
    }

    @Override
    public IAnalyticsUtils<Bundle> getAnalytics() {
        return analyticsUtils;
    }

}
