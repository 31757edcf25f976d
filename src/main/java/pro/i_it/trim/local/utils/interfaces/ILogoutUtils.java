/*
 * Logout operations: showing a dialog or logging out through a FragmentManager, and clearing
 * locally stored data.
 */
package pro.i_it.trim.local.utils.interfaces;

import android.support.v4.app.FragmentManager;

public interface ILogoutUtils {

    void showLogoutDialog(FragmentManager fragmentManager);

    void logout(FragmentManager fragmentManager);

    void cleanLocalData();
}
