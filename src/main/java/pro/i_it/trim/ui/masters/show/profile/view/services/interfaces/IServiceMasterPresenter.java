/*
 * Presenter contract for a master's services list: attach a view with init, supply a doer, then
 * refresh and handle service clicks.
 */
package pro.i_it.trim.ui.masters.show.profile.view.services.interfaces;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

import ua.raldara.trim.network.response.user.Service;

public interface IServiceMasterPresenter {

    void init(IServiceMasterView view);

    void updateDoer(DoerInfo doerInfo);

    void updateServices();

    void onServiceClick(Service service);
}
