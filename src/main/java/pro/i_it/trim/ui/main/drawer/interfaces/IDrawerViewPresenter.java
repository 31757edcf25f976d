/*
 * Presenter side of the drawer that mirrors IDrawerView: init receives the view, list items and
 * user data are set through it, and the same click streams are exposed under near-identical names.
 */
package pro.i_it.trim.ui.main.drawer.interfaces;

import io.reactivex.Observable;

import java.util.List;

import pro.i_it.trim.ui.main.drawer.model.DrawerItemModel;
import pro.i_it.trim.ui.main.drawer.model.UserDrawerModel;

public interface IDrawerViewPresenter {
    void init(IDrawerView view);

    void setDrawerListItems(List<DrawerItemModel> list);

    void setDrawerUserData(UserDrawerModel userData);

    Observable<DrawerItemModel> getOnDrawerObservable();

    Observable getOnDrawerRegistrationObservable();

    Observable getOnDrawerLoginObservable();

    Observable getOnDrawerExitObservable();

    Observable getAvatarOnClickObservable();

    Observable<Object> getTermsOfUseOnClickObservable();

}
