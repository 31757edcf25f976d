package ua.raldara.trim.tools;

import android.content.Context;
import android.widget.Toast;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.ConnectionUtils;

/**
 * Device state checks used before network calls.
 */
public class DeviceTools {

    public static boolean checkInternetConnection(Context context) {
        return ConnectionUtils.isOnline(context);
    }

    /**
     * Same check, with a short toast when there is no connection.
     */
    public static boolean checkInternetConnectionWithToast(Context context) {
        boolean connected = checkInternetConnection(context);
        if (!connected) {
            Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }
        return connected;
    }
}
