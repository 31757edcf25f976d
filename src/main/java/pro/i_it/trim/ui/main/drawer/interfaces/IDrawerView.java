/*
 * Contract for the navigation drawer's view: the presenter supplies list items and user header
 * data, and the view exposes click streams for items, registration, login, exit, avatar and terms
 * of use.
 */
package pro.i_it.trim.ui.main.drawer.interfaces;

import io.reactivex.Observable;

import java.util.List;

import pro.i_it.trim.ui.interfaces.IBaseView;
import pro.i_it.trim.ui.main.drawer.model.DrawerItemModel;
import pro.i_it.trim.ui.main.drawer.model.UserDrawerModel;

public interface IDrawerView extends IBaseView {
    IDrawerViewPresenter getPresenter();

    void setDrawerListItems(List<DrawerItemModel> list);

    void setDrawerUserData(UserDrawerModel userData);

    Observable<DrawerItemModel> getOnDrawerItemObservable();

    Observable getOnDrawerRegistrationObservable();

    Observable getOnDrawerLoginObservable();

    Observable getOnDrawerExitObservable();

    Observable getAvatarOnClickObservable();

    Observable<Object> getTermsOfUseObservable();
}
