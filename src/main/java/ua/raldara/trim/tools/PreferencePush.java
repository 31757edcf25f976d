/*
 * Stores the push registration ID and the push subscription flag in the "trim_user_prefs"
 * preferences file, reading and writing through one ObscuredSharedPreferences wrapper that all
 * getters and setters share.
 */
package ua.raldara.trim.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencePush {

    private static final String PREFERENCES_NAME = "trim_user_prefs";
    private static final String PUSH_REGISTER = "push_register";
    private static final String PUSH_SUBSCRIBE = "push_subscribe";
    /**
     * Created on first use from whichever context is passed then; later calls reuse it and ignore
     * their own context.
     */
    private static ObscuredSharedPreferences encryptedPreferences;

    public static void setPushRegisterID(Context context, String pushRegisterID) {
        SharedPreferences.Editor editor = getEditor(context);
        // commit writes synchronously before returning.
        editor.putString(PUSH_REGISTER, pushRegisterID).commit();
    }

    public static String getPushRegisterID(Context context) {
        SharedPreferences pref = getSharedPreferences(context);

        // Empty string when no ID has been stored.
        return pref.getString(PUSH_REGISTER, "");
    }

    public static void setPushSubscribe(Context context, boolean subscribe) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(PUSH_SUBSCRIBE, subscribe).commit();
    }

    public static boolean getPushSubscribe(Context context) {
        SharedPreferences pref = getSharedPreferences(context);

        // Unsubscribed by default when nothing has been stored.
        return pref.getBoolean(PUSH_SUBSCRIBE, false);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        if (encryptedPreferences == null) {
            encryptedPreferences =
                    new ObscuredSharedPreferences(context,
                            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
        }
        return encryptedPreferences.edit();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        if (encryptedPreferences == null) {
            encryptedPreferences =
                    new ObscuredSharedPreferences(context,
                            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
        }
        return encryptedPreferences;
    }
}
