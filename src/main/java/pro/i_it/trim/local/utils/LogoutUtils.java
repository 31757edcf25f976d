/*
 * Logs the user out. Local state is cleared and the login screen opened first; then the server is
 * told of the logout with the device's push registration id. A failed server call only shows a
 * no-connection error dialog. A confirmation dialog can wrap the whole logout.
 */
package pro.i_it.trim.local.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.interfaces.ILogoutUtils;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.remote.retrofit.model.logout.LogoutRequestModel;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.dialogs.DialogError;
import ua.raldara.trim.dialogs.DialogLogout;
import ua.raldara.trim.service.pushnotification.GcmService;
import ua.raldara.trim.tools.PreferencePush;

public class LogoutUtils implements ILogoutUtils {

    /**
     * Context used for push preferences, the notification service, starting the login screen and
     * reading strings.
     */
    private Context context;

    public LogoutUtils(Context context) {
        this.context = context;
    }

    @Override
    public void logout(FragmentManager fragmentManager) {
        final IServerApi serverApi = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
        // The push registration id is sent with the logout request.
        String pushToken = PreferencePush.getPushRegisterID(context);
        LogoutRequestModel model = new LogoutRequestModel(pushToken);
        // Clearing and opening the login screen before the request means the user is logged out
        // locally even when the server call fails.
        cleanLocalData();
        AuthActivity.startLoginMod(context);
        serverApi.logout(model)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, throwable -> showLogoutErrorDialog(fragmentManager));
    }

    @Override
    public void cleanLocalData() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Role NONE marks the local logged-out state; the notification with GcmService's id is
        // then cancelled.
        ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().setRole(Roles.NONE);
        nm.cancel(GcmService.NOTIFICATION_ID);
    }

    private void showLogoutErrorDialog(FragmentManager fragmentManager) {
        // Any exception while showing the dialog is swallowed, so the error callback itself never
        // throws.
        try {
            Bundle args = new Bundle();
            DialogError dlg = new DialogError();
            args.putString("errormessage", context.getString(R.string.no_internet_connection));
            dlg.setArguments(args);
            dlg.setCancelable(true);
            dlg.show(fragmentManager, "ErrorDialog");
        } catch (Exception ignored) {
        }
    }

    @Override
    public void showLogoutDialog(FragmentManager fragmentManager) {
        DialogLogout dialogLogout = new DialogLogout();
        // Logout runs only when the dialog's listener fires.
        dialogLogout.setOnLogoutListener(() -> logout(fragmentManager));
        dialogLogout.show(fragmentManager, "logout");
    }
}
