/*
 * Forwards analytics events to Firebase Analytics. logEvent passes each event's own name and
 * Bundle payload, unchanged, to the FirebaseAnalytics instance given at construction.
 */
package pro.i_it.trim.local.utils.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import pro.i_it.trim.local.utils.analytics.interfaces.IAnalyticsEvent;
import pro.i_it.trim.local.utils.interfaces.IAnalyticsUtils;

public class AnalyticsUtils implements IAnalyticsUtils<Bundle> {

    private FirebaseAnalytics firebaseAnalytics;

    public AnalyticsUtils(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public void logEvent(IAnalyticsEvent<Bundle> event) {
        // The tag becomes the Firebase event name and the Bundle its parameters. A null event
        // fails on getTag before anything is logged.
        firebaseAnalytics.logEvent(event.getTag(), event.getPayload());
    }


}
