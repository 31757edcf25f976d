/*
 * Contract a work-time view uses to give its presenter a view, master data, the self-profile flag
 * and holiday switch changes.
 */
package pro.i_it.trim.ui.masters.show.profile.view.work_time.interfaces;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

public interface IWorkTimePresenter {
    void init(IWorkTimeView view);
    void showMasterInfo(DoerInfo doerInfo);
    void isSelfProfile(boolean isSelfProfile);
    void changeHollyDay(boolean isChecked);

}
