/*
 * Static accessors that keep the signed-in user's session token, login flags, role, notification
 * settings, calendar selections and store-review counters in one private preferences file. Each
 * setter writes one key and commits straight away, and each getter returns a fixed default when
 * the key was never written. The file is opened lazily by getEditor and getSharedPreferences,
 * which wrap it in ObscuredSharedPreferences and cache that wrapper in a static field, so every
 * accessor goes through the same instance. Role and user ID reads go to the key store manager from
 * ModuleManager rather than to this file. ReviewTools reads and rewrites the review counters to
 * decide when to ask for a rating.
 */
package ua.raldara.trim.tools;

import android.content.Context;
import android.content.SharedPreferences;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.network.response.user.User;

/**
 * All members are static, so there is no instance state; everything lives in the preferences file
 * and the cached wrapper below.
 */
public class PreferenceUser {

    private static final String SESSION_TOKEN = "session_token";
    private static final String PREFERENCES_NAME = "trim_user_prefs";
    /**
     * Created on the first call to getEditor or getSharedPreferences and reused for the life of
     * the process; every read and write in this class goes through it.
     */
    private static ObscuredSharedPreferences encryptedPreferences;
    private static final String FIRST_RUN_FLAG = "is_first_run";
    private static final String REGISTER_FLAG = "register";
    private static final String LOGIN_FLAG = "is_login";
    private static final String USER_LOGIN = "user_login";
    private static final String USER_IS_DOER = "user_is_doer";
    private static final String USER_ID = "user_id";
    private static final String USER_PASSWORD = "user_password";
    private static final String NOTIFICATIONS_ENABLED_DOER = "notifications_enabled_doer";
    private static final String NOTIFICATIONS_ENABLED_CLIENT = "notifications_enabled_client";
    private static final String NOTIFICATION_INTERVAL_DOER = "notification_interval_doer";
    private static final String NOTIFICATION_INTERVAL_CLIENT = "notification_interval_client";
    private static final String NOTIFICATION_NEW_RECORDS = "new_records_enabled";
    private static final String NOTIFICATION_CANCEL_RECORDS = "cancel_record_enabled";
    private static final String NOTIFICATION_NEXT_CLIENT = "new_client_notif_interval";
    private static final String NOTIFICATION_CLIENT_INTERVAL = "client_notif_interval";
    private static final String USER_LOCALE_VALUE = "user_locale";
    private static final String ALLOW_SECOND_PROFILE = "allow_second_profile";
    private static final String SELECT_DAY_CLIENT = "select_day_client";
    private static final String SELECT_DAY = "select_day";
    private static final String SELECT_YEAR_MONTH = "select_year_month";
    private static final String SELECT_YEAR_MONTH_CLIENT = "select_year_month_client";
    private static final String SELECT_DAY_CLIENT_S = "select_day_client_s";
    private static final String SELECT_YEAR_MONTH_CLIENT_S = "select_year_month_client_s";
    private static final String NOTIF_NEW_RECORDS = "new_records";
    private static final String NOTIF_CANCEL_ORDER = "cancel_records";
    private static final String NOTIF_NEXT_CLIENT = "next_client";
    private static final String NOTIF_CLIENT_CANCEL_ORDER = "client_cancel_order";
    private static final String NOTIF_SEE_MASTER = "see_master";
    private static final String FIRST_LAUNCH_TIME_IN_MINUTES = "firstLaunchTimeInMinutes";
    private static final String MINUTES_TO_REVIEW = "minutesToReview";
    private static final String COUNT_LAUNCH = "countLaunch";
    private static final String NEED_LAUNCH_TO_REVIEW = "needLaunchToReview";
    private static final String APP_REVIEWED = "appReviewed";


    private static final String SESSION_EXPIRED_KEY = "";

    /**
     * Only ever writes true; this class has no setter that writes false, so the flag stays set
     * until clearAppUserData removes the whole file's contents.
     */
    public static void setSessionExpired(Context context) {
        getEditor(context).putBoolean(SESSION_EXPIRED_KEY, true).commit();
    }

