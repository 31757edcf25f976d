/*
 * Presenter contract for the client full profile screen: init receives the view, and the other
 * methods take start, edit-profile and overflow-menu events.
 */
package pro.i_it.trim.ui.client.profile.view.interfaces;

import android.view.MenuItem;

public interface IClientFullProfilePresenter {

    void init(IClientFullProfileView view);

    boolean onClientMoreOptionsMenuItemClick(MenuItem item);

    void onClickEditProfile();

    void onStart();

}
