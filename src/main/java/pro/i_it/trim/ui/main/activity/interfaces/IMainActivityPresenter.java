/*
 * Main screen presenter contract: attach the screen with init, then forward lifecycle, role,
 * drawer and avatar events.
 */
package pro.i_it.trim.ui.main.activity.interfaces;

import pro.i_it.trim.ui.interfaces.IBaseView;

public interface IMainActivityPresenter extends IBaseView{

    void init(IMainActivity fragment);

    void updateRoleView(int role);

    void onResume();

    void onDestroy();

    void showDrawer();

    void avatarOnCLick();
}