    /**
     * Returns false when the key was never written, so a fresh install counts as not expired.
     */
    public static boolean isSessionExpired(Context context) {
        return getSharedPreferences(context).getBoolean(SESSION_EXPIRED_KEY, false);
    }

    /**
     * The "client_s" day and year-month pair is stored under its own keys, separate from the plain
     * and "client" pairs below, so the three selections never overwrite each other.
     */
    public static void setSelectDayClientS(Context context, int data) {
        getEditor(context).putInt(SELECT_DAY_CLIENT_S, data).commit();
    }

    /**
     * Returns -1 when nothing was stored, which lets callers tell an unset selection apart from a
     * saved one as long as saved values are not -1.
     */
    public static int getSelectDayClientS(Context context) {
        return getSharedPreferences(context).getInt(SELECT_DAY_CLIENT_S, -1);
    }

    public static void setSelectYearMonthClientS(Context context, int data) {
        getEditor(context).putInt(SELECT_YEAR_MONTH_CLIENT_S, data).commit();
    }

    public static int getSelectYearMonthClientS(Context context) {
        return getSharedPreferences(context).getInt(SELECT_YEAR_MONTH_CLIENT_S, -1);
    }


    /**
     * Plain day selection; like the other selection getters, its getter returns -1 until a value
     * has been saved.
     */
    public static void setSelectDay(Context context, int data) {
        getEditor(context).putInt(SELECT_DAY, data).commit();
    }

    public static int getSelectDay(Context context) {
        return getSharedPreferences(context).getInt(SELECT_DAY, -1);
    }

    public static void setSelectDayClient(Context context, int data) {
        getEditor(context).putInt(SELECT_DAY_CLIENT, data).commit();
    }

    public static int getSelectDayClient(Context context) {
        return getSharedPreferences(context).getInt(SELECT_DAY_CLIENT, -1);
    }

    /**
     * Client year-month selection, kept apart from the plain year-month key written by
     * setSelectYearMonth.
     */
    public static void setSelectYearMonthClient(Context context, int data) {
        getEditor(context).putInt(SELECT_YEAR_MONTH_CLIENT, data).commit();
    }

    public static int getSelectYearMonthClient(Context context) {
        return getSharedPreferences(context).getInt(SELECT_YEAR_MONTH_CLIENT, -1);
    }

    public static void setSelectYearMonth(Context context, int data) {
        getEditor(context).putInt(SELECT_YEAR_MONTH, data).commit();
    }

    public static int getSelectYearMonth(Context context) {
        return getSharedPreferences(context).getInt(SELECT_YEAR_MONTH, -1);
    }

    /**
     * Saves session token to shared preferences
     *
     * @param token session token to be persisted
     */
    public static void setSessionToken(Context context, String token) {
        getEditor(context).putString(SESSION_TOKEN, token).commit();
    }

    /**
     * Gets session token from shared preferences
     *
     * @return String session token or null if there is no value
     */
    public static String getSessionToken(Context context) {
        return getSharedPreferences(context).getString(SESSION_TOKEN, null);
    }

    /**
     * Saves Register flag to shared preferences
     *
     * @param registr Register flag
     */
    public static void setRegisterFlag(Context context, boolean registr) {
        // ReviewTools only offers the rating dialog when both this flag and the login flag read
        // true.
        getEditor(context).putBoolean(REGISTER_FLAG, registr).commit();
    }

    /**
     * Gets Register flag from shared preferences
     *
     * @return boolean Register flag or false if there is no value
     */
    public static boolean getRegisterFlag(Context context) {
        return getSharedPreferences(context).getBoolean(REGISTER_FLAG, false);
    }

    /**
     * Saves first run flag to shared preferences
     *
     * @param firstRun First run flag
     */
    public static void setFirstRunFlag(Context context, boolean firstRun) {
        getEditor(context).putBoolean(FIRST_RUN_FLAG, firstRun).commit();
    }

