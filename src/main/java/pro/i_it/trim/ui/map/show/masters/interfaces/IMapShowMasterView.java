/*
 * Map view contract that adds two calls taking the same doer list, one for the camera and one for
 * the doers.
 */
package pro.i_it.trim.ui.map.show.masters.interfaces;

import java.util.List;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

public interface IMapShowMasterView extends IMapShowMasterBaseView {

    void updateCamera(List<DoerInfo> listWorkers);

    void updateDoers(List<DoerInfo> listWorkers);
}
