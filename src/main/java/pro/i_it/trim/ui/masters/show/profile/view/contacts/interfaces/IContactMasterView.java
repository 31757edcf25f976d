/*
 * Setters the contact presenter calls to push a master's address, phones, social links, email,
 * comment and map position into the screen.
 */
package pro.i_it.trim.ui.masters.show.profile.view.contacts.interfaces;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import pro.i_it.trim.ui.interfaces.IBaseView;
import pro.i_it.trim.ui.masters.show.interfaces.IShowMasterInfo;

public interface IContactMasterView extends IBaseView, IShowMasterInfo {

    void setAddress(String address);

    void setAddressComments(String comments);

    void setPhones(List<String> phones);

    void setVk(String vk);

    void setEmail(String email);

    void setInstogram(String instagram);

    void setFacebook(String facebook);

    void setComment(String comment);

    /**
     * Map coordinates of the address, given as a Google Maps LatLng.
     */
    void setPosition(LatLng position);
}
