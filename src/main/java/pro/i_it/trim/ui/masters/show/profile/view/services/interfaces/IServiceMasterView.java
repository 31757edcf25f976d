/*
 * View contract for the services list: besides the base view and master-info callbacks, it renders
 * the doer's services and shows one service's comments in a dialog.
 */
package pro.i_it.trim.ui.masters.show.profile.view.services.interfaces;

import java.util.List;

import pro.i_it.trim.local.data.model.master.service.DoerService;
import pro.i_it.trim.ui.interfaces.IBaseView;
import pro.i_it.trim.ui.masters.show.interfaces.IShowMasterInfo;

public interface IServiceMasterView extends IBaseView, IShowMasterInfo {

    void showServices(List<DoerService> doerServices);

    void showServiceCommentsDialog(String serviceName, String comments);
}