    /**
     * Gets first run flag from shared preferences
     *
     * @return boolean first run flag or false if there is no value
     */
    public static boolean getFirstRunFlag(Context context) {
        // Defaults to false, so a key that was never written reads the same as an explicit false;
        // callers cannot tell the two apart.
        return getSharedPreferences(context).getBoolean(FIRST_RUN_FLAG, false);
    }

    /**
     * Saves login flag to shared preferences
     *
     * @param firstRun Login flag
     */
    public static void setLoginFlag(Context context, boolean firstRun) {
        // The parameter name aside, this writes the login flag, not the first-run flag.
        getEditor(context).putBoolean(LOGIN_FLAG, firstRun).commit();
    }

    /**
     * Gets login flag from shared preferences
     *
     * @return boolean login flag or false if there is no value
     */
    public static boolean getLoginFlag(Context context) {
        return getSharedPreferences(context).getBoolean(LOGIN_FLAG, false);
    }

    /**
     * Saves login value to shared preferences
     *
     * @param login login value to be persisted
     */
    public static void setUserLogin(Context context, String login) {
        getEditor(context).putString(USER_LOGIN, login).commit();
    }

    /**
     * Gets user login from shared preferences
     *
     * @return String user login or null if there is no value
     */
    public static String getUserLogin(Context context) {
        return getSharedPreferences(context).getString(USER_LOGIN, null);
    }

    /**
     * Saves flag of current user role to shared preferences
     *
     * @param status flag of current user role: true = master, false = client
     */
    public static void setIsDoer(Context context, boolean status) {
        // isDoer below reads the key store's role, so the choice is stored there too.
        getEditor(context).putBoolean(USER_IS_DOER, status).commit();
        ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().setRole(status ? 1 : 2);
    }

    /**
     * Returns flag of current user role
     *
     * @return true, if this is master, false, if this is client
     */
    public static boolean isDoer(Context context) {
        // Any role other than Roles.MASTER, including whatever the key store returns when no role
        // was set, reads as a client.
        return ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getRole() == Roles.MASTER;
    }

    /**
     * Only writes true; once set, it reads true until clearAppUserData wipes the file.
     */
    public static void setUsedSecondProfile(Context context) {
        getEditor(context).putBoolean(ALLOW_SECOND_PROFILE, true).commit();
    }

    public static boolean isUsedSecondProfile(Context context) {
        return getSharedPreferences(context).getBoolean(ALLOW_SECOND_PROFILE, false);
    }

    /**
     * Saves user ID to shared preferences.
     *
     * @param id user ID to be saved
     */
    public static void setUserId(Context context, int id) {
        getEditor(context).putInt(USER_ID, id).commit();
    }

    /**
     * Gets current user's ID from the key store manager
     *
     * @return user ID or 0 if there is no user
     */
    public static int getUserId(Context context) {
        User user = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser();
        // A missing user yields 0 rather than throwing; with a user present, the ID is narrowed to
        // int through intValue().
        return user != null ? user.getId().intValue() : 0;
    }

    /**
     * Saves user password to shared preferences
     *
     * @param password User password to be saved
     */
    public static void setUserPassword(Context context, String password) {
        getEditor(context).putString(USER_PASSWORD, password).commit();
    }

    /**
     * Gets user password from shared preferences
     *
     * @return user password or empty string if there is no value
     */
    public static String getUserPassword(Context context) {
        // Defaults to an empty string rather than null, so callers can use the result without a
        // null check.
        return getSharedPreferences(context).getString(USER_PASSWORD, "");
    }

    /**
     * This int setting lives under "new_records_enabled", a different key from the boolean read by
     * getNotifNewOrder, so changing one does not change the other.
     */
    public static void setNotificationsNewOrderStatus(Context context, int flag) {
        getEditor(context).putInt(NOTIFICATION_NEW_RECORDS, flag).commit();
    }

    public static int getNotificationsNewOrderStatus(Context context) {
        // Returns 0 when the status was never saved.
        return getSharedPreferences(context).getInt(NOTIFICATION_NEW_RECORDS, 0);
    }

