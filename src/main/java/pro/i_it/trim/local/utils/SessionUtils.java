/*
 * Ends a session without contacting the server: clears local login data through the shared logout
 * helper, then opens the login screen.
 */
package pro.i_it.trim.local.utils;

import android.content.Context;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.interfaces.ILogoutUtils;
import pro.i_it.trim.ui.auth.AuthActivity;

public class SessionUtils {
    public static void sessionEnd(Context context) {
        ILogoutUtils logoutUtils = ModuleManager.getDefaultModuleManager().getLocalManagers().getLogoutUtils();
        logoutUtils.cleanLocalData();
        AuthActivity.startLoginMod(context);
    }
}
