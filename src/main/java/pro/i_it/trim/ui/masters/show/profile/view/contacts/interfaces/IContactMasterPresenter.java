/*
 * Contract for a presenter that fills the contact view from a master's data and handles map
 * clicks.
 */
package pro.i_it.trim.ui.masters.show.profile.view.contacts.interfaces;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

public interface IContactMasterPresenter {
    void init(IContactMasterView view);

    void showMasterInfo(DoerInfo doerInfo);

    void mapOnClick();
}
