/*
 * Handles incoming GCM push messages: each message's action either sets a notification code or
 * causes an immediate local effect (in-app notify, chat or review system notification, or a
 * toast), and then order or manual-request details are always fetched over the network. When that
 * fetch answers, listenerFor briefly puts the triggering message's bundle, code and request list
 * back into the shared fields, so callNotification can build a notification that opens the order
 * details screen. onMessageReceived and the response path lock the same service instance, so those
 * fields are not swapped mid-dispatch. A 401 failure ends the user session.
 */
package ua.raldara.trim.service.pushnotification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.gcm.GcmListenerService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.notify.interfaces.INotify;
import pro.i_it.trim.local.notify.model.MessageDeliveredNotifyModel;
import pro.i_it.trim.local.notify.model.NewMessageNotifyModel;
import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.ui.chat.private_chat.PrivateChatActivity;
import pro.i_it.trim.ui.feedback.show.ShowFeedbackActivity;
import pro.i_it.trim.ui.main.activity.MainActivity;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.TrimApp;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.response.notification.NotificationUser;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.tools.PreferenceUser;

public class GcmService extends GcmListenerService {
    private static final String TAG = GcmService.class.getSimpleName();
    /**
     * Key under which the notification code is put into the intent and bundle that open the
     * details screen.
     */
    public static String CODE_NOTIFICATION = "codeNotification";

    /**
     * Keys read from the push data bundle; ACTION selects the branch in onMessageReceived.
     */
    public static String ALERT_TITLE = "_alert";
    public static String MESSAGE = "message";
    public static String CLIENT_USER_NAME = "clientUserName";
    public static String ACTION = "action";
    public static String REQUEST_ID = "requestId";
    public static String CLIENT_USER_ID = "clientUserId";
    public static String MANUAL_REQUEST = "manualRequestId";
    public static String STATE_IS_DOER_INFO = "stateisdoerinfo";
    public static final String MESSAGE_DELIVERED = "MESSAGE_DELIVERED";
    public static final String MESSAGE_CREATED = "MESSAGE_CREATED";
    public static final String REQUEST_CREATED = "REQUEST_CREATED";

    public static String ROLE_MASTER = "doer";
    public static final String NEW_REVIEW = "NEW_REVIEW";
    public static final String REQEST_REMIND_AS_DOER = "Request.remindAsDoer";
    public static final String MANUAL_REQEST_REMIND = "ManualRequest.remindAsDoer";
    public static final String CLEAR = "CLEAR";

    public static final String REQEST_REMIND_AS_CLIENT = "Request.remindAsClient";

    public static final String REQUEST_AFTER_CREATE = "Request.afterCreate";

    public static final String REQUEST_AFTER_UPDATE = "Request.afterUpdate";



    /**
     * Shared id for chat and review notifications, so each new one replaces the previous one; it
     * does not collide with codes 1 to 4.
     */
    public static int NOTIFICATION_ID = 228;
    /**
     * These codes also serve as the notification id and the PendingIntent request code in
     * callNotification, so each code keeps one notification slot.
     */
    public static final int NOTIFICATOIN_MANUAL = 1;
    public static final int NOTIFICATOIN_FOR_DOER = 2;
    public static final int NOTIFICATOIN_FOR_CLIENT = 3;
    public static final int NOTIFICATOIN_REQUEST_CREATED = 4;
    /**
     * Action branches that set no code leave the value from an earlier message in place, and that
     * value then picks the URL and the notification.
     */
    private int codeNotification;
    /**
     * Holds the latest message. While a response is handled, it holds the message that started
     * that request, and callNotification reads MESSAGE and ALERT_TITLE from it.
     */
    Bundle bundle = null;
    /**
     * Holds the requests for the current fetch; callNotification cancels everything in it.
     */
    public List<Request> listRequests;

