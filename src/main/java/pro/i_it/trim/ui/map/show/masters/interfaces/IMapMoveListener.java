/*
 * Callback that receives the new camera area as its northeast and southwest corner positions.
 */
package pro.i_it.trim.ui.map.show.masters.interfaces;

import com.google.android.gms.maps.model.LatLng;

public interface IMapMoveListener {

    void movedCameraToPositionBounds(LatLng northeastPosition, LatLng southwestPosition);

}
