/*
 * Contract for an analytics event: a name string plus a payload of caller-chosen type T.
 */
package pro.i_it.trim.local.utils.analytics.interfaces;

public interface IAnalyticsEvent<T> {

    String getTag();

    T getPayload();
}