    /**
     * Shared handler that listenerFor delegates to; its onResponse relies on the fields already
     * holding the triggering message's state.
     */
    VolleyListener<NotificationUser, ErrorValidationList> vlPushNotification = new VolleyListener<NotificationUser, ErrorValidationList>() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (error != null) {
                // A 401 status means the session is no longer accepted, so the session is ended on
                // the base context.
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    SessionUtils.sessionEnd(getBaseContext());
                }
            }
        }

        @Override
        public void onResponse(NotificationUser response) {
            if (response != null) {
                callNotification(response);
            }
        }

        @Override
        public void onApiError(ErrorValidationList error) {
        }
    };

    /**
     * @param from
     *         SenderID value you used to register the device.
     * @param data
     *         Data bundle containing message data as key/value pairs.
     *         For Set of keys use data.keySet().
     */

    @Override
    public synchronized void onMessageReceived(String from, Bundle data) {
        bundle = data;
        String action = bundle.getString(ACTION);
        // A missing clientUserId becomes 0; a value that is not numeric throws
        // NumberFormatException and aborts handling of this message.
        int clientUserId = Integer.parseInt(bundle.getString(CLIENT_USER_ID, "0"));
        if(bundle.getString("pushCounter")!=null){
            // Sets the launcher badge to the server's counter; like the user id, it must parse as
            // an integer.
            ShortcutBadger.applyCount(this, Integer.parseInt(bundle.getString("pushCounter")));
        }
        // Fires a generic in-app notify for every message, before the action is checked.
        ModuleManager.getDefaultModuleManager().getLocalManagers().getNotifyManager().getAnyNotify().sendNewMessageNotify(new Object());
        if (MANUAL_REQEST_REMIND.equals(action)) {
            codeNotification = NOTIFICATOIN_MANUAL;
        } else if (REQEST_REMIND_AS_DOER.equals(action)) {
            codeNotification = NOTIFICATOIN_FOR_DOER;
        } else if (REQEST_REMIND_AS_CLIENT.equals(action)) {
            codeNotification = NOTIFICATOIN_FOR_CLIENT;
        } else if (CLEAR.equals(action)) {
            // no local handling for CLEAR
        } else if (REQUEST_CREATED.equals(action)) {
            codeNotification = NOTIFICATOIN_REQUEST_CREATED;
        } else if (MESSAGE_CREATED.equals(action)) {
            // The running-tasks list decides whether the private chat is already on screen.
            ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
// The first in the list of RunningTasks is always the foreground task.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            // While the app is closed it has no task, and no activity is on top.
            String topActivity = taskInfo.isEmpty() ? "" : taskInfo.get(0).topActivity.getClassName();

            Log.d("topActivity", "CURRENT Activity ::" + topActivity);
            // The model reads the sender id, name, role and text from the push bundle.
            NewMessageNotifyModel newMessageNotifyModel = new NewMessageNotifyModel(bundle);

            ModuleManager.getDefaultModuleManager().getLocalManagers().getNotifyManager().getNewMessageNotify().sendNewMessageNotify(newMessageNotifyModel);
            // The in-app notify above always fires. The system notification is skipped while the
            // private chat is on top.
            if(!topActivity.equals(PrivateChatActivity.class.getName())){
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Intent intent = PrivateChatActivity.getGetIntent(this, newMessageNotifyModel.getFromUserId(),newMessageNotifyModel.getFromName(),true,newMessageNotifyModel.getRole());
                // A random action makes each intent distinct, so an existing PendingIntent created
                // with flag 0 is not reused with an older chat's extras.
                intent.setAction(""+new Random().nextInt());
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Notification notification  = new Notification.Builder(this)
                        .setContentTitle(getString(R.string.push_title))
                        .setContentText(newMessageNotifyModel.getNotificationTitle())
                        .setSmallIcon(R.mipmap.ic_launch_black)
                        .setLargeIcon(BitmapFactory.
                                decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setSound(alarmSound)
                        .setContentIntent(PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0))
                        .setAutoCancel(true).build();
                // Uses the shared id, so a newer chat notification replaces the older one instead
                // of stacking.
                notificationManager.notify(NOTIFICATION_ID,notification);
            }

        }else if (MESSAGE_DELIVERED.equals(action)) {
            INotify<MessageDeliveredNotifyModel> notify = ModuleManager.getDefaultModuleManager().getLocalManagers().getNotifyManager().getMessageDeliveredNotify();
            notify.sendNewMessageNotify(new MessageDeliveredNotifyModel(bundle));
        } else if (REQUEST_AFTER_CREATE.equals(action) | REQUEST_AFTER_UPDATE.equals(action)) {
            // Example: a clientUserId of "15" with a stored user id of 15 means this user is the
            // client, so the code is FOR_CLIENT; any other id gives FOR_DOER.
            if (clientUserId == PreferenceUser.getUserId(this)) {
                codeNotification = NOTIFICATOIN_FOR_CLIENT;
            } else {
                codeNotification = NOTIFICATOIN_FOR_DOER;
            }
        } else if (NEW_REVIEW.equals(action)) {
            NewMessageNotifyModel newMessageNotifyModel = new NewMessageNotifyModel(bundle);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Tapping opens the feedback screen for the stored user's doer info; that screen is
            // not tied to the sender of this push.
            Intent intent = ShowFeedbackActivity.getGetIntent(this, ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser().getDoerInfo());
            intent.setAction(""+new Random().nextInt());
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification notification  = new Notification.Builder(this)
                    .setContentTitle(newMessageNotifyModel.getTitle())
                    .setContentText(newMessageNotifyModel.getNotificationTitle())
                    .setSmallIcon(R.mipmap.ic_launch_black)
                    .setLargeIcon(BitmapFactory.
                            decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setSound(alarmSound)
                    .setContentIntent(PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0)).
                            setAutoCancel(true).build();
            notificationManager.notify(NOTIFICATION_ID,notification);
        } else {
            // The toast is posted to the main looper because a Toast needs a looper thread to show
            // on.
            Handler h = new Handler(Looper.getMainLooper());
            h.post(() -> Toast.makeText(getApplicationContext(), "Unknown push" + codeNotification, Toast.LENGTH_SHORT).show());

        }
        // Every branch reaches this point, so a detail request is sent for every message,
        // including CLEAR and chat messages.
        listRequests = new ArrayList<Request>();
        // Example: code 1 (manual) formats MANUAL_REQUEST with manualRequestId; every other code
        // formats ORDER_INFO with requestId.
        String url = codeNotification == NOTIFICATOIN_MANUAL ? String
                .format(UserApi.MANUAL_REQUEST, bundle.getString(MANUAL_REQUEST)) : String.format(UserApi.ORDER_INFO, bundle.getString(REQUEST_ID));
        // The listener captures this message's bundle, code and list, because a later message can
        // overwrite the fields before this response arrives.
        NetworkRequests.requestGet(listRequests).withUrl(url).obtain(NotificationUser.class, ErrorValidationList.class, listenerFor(bundle, codeNotification, listRequests));
    }

    /**
     * Wraps vlPushNotification so that each response is handled with the state of the message that
     * started its request, not the latest one.
     */
    private VolleyListener<NotificationUser, ErrorValidationList> listenerFor(final Bundle data, final int code, final List<Request> requests) {
        return new VolleyListener<NotificationUser, ErrorValidationList>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                vlPushNotification.onErrorResponse(error);
            }

            @Override
            public void onResponse(NotificationUser response) {
                // Locks the same monitor as onMessageReceived, so the swap cannot interleave with
                // a new message being dispatched.
                synchronized (GcmService.this) {
                    Bundle latestBundle = bundle;
                    int latestCode = codeNotification;
                    List<Request> latestRequests = listRequests;
                    bundle = data;
                    codeNotification = code;
                    listRequests = requests;
                    // The finally block restores the latest message's state even if building the
                    // notification throws.
                    try {
                        vlPushNotification.onResponse(response);
                    } finally {
                        bundle = latestBundle;
                        codeNotification = latestCode;
                        listRequests = latestRequests;
                    }
                }
            }

            @Override
            public void onApiError(ErrorValidationList error) {
                vlPushNotification.onApiError(error);
            }
        };
    }

    /**
     * Reads codeNotification, listRequests and bundle, so it is only correct while listenerFor has
     * swapped in the triggering message's values.
     */
    private void callNotification(NotificationUser response) {
        String title = getString(R.string.push_title);
        TrimApp.getInstance().getSerializer();
        Intent notificationIntent = new Intent(this, MainActivity.class);



        switch (codeNotification) {
            case NOTIFICATOIN_MANUAL:
                title = getString(R.string.push_title);
                break;

            case NOTIFICATOIN_FOR_DOER:
                title = getString(R.string.push_title);
                break;

            case NOTIFICATOIN_FOR_CLIENT:
                title = getString(R.string.push_title);
                break;
            case NOTIFICATOIN_REQUEST_CREATED:
                title = getString(R.string.push_title);
                break;
        }
        // Cancels every request in the list that was passed to requestGet for this message.
        for (Request request : listRequests) {
            request.cancel();
        }

        // The cast requires NotificationUser to be Parcelable; otherwise a ClassCastException is
        // thrown here.
        notificationIntent.putExtra("notificationUser",(Parcelable) response);
        notificationIntent.putExtra(CODE_NOTIFICATION, codeNotification);
        Bundle bundleIntent=new Bundle();
        bundleIntent.putParcelable("notificationUser",response);

        bundleIntent.putInt(CODE_NOTIFICATION, codeNotification);
        // The request code equals the notification code, so a later notification with the same
        // code shares this PendingIntent slot.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                codeNotification, OneFragmentActivity.getIntent(getApplicationContext(), FactoryFragment.ID.DETAILS_ORDER, bundleIntent),
                Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this).setContentTitle(title)
                .setContentText(bundle.getString(MESSAGE)).setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.
                        decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launch_black);


        String infoText = bundle.getString(ALERT_TITLE);
        // The inbox style is added only when an alert title is present and not empty; it shows the
        // title, the alert as summary and the message as a line.
        if (infoText != null && infoText.length() > 0) {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle()
                    .setBigContentTitle(title).setSummaryText(infoText)
                    .addLine(bundle.getString(MESSAGE));
            builder.setStyle(inboxStyle);
        }

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // The id is the notification code, so a newer notification of the same kind replaces the
        // shown one.
        notificationManager.notify(codeNotification, notification);
    }


}
