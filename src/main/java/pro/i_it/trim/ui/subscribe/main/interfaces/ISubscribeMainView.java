/*
 * View contract for a presenter to drive: it sets premium and professional flags and the avatar,
 * name and id strings, and it returns a DoerInfo on request.
 */
package pro.i_it.trim.ui.subscribe.main.interfaces;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.interfaces.IBaseView;

public interface ISubscribeMainView extends IBaseView {
    void setIsPremium(boolean isPremium);

    void setIsProfessional(boolean isProfessional);

    void setAvatar(String string);

    void setUserName(String string);

    void setUserId(String string);

    DoerInfo getDoerInfo();
}
