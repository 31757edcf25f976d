/*
 * Marker rendering for clustered doers. Before each single doer marker is drawn, the renderer sets
 * its position and picks the selected or plain pin icon by comparing the doer's user id with a
 * stored selected id. The matching doer also gets a higher z-index so it draws above overlapping
 * pins. The selected id is set from outside and is read only when markers are next rendered, so
 * changing it does not redraw markers already on the map.
 */
package pro.i_it.trim.ui.map.show.masters.modul;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import mobi.lorviro.R;

import pro.i_it.trim.ui.map.show.masters.model.MasterClusterItem;

public class ClustaerRender extends DefaultClusterRenderer<MasterClusterItem> {

    private ClusterManager<MasterClusterItem> mClusterManager;
    /**
     * Starts at 0 until setIdSelected is called, so before that a doer whose user id is 0 gets the
     * selected pin.
     */
    private long idSelected;

    public ClustaerRender(Context context, GoogleMap map, ClusterManager<MasterClusterItem> clusterManager) {
        super(context, map, clusterManager);
        mClusterManager = clusterManager;
    }

    public void setIdSelected(long idSelected) {
        this.idSelected = idSelected;
    }

    @Override
    protected void onBeforeClusterItemRendered(MasterClusterItem item, MarkerOptions markerOptions) {
        markerOptions.position(item.getPosition());
        markerOptions.icon(BitmapDescriptorFactory.fromResource(item.getDoerInfo().getUserId() == idSelected ? R.drawable.pin_2_select : R.drawable.pin));
        // A z-index of 1 against 0 keeps the selected pin on top wherever pins overlap.
        markerOptions.zIndex(item.getDoerInfo().getUserId() == idSelected ? 1 : 0.0f);
    }
}
