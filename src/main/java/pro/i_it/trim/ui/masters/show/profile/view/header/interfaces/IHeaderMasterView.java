/*
 * View contract for the profile header. It combines IBaseView and IShowMasterInfo with setters for
 * the category list, avatar and background images given as Uri, a display id string, and boolean
 * flags for the message button, premium status and professional status. It also exposes a support
 * FragmentManager.
 */
package pro.i_it.trim.ui.masters.show.profile.view.header.interfaces;

import android.net.Uri;
import android.support.v4.app.FragmentManager;

import java.util.List;

import pro.i_it.trim.remote.retrofit.model.category.SubCategory;
import pro.i_it.trim.ui.interfaces.IBaseView;
import pro.i_it.trim.ui.masters.show.interfaces.IShowMasterInfo;

public interface IHeaderMasterView extends IBaseView, IShowMasterInfo {

    void setCategory(List<SubCategory> category);

    void setAvatar(Uri url);

    void setRootBackground(Uri url);

    FragmentManager getSFragmentManager();

    void setId(String showIdDisplay);

    void showMessage(boolean showMessageButton);

    void setPremiumStatus(boolean showPremiumStatus);

    void setProfessionalStatus(boolean showProfessionalStatus);
}
