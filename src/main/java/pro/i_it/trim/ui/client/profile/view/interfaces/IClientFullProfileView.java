/*
 * View contract for the client full profile screen; on top of IBaseView it lets a presenter push
 * the avatar, name, phones, address and menu visibility, and read the user id, the back icon and
 * the argument Bundle.
 */
package pro.i_it.trim.ui.client.profile.view.interfaces;

import android.os.Bundle;
import android.support.annotation.DrawableRes;

import java.util.List;

import pro.i_it.trim.ui.interfaces.IBaseView;

public interface IClientFullProfileView extends IBaseView {

    String USER_ID = "userId";

    void setAvatarUrl(String mPhotoUrl);

    void setName(String name);

    /**
     * The annotation marks the returned int as a drawable resource id, so lint checks callers that
     * pass it on.
     */
    @DrawableRes
    int getBackIcon();

    void setUserId(String clientId);

    void showCreateProfileMaster(boolean visible);

    void showChangeProfileType(boolean visible);

    void showLocation(String address);

    void showMasterMoreOptionsMenu(boolean visible);

    void showPhones(List<String> phones);

    void showAddressComment(String comment);

    void showAddress(String fullAddressName);

    void setMenuButtonType(boolean isMaster);

    void showMenuButton();

    void showUserId(boolean show);
    long getUserID();

    Bundle getArguments();
}
