/*
 * Runs as a started service that, once created, asks the server for its supported API versions and
 * checks whether "v3" is among them. A failed request is retried every five seconds until it
 * succeeds, and the result is handled on the main thread. If "v3" is listed, the service stops
 * itself. Otherwise it clears local data and opens the update screen.
 */
package pro.i_it.trim.local.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.interfaces.ILogoutUtils;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.ui.update.UpdateActivity;

public class VersionApiCheckerService extends Service {
    /**
     * Keeps the first 23 characters of the 24-character class name as the log tag.
     */
    private static final String TAG = VersionApiCheckerService.class.getSimpleName().substring(0, 23);

    private Disposable versionCheckDisposable;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, which runs onCreate
        // and so the whole check again.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final IServerApi serverApi = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
        // The subscription is kept so onDestroy can cancel a check still in progress. Because
        // retryWhen resubscribes after each failure, request errors never reach the error
        // callback; only errors thrown later in the chain, such as in the map step, are logged.
        versionCheckDisposable = serverApi
                .getApiVersions()
                .retryWhen(throwableFlowable -> throwableFlowable.delay(5, TimeUnit.SECONDS))
                .map(this::checkCurrentApiActuality)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showUpdateScreenIfDeprecated, throwable -> Log.e(TAG, TAG + ": ", throwable));
    }

    @Override
    public void onDestroy() {
        if (versionCheckDisposable != null) {
            versionCheckDisposable.dispose();
        }
        super.onDestroy();
    }

    final boolean checkCurrentApiActuality(final List<String> apiVersions) {
        return apiVersions.contains("v3");
    }

    final void showUpdateScreenIfDeprecated(final boolean isApiActual) {
        if (!isApiActual) {
            final ILogoutUtils logoutUtils = ModuleManager.getDefaultModuleManager().getLocalManagers().getLogoutUtils();
            logoutUtils.cleanLocalData();
            // The service is not stopped in this branch, so it keeps running after the update
            // screen opens.
            startActivity(UpdateActivity.getIntent(this));
        } else {
            stopSelf();
        }

    }
}
