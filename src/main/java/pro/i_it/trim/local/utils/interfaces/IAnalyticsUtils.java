/*
 * Sink for analytics events whose payload type T matches its own.
 */
package pro.i_it.trim.local.utils.interfaces;

import pro.i_it.trim.local.utils.analytics.interfaces.IAnalyticsEvent;

public interface IAnalyticsUtils<T> {



    void logEvent(IAnalyticsEvent<T> event);
}