    public static void setNotificationOrderCancelstatus(Context context, int flag) {
        getEditor(context).putInt(NOTIFICATION_CANCEL_RECORDS, flag).commit();
    }

    /**
     * Boolean switch under "new_records"; it defaults to false and is independent of the int
     * status stored by setNotificationsNewOrderStatus.
     */
    public static boolean getNotifNewOrder(Context context) {
        return getSharedPreferences(context).getBoolean(NOTIF_NEW_RECORDS, false);
    }

    public static void setNotifNewOrder(Context context, boolean flag) {
        getEditor(context).putBoolean(NOTIF_NEW_RECORDS, flag).commit();
    }

    /**
     * Like the other boolean notification switches, this reads false until it has been set.
     */
    public static boolean getNotifCancelOrder(Context context) {
        return getSharedPreferences(context).getBoolean(NOTIF_CANCEL_ORDER, false);
    }

    public static void setNotifCancelOrder(Context context, boolean flag) {
        getEditor(context).putBoolean(NOTIF_CANCEL_ORDER, flag).commit();
    }

    public static boolean getNotifNextClient(Context context) {
        return getSharedPreferences(context).getBoolean(NOTIF_NEXT_CLIENT, false);
    }

    public static void setNotifNextClient(Context context, boolean flag) {
        getEditor(context).putBoolean(NOTIF_NEXT_CLIENT, flag).commit();
    }

    public static boolean getNotifClientCancelOrder(Context context) {
        return getSharedPreferences(context).getBoolean(NOTIF_CLIENT_CANCEL_ORDER, false);
    }

    public static void setNotifClientCancelOrder(Context context, boolean flag) {
        getEditor(context).putBoolean(NOTIF_CLIENT_CANCEL_ORDER, flag).commit();
    }

    public static boolean getNotifSeeMaster(Context context) {
        return getSharedPreferences(context).getBoolean(NOTIF_SEE_MASTER, false);
    }

    public static void setNotifSeeMaster(Context context, boolean flag) {
        getEditor(context).putBoolean(NOTIF_SEE_MASTER, flag).commit();
    }

    /**
     * Reads the int written by setNotificationOrderCancelstatus, not the boolean cancel switch
     * from getNotifCancelOrder.
     */
    public static int getNotificationOrderCancelstatus(Context context) {
        return getSharedPreferences(context).getInt(NOTIFICATION_CANCEL_RECORDS, 0);
    }

    /**
     * Stores an int under the key held by NOTIFICATION_NEXT_CLIENT, which is separate from the
     * boolean NOTIF_NEXT_CLIENT switch.
     */
    public static void setNotificationNextFlientStatus(Context context, int flag) {
        getEditor(context).putInt(NOTIFICATION_NEXT_CLIENT, flag).commit();
    }

    public static int getNotificationNextFlientStatus(Context context) {
        return getSharedPreferences(context).getInt(NOTIFICATION_NEXT_CLIENT, 0);
    }

    /**
     * Writes the key held by NOTIFICATION_CLIENT_INTERVAL, which differs from the
     * NOTIFICATION_INTERVAL_CLIENT key used by setClientNotificationInterval, so these two client
     * intervals are stored independently.
     */
    public static void setNextClientNotificationInterval(Context context, int flag) {
        getEditor(context).putInt(NOTIFICATION_CLIENT_INTERVAL, flag).commit();
    }

    public static int getNextClientNotificationInterval(Context context) {
        return getSharedPreferences(context).getInt(NOTIFICATION_CLIENT_INTERVAL, 0);
    }

    public static void setClientNotificationInterval(Context context, int flag) {
        getEditor(context).putInt(NOTIFICATION_INTERVAL_CLIENT, flag).commit();
    }

    public static int getClientNotificationInterval(Context context) {
        return getSharedPreferences(context).getInt(NOTIFICATION_INTERVAL_CLIENT, 0);
    }

    public static void setDoerNotificationInterval(Context context, int flag) {
        getEditor(context).putInt(NOTIFICATION_INTERVAL_DOER, flag).commit();
    }

