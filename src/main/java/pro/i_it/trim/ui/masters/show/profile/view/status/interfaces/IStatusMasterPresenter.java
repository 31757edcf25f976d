/*
 * Presenter contract for the status panel: attach a view, then supply doer data.
 */
package pro.i_it.trim.ui.masters.show.profile.view.status.interfaces;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

public interface IStatusMasterPresenter {

    void init(IStatusMasterView view);

    void updateDoer(DoerInfo doerInfo);

}
