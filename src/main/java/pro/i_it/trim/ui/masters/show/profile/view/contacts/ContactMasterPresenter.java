/*
 * Holds the view and the DoerInfo, either of which may arrive first, and fills the view through
 * updateUi only once both are set. init and showMasterInfo each call updateUi, so whichever comes
 * second fills the screen and later showMasterInfo calls refresh it. mapOnClick opens
 * SelectPinMapActivity for the stored location.
 */
package pro.i_it.trim.ui.masters.show.profile.view.contacts;

import com.google.android.gms.maps.model.LatLng;

import pro.i_it.trim.local.data.model.SocialModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;
import pro.i_it.trim.ui.map.select.SelectPinMapActivity;
import pro.i_it.trim.ui.masters.show.profile.view.contacts.interfaces.IContactMasterPresenter;
import pro.i_it.trim.ui.masters.show.profile.view.contacts.interfaces.IContactMasterView;

public class ContactMasterPresenter implements IContactMasterPresenter {
    private IContactMasterView view;
    private DoerInfo doerInfo;

    @Override
    public void init(IContactMasterView view) {
        this.view = view;
        updateUi();
    }

    @Override
    public void mapOnClick() {
        // Ignored until both view and data exist. A tap before the data arrives does nothing.
        if (view != null && doerInfo != null) {
            SelectPinMapActivity.start(view.getContext(), new LocationModel(doerInfo.getLat(), doerInfo.getLng(), doerInfo.getAddress()));
        }
    }

    @Override
    public void showMasterInfo(DoerInfo doerInfo) {
        this.doerInfo = doerInfo;
        updateUi();
    }

    private void updateUi() {
        if (view != null && doerInfo != null) {
            view.setPosition(new LatLng(doerInfo.getLat(), doerInfo.getLng()));
            view.setEmail(doerInfo.getEmail());
            // Joins the non-null parts with ", ". For example, country "A", a null city and
            // address "B" give "A, B", with no empty segment.
            StringBuilder addres = new StringBuilder();
            if (doerInfo.getCountryText() != null) addres.append(doerInfo.getCountryText());
            if (doerInfo.getCityText() != null) {
                if(addres.length() > 0) addres.append(", ");
                addres.append( doerInfo.getCityText());
            }

            if (doerInfo.getAddress() != null) {
                if(addres.length() > 0) addres.append(", ");
                addres.append(doerInfo.getAddress());
            }
            view.setAddress(addres.toString());
            view.setAddressComments(doerInfo.getAddressComment());
            view.setComment(doerInfo.getComment());
            // Social links are pushed only for professionals. Each entry is matched by exact
            // provider string, and a later entry with the same provider overwrites an earlier one.
            // A provider with no entry leaves its row as it was.
            if (doerInfo.isProfessional()) {

                for (SocialModel socialModel : doerInfo.getSocials()) {
                    if ("vk".equals(socialModel.getProvider())) {
                        view.setVk(socialModel.getLink());
                    }
                    if ("facebook".equals(socialModel.getProvider())) {
                        view.setFacebook(socialModel.getLink());
                    }
                    if ("instagram".equals(socialModel.getProvider())) {
                        view.setInstogram(socialModel.getLink());
                    }
                }
            }

            view.setPhones(doerInfo.getAdditionalPhones());

        }
    }
}