    /**
     * Like the other interval getters, this returns 0 when no interval was saved.
     */
    public static int getDoerNotificationInterval(Context context) {
        return getSharedPreferences(context).getInt(NOTIFICATION_INTERVAL_DOER, 0);
    }

    public static void setDoerNotificationsEnabled(Context context, boolean enabled) {
        getEditor(context).putBoolean(NOTIFICATIONS_ENABLED_DOER, enabled).commit();
    }

    public static void setUserLocaleValue(Context context, String userLocaleValue) {
        getEditor(context).putString(USER_LOCALE_VALUE, userLocaleValue).commit();
    }

    public static String getUserLocaleValue(Context context) {
        // Returns null when no locale was saved, so callers must handle the absent case.
        return getSharedPreferences(context).getString(USER_LOCALE_VALUE, null);
    }

    /**
     * Once true, ReviewTools never shows the rating dialog again until the file is cleared.
     */
    public static void setIsAppReviewed(Context context, boolean value) {
        getEditor(context).putBoolean(APP_REVIEWED, value).commit();
    }

    public static boolean isAppReviewed(Context context) {
        return getSharedPreferences(context).getBoolean(APP_REVIEWED, false);
    }

    /**
     * A wait in minutes that ReviewTools adds to the first-launch minute; for example, 7200 stored
     * here with a first launch at minute 1,000,000 keeps the dialog back until the current minute
     * exceeds 1,007,200.
     */
    public static void setMunutesToReview(Context context, int value) {
        getEditor(context).putInt(MINUTES_TO_REVIEW, value).commit();
    }

    public static int getMunutesToReview(Context context) {
        return getSharedPreferences(context).getInt(MINUTES_TO_REVIEW, 0);
    }

    /**
     * Compared by ReviewTools against getNeedLaunchToReview; the dialog needs this count to be at
     * least that target.
     */
    public static void setCountLaunch(Context context, int value) {
        getEditor(context).putInt(COUNT_LAUNCH, value).commit();
    }

    public static int getCountLaunch(Context context) {
        return getSharedPreferences(context).getInt(COUNT_LAUNCH, 0);
    }

    public static void setNeedLaunchToReview(Context context, int value) {
        getEditor(context).putInt(NEED_LAUNCH_TO_REVIEW, value).commit();
    }

    /**
     * Returns 0 when never set, and a count of 0 already meets a target of 0 in the ReviewTools
     * check.
     */
    public static int getNeedLaunchToReview(Context context) {
        return getSharedPreferences(context).getInt(NEED_LAUNCH_TO_REVIEW, 0);
    }

    /**
     * Holds whole minutes since the epoch, as computed by ReviewTools from milliseconds divided by
     * 60000, so it is stored as a long.
     */
    public static void setFirstLaunchTimeInMinutes(Context context, long value) {
        getEditor(context).putLong(FIRST_LAUNCH_TIME_IN_MINUTES, value).commit();
    }

    public static long getFirstLaunchTimeInMinutes(Context context) {
        // Returns 0 when never set, so before initCounters runs, the elapsed-time check in
        // ReviewTools compares against minute 0.
        return getSharedPreferences(context).getLong(FIRST_LAUNCH_TIME_IN_MINUTES, 0);
    }

    public static void clearAppUserData(Context context) {
        // Removes every key in this file, including session, flags, notification settings and
        // review counters; the role and user kept by the key store manager are not touched here.
        getEditor(context).clear().commit();
    }


    /**
     * The first call opens the file with the Context it is given and caches the wrapper; later
     * calls reuse it whatever Context they pass.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        if (null == encryptedPreferences) {
            encryptedPreferences = new ObscuredSharedPreferences(context, context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
        }
        // Each call returns a new editor from the wrapper; callers chain a single put and commit
        // on it.
        return encryptedPreferences.edit();
    }

    /**
     * Shares the lazy creation with getEditor, so reads and writes always go through the same
     * cached wrapper whichever method runs first.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        if (null == encryptedPreferences) {
            encryptedPreferences = new ObscuredSharedPreferences(context, context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
        }
        return encryptedPreferences;
    }
}
