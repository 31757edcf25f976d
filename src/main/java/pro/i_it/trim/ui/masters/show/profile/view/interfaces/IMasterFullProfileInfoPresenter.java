/*
 * Presenter contract for the full master profile screen, bound to its view through init. It takes
 * lifecycle and result hooks, feedback, message and profile actions. It reports the role and
 * whether the profile is the user's own, and it tracks selected Service items through add, remove
 * and get calls.
 */
package pro.i_it.trim.ui.masters.show.profile.view.interfaces;

import android.content.Intent;
import android.view.MenuItem;

import java.util.List;

import ua.raldara.trim.network.response.user.Service;

public interface IMasterFullProfileInfoPresenter {

    void moveToFullFeedback();

    void giveFeedback(float grade);

    void sendMessage();

    void onCreateClientProfileClick();

    void onEditProfileClick();

    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void init(IMasterFullProfileInfoView view);

    int getRole();

    boolean onClientMoreOptionsMenuItemClick(MenuItem item);

    void addService(Service service);

    void removeService(Service service);

    List<Service> getSelectedServices();

    void onBottomButtonClick();

    boolean isSelf();

    void orderInAppChange(boolean orderInApp);
}
