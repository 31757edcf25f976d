/*
 * Map view operations shared by both views: clearing the map, taking a camera-move listener, and
 * showing or hiding one doer's details.
 */
package pro.i_it.trim.ui.map.show.masters.interfaces;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.interfaces.IBaseView;

public interface IMapShowMasterBaseView extends IBaseView {
    void clearAllInMap();

    void setCameraMove(IMapMoveListener mapMoveListener);

    void showDetailInfo(DoerInfo doerInfo);

    void hideDetailInfo();
}
