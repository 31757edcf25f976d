/*
 * Contract that hands a receiver a DoerInfo record and a self-profile flag.
 */
package pro.i_it.trim.ui.masters.show.interfaces;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

public interface IShowMasterInfo {
    void showMasterInfo(DoerInfo doerInfo);
    void isSelf(boolean isSelfProfile);
}
