/*
 * Defines the view contract for a master's profile gallery: show a list of portfolio images, or
 * hide the see-all-photos button.
 */
package pro.i_it.trim.ui.masters.show.profile.view.gallery.interfaces;

import java.util.ArrayList;

import pro.i_it.trim.remote.retrofit.model.portfolio.PortfolioImageModel;
import pro.i_it.trim.ui.interfaces.IBaseView;

public interface IGalleryMasterView extends IBaseView {
    void update(ArrayList<PortfolioImageModel> list);

    void hideSeeAllPhotosButton();
}
