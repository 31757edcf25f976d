/*
 * Presenter contract for the masters map. It receives its view through init and is then fed camera
 * bounds, map and marker clicks, a favorite click, a position for currency and lists of doers. The
 * view type it takes also offers showMasters and setCurrency for it to call back.
 */
package pro.i_it.trim.ui.map.show.masters.interfaces;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

public interface IMapShowMasterPresenter {
    void init(IMapShowMasterPresenterView mapShowMasterPresenterView);

    void setCameraMove(IMapMoveListener mapMoveListener);

    void movedCameraToPositionBounds(LatLng northeastPosition, LatLng southwestPosition);

    void updateCurrency(LatLng position);

    void doerMarkerOnClick(DoerInfo doerInfo);

    void onMapClick(LatLng position);

    void favoriteOnClick();

    void updateDoers(List<DoerInfo> listWorkers);
}
