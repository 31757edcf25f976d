/*
 * Adapts a DoerInfo to the Google Maps clustering utility so doers can be placed and grouped on
 * the map. The position is built from the doer's latitude and longitude on each call. The wrapped
 * doer stays reachable so renderers can read it.
 */
package pro.i_it.trim.ui.map.show.masters.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

public class MasterClusterItem implements ClusterItem {
    private final DoerInfo doerInfo;

    public MasterClusterItem(DoerInfo doerInfo) {
        this.doerInfo = doerInfo;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(doerInfo.getLat(), doerInfo.getLng());
    }

    public DoerInfo getDoerInfo() {
        return doerInfo;
    }
}
