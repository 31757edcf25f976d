package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Stand-in for GcmReceiver (Google Cloud Messaging, not served by the registry): passes a received
 * push broadcast on to the app's service for the same action, with the push extras.
 */
public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(intent.getAction());
        serviceIntent.setPackage(context.getPackageName());
        serviceIntent.putExtras(intent);
        context.startService(serviceIntent);
    }
}
