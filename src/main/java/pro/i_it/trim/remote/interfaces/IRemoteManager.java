/*
 * Entry point to remote services: the server API and a Bundle-payload analytics sink.
 */
package pro.i_it.trim.remote.interfaces;

import android.os.Bundle;

import pro.i_it.trim.local.utils.interfaces.IAnalyticsUtils;

public interface IRemoteManager {

    IServerApi getServerApi();

    IAnalyticsUtils<Bundle> getAnalytics();

}
