package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/*
 * Stand-in for InstanceID (Google Instance ID, not served by the registry): gives one random token
 * per install, kept in shared preferences; no Google server is asked.
 */
public class InstanceID {
    private static final String PREFERENCES_NAME = "com.google.android.gms.iid.InstanceID";
    private static final String KEY_TOKEN = "token";
    private static InstanceID instance;

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
