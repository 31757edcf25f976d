/*
 * Keeps its own list of doers and pushes it to the map view, shows or hides doer details on marker
 * and map clicks, fetches the currency for a location, and passes camera bounds to an optional
 * listener. init must come before the click and currency methods, which use the view without a
 * null check. Doers set before init are kept and shown when init runs.
 */
package pro.i_it.trim.ui.map.show.masters;

import com.google.android.gms.maps.model.LatLng;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.map.show.masters.interfaces.IMapMoveListener;
import pro.i_it.trim.ui.map.show.masters.interfaces.IMapShowMasterPresenter;
import pro.i_it.trim.ui.map.show.masters.interfaces.IMapShowMasterPresenterView;
import pro.i_it.trim.ui.role.interfaces.Roles;

public class MapShowMasterPresenter implements IMapShowMasterPresenter {

    private IMapShowMasterPresenterView view;
    /**
     * Owned copy: updateDoers replaces its contents, so later changes to the caller's list are not
     * seen.
     */
    private List<DoerInfo> data = new ArrayList<>();
    private IMapMoveListener moveListener;
    private int role;

    @Override
    public void init(final IMapShowMasterPresenterView view) {
        this.view = view;
        updateMap();
        // The role is read once here, and favoriteOnClick uses this value until init runs again.
        role = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getRole();
    }

    @Override
    public void updateDoers(final List<DoerInfo> data) {
        this.data.clear();
        // A null list clears the map, because the view is shown an empty list.
        if (data != null) {
            this.data.addAll(data);
        }
        updateMap();
    }

    private void updateMap() {
        if (view != null) {
            view.showMasters(data);
        }
    }

    @Override
    public void doerMarkerOnClick(final DoerInfo doerInfo) {
        view.showDetailInfo(doerInfo);
    }

    @Override
    public void onMapClick(final LatLng latLng) {
        view.hideDetailInfo();
    }

    @Override
    public void updateCurrency(LatLng location) {
        ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().getLocationData(location)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(locationResponseModel -> {
                            view.setCurrency(locationResponseModel.getCountry().getCurrency());
                        },
                        Throwable::printStackTrace);
    }

    @Override
    public void favoriteOnClick() {
        // Only guests get a response, which is a registration dialog; other roles do nothing here.
        switch (role) {
            case Roles.GUEST:
                showRegistrationDialog();
                break;
        }
    }

    @Override
    public void movedCameraToPositionBounds(LatLng northeast, LatLng southwest) {
        if (moveListener != null) {
            moveListener.movedCameraToPositionBounds(northeast, southwest);
        }
    }

    @Override
    public void setCameraMove(IMapMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    private void showRegistrationDialog() {
        view.showRegistrationDialog(null);
    }
}
