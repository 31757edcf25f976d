package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/*
 * Stand-in for InstanceIDListenerService (Google Instance ID, not served by the registry): starting
 * the service reports a token refresh to onTokenRefresh. The stand-in token never changes, so
 * nothing starts it by itself.
 */
public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
