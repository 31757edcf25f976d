/*
 * Presenter for the drawer that forwards every call to the IDrawerView passed to init and keeps no
 * other state. Items and user data pass straight to the view. Each observable getter returns the
 * view's matching subject-backed stream, for example getTermsOfUseOnClickObservable returns
 * getTermsOfUseObservable. init must run before any other method, since all of them dereference
 * the stored view.
 */
package pro.i_it.trim.ui.main.drawer;

import io.reactivex.Observable;

import java.util.List;

import pro.i_it.trim.ui.main.drawer.interfaces.IDrawerView;
import pro.i_it.trim.ui.main.drawer.interfaces.IDrawerViewPresenter;
import pro.i_it.trim.ui.main.drawer.model.DrawerItemModel;
import pro.i_it.trim.ui.main.drawer.model.UserDrawerModel;

public class DrawerViewPresenter implements IDrawerViewPresenter {

    /**
     * Set only by init; every other method needs it to be non-null.
     */
    private IDrawerView view;

    @Override
    public void init(IDrawerView view) {
        this.view = view;
    }

    @Override
    public void setDrawerListItems(List<DrawerItemModel> drawerListItems) {
        view.setDrawerListItems(drawerListItems);
    }

    @Override
    public void setDrawerUserData(UserDrawerModel user) {
        view.setDrawerUserData(user);
    }

    @Override
    public Observable<DrawerItemModel> getOnDrawerObservable() {
        return view.getOnDrawerItemObservable();
    }

    @Override
    public Observable getOnDrawerExitObservable() {
        return view.getOnDrawerExitObservable();
    }

    @Override
    public Observable getOnDrawerRegistrationObservable() {
        return view.getOnDrawerRegistrationObservable();
    }

    @Override
    public Observable getOnDrawerLoginObservable() {
        return view.getOnDrawerLoginObservable();
    }

    @Override
    public Observable getTermsOfUseOnClickObservable() {
        return view.getTermsOfUseObservable();
    }

    @Override
    public Observable getAvatarOnClickObservable() {
        return view.getAvatarOnClickObservable();
    }
}
