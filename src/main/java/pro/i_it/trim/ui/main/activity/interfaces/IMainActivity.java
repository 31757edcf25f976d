/*
 * Contract the main screen offers its presenter. It exposes drawer events as observables: a chosen
 * drawer item, login, registration, exit and terms-of-use taps. It also takes drawer content (the
 * item list and user data) and can open the drawer or show a fragment through the activity's
 * support fragment manager.
 */
package pro.i_it.trim.ui.main.activity.interfaces;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import io.reactivex.Observable;

import java.util.List;

import pro.i_it.trim.ui.interfaces.IBaseView;
import pro.i_it.trim.ui.main.drawer.model.DrawerItemModel;
import pro.i_it.trim.ui.main.drawer.model.UserDrawerModel;

public interface IMainActivity extends IBaseView {
    Observable<DrawerItemModel> getOnDrawerObservable();

    Observable<Object> getOnDrawerLoginObservable();

    Observable<Object> getOnDrawerRegistrationObservable();

    Observable<Object> getOnDrawerExitObservable();

    Observable<Object> getTermsOfUseOnClickObservable();

    void setDrawerListItems(List<DrawerItemModel> drawerListItems);

    void setDrawerUserData(UserDrawerModel userDrawerModel);

    void showDrawer();

    FragmentManager getMainSupportFragmentManager();

    void showFragment(Fragment fragment, boolean addBackStack);
}
