package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/*
 * Stand-in for GcmPubSub (Google Cloud Messaging topics, not served by the registry): topic
 * subscriptions are accepted and go nowhere.
 */
public class GcmPubSub {
    private static GcmPubSub instance;

    private GcmPubSub() {
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
    }
}
