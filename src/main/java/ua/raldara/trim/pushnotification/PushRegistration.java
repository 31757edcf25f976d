/*
 * Obtains a GCM push token in the background, stores it, reports it to a listener, adds it to the
 * user's server-side settings and subscribes it to topics. register checks connectivity first and
 * reports RESULT_AUTONOM at once when offline. Otherwise a PushTask fetches the token off the main
 * thread and handles the outcome back on it. On failure a Wait task sleeps for a growing delay and
 * then starts a new PushTask, so retries chain through the TIME counter. That counter lives on the
 * instance and is never reset, so it carries over between register calls on the same object.
 */
package ua.raldara.trim.pushnotification;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.android.volley.Request;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;

import ua.raldara.trim.network.response.user.UserSettingsData;
import ua.raldara.trim.tools.DeviceTools;
import ua.raldara.trim.tools.PreferencePush;
import ua.raldara.trim.tools.PreferenceUser;

public class PushRegistration {


    /**
     * Status codes passed to the listener; the same values are used in DeviceRegistrResult.status.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_AVAILABLE = 1;
    public static final int RESULT_AUTONOM = 2;
    /**
     * Each entry becomes a /topics/ subscription for the token in subscribeTopics.
     */
    private static final String[] TOPICS = {"global"};

    /**
     * Retry delay in seconds: each failure adds TIME_DELTA before waiting, and retries stop once
     * TIME is no longer below TIME_MAX. Starting from 10, the waits are 15, 20, ..., 65 seconds,
     * which gives eleven retries (twelve attempts and 440 seconds of waiting) before
     * RESULT_NOT_AVAILABLE is reported.
     */
    private int TIME = 10;
    private int TIME_DELTA = 5;
    private int TIME_MAX = 61;

    private OnPushListener pushListener;
    private Context context;

    /**
     * Most recent delay task started by startRegistrTime; it is replaced on each retry.
     */
    private Wait wait;

    private List<Request> listRequests = new ArrayList<>();

    public PushRegistration(Context context){
        this.context = context;
    }

    /**
     * Replaces any earlier listener. When offline it reports RESULT_AUTONOM with an empty message
     * and makes no token request.
     */
    public void register(OnPushListener pl){
        pushListener = pl;
        if(DeviceTools.checkInternetConnection(context)) {
            PushTask pushTask = new PushTask();
            pushTask.execute();
        }else{
            pushListener.onPushResult(RESULT_AUTONOM, "");
        }
    }

    private void startRegistrTime(int t){
        wait = new Wait();
        wait.execute(t);
    }

    public void setOnPushListener(OnPushListener pl){
        pushListener = pl;
    }

    /**
     * Reads the user's settings, appends the token to their list if it is not already there, and
     * stamps the current language and API version "v3". It then writes the settings back. Success
     * is only logged and errors are only printed, so nothing from this chain reaches the listener.
     */
    private void sendRegistrationToServer(String token) {
        ModuleManager.getDefaultModuleManager()
                .getRemoteManagers()
                .getServerApi()
                .getUserSettings(PreferenceUser.getUserId(context))
                .map(userSettingsData -> {

                            // A missing list is created so the contains and add below do not
                            // operate on null.
                            if(userSettingsData.getGcmClientAuthorizationTokens() == null){
                                userSettingsData.setGcmClientAuthorizationTokens(new ArrayList<>());
                            }

                            // Skipping a token that is already present keeps repeated
                            // registrations from storing duplicates.
                            if(!userSettingsData.getGcmClientAuthorizationTokens().contains(token)) {
                                userSettingsData.getGcmClientAuthorizationTokens().add(token);
                            }
                            return userSettingsData;
                        }
                )
                .map(userSettingsData -> {
                    Locale current;
                    // API 24 and later expose a locale list whose first entry is the primary
                    // locale; older versions only have the single locale field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        current = context.getResources().getConfiguration().getLocales().get(0);
                    } else {
                        current = context.getResources().getConfiguration().locale;
                    }
                    userSettingsData.setLocale(current.getLanguage());
                    userSettingsData.setApiVersion("v3");
                    return  userSettingsData;
                })
                .flatMap(userSettingsData ->
                        ModuleManager.getDefaultModuleManager()
                                .getRemoteManagers()
                                .getServerApi()
                                .updateUserSettings(userSettingsData, PreferenceUser.getUserId(context))
                )
                .subscribe(
                        user -> Logger.d("GCM UPDATE !!!"),
                        throwable -> throwable.printStackTrace()
                );
    }

    /**
     * Blocking network calls. An IOException from any topic stops the loop and propagates to the
     * caller.
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(context);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }

    }

    public interface OnPushListener {
        void onPushResult(int result, String message);
    }

    /**
     * Sleeps the given number of seconds off the main thread, then starts a new token request from
     * onPostExecute, which runs on the main thread.
     */
    class Wait extends AsyncTask<Integer, Void, Void>{

        @Override
        protected Void doInBackground(Integer... integers) {
            try {
                // An interruption is only printed, so the retry starts early rather than being
                // cancelled.
                TimeUnit.SECONDS.sleep((Integer)integers[0]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A new task is created each time because an AsyncTask instance can be executed only
            // once.
            PushTask pushTask = new PushTask();
            pushTask.execute();
        }
    }

    class PushTask extends AsyncTask<Void, Void, DeviceRegistrResult> {

        @Override
        protected DeviceRegistrResult doInBackground(Void... voids) {

            // Only ever produces RESULT_OK with the token, or RESULT_NOT_AVAILABLE with the
            // exception's message.
            InstanceID instanceID = InstanceID.getInstance(context);
            DeviceRegistrResult deviceRegistrResult;
            try {
                String token = instanceID.getToken(context.getResources().getString(R.string.push_app_id), "GCM", null);
                deviceRegistrResult = new DeviceRegistrResult(RESULT_OK, token);
            } catch (IOException e) {
                deviceRegistrResult = new DeviceRegistrResult(RESULT_NOT_AVAILABLE, e.getMessage());
            }

            return deviceRegistrResult;
        }

        @Override
        protected void onPostExecute(DeviceRegistrResult result) {
            super.onPostExecute(result);

            // The listener is notified before the server update and topic subscription run, so
            // their outcomes are not part of the reported result.
            switch (result.status){
                case RESULT_OK:
                    PreferencePush.setPushRegisterID(context, result.message);
                    pushListener.onPushResult(RESULT_OK, result.message);
                    sendRegistrationToServer(result.message);
                    // Subscription runs on its own thread because this callback runs on the main
                    // thread and the subscribe calls do network I/O.
                    new Thread(() -> {
                        try {
                            subscribeTopics(result.message);
                        } catch (IOException e) {
                            // topic subscription failure is ignored
                        }
                    }).start();
                    break;
                case RESULT_NOT_AVAILABLE:
                    // The delay grows before each retry; see TIME for the full sequence.
                    if(TIME < TIME_MAX) {
                        TIME = TIME + TIME_DELTA;
                        startRegistrTime(TIME);
                    }else{
                        pushListener.onPushResult(RESULT_NOT_AVAILABLE, result.message);
                    }
                    break;
            }
        }
    }
}
