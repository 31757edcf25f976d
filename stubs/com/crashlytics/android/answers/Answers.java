package com.crashlytics.android.answers;

import android.util.Log;

/*
 * Stand-in for Answers (Fabric analytics, not served by the registry): custom events go to the
 * debug log instead of the analytics service.
 */
public class Answers {
    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d(TAG, event.toString());
    }
}
