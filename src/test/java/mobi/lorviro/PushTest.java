/*
 * Robolectric tests that drive push registration and incoming pushes end to end against a server
 * reached through the http helper. The push helper imitates a delivery by handing a receive
 * broadcast to GcmReceiver, taking the service start it produces and running GcmService with that
 * intent. The notifications, opens and fed helpers then expose the effects: posted notifications,
 * the intents their taps would send, and the models the notify observables emit. Each test builds
 * accounts, signs in, sends one or more pushes and checks the notification ids, texts, target
 * screens and observer output.
 */
package mobi.lorviro;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.gcm.GcmReceiver;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.notify.model.MessageDeliveredNotifyModel;
import pro.i_it.trim.local.notify.model.NewMessageNotifyModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.chat.private_chat.PrivateChatActivity;
import pro.i_it.trim.ui.feedback.show.ShowFeedbackActivity;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import ua.raldara.trim.pushnotification.PushRegistration;
import ua.raldara.trim.service.pushnotification.GCMIdInstanceListener;
import ua.raldara.trim.service.pushnotification.GcmService;
import ua.raldara.trim.tools.PreferencePush;

import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration and push handling. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PushTest {

    /**
     * Returns the settings field as serialized JSON text, so callers test a token with contains on
     * that text rather than walking the array; a missing field makes get return null and toString
     * throw.
     */
    static String tokens(Account a) throws Exception {
        return http(a, "GET", "/api/v3/userSettings/rest/" + a.id, null).getAsJsonObject().get("gcmClientAuthorizationTokens").toString();
    }

    @Test
    public void theMainScreenRegistersTheDevicesTokenAndARefreshRegistersItAgain() throws Exception {
        Account a = client("Ann Client");
        signedInMain(a, 2);
        // The lambda yields null while the stored registration ID is still empty, so the token is
        // taken only once registration has stored a non-empty one.
        String token = Host.await(() -> PreferencePush.getPushRegisterID(Host.app()).isEmpty() ? null : PreferencePush.getPushRegisterID(Host.app()));
        Host.await(() -> tokens(a).contains(token));
        JsonObject settings = http(a, "GET", "/api/v3/userSettings/rest/" + a.id, null).getAsJsonObject();
        assertEquals("en", settings.get("locale").getAsString());
        assertEquals("v3", settings.get("apiVersion").getAsString());

        // Emptying the server's token list first means the later wait can only pass if the refresh
        // sends the token again.
        http(a, "PUT", "/api/v3/userSettings/rest/" + a.id, "{\"gcmClientAuthorizationTokens\":[]}");
        Intent refresh = new Intent("com.google.android.gms.iid.InstanceID").setPackage(Host.app().getPackageName());
        // Resolving the refresh action through the package manager checks the manifest routing
        // before the listener is started directly on the next line.
        ResolveInfo listener = Host.app().getPackageManager().resolveService(refresh, 0);
        assertEquals(GCMIdInstanceListener.class.getName(), listener.serviceInfo.name);
        Robolectric.buildService(GCMIdInstanceListener.class, refresh).create().startCommand(0, 1);
        Host.await(() -> tokens(a).contains(token));

        // Offline, register is expected to call back exactly once with RESULT_AUTONOM before
        // returning, since the list is compared right after the call and singletonList checks both
        // count and value.
        setOnline(false);
        List<Integer> results = new ArrayList<>();
        new PushRegistration(Host.app()).register((result, message) -> results.add(result));
        assertEquals(Collections.singletonList(PushRegistration.RESULT_AUTONOM), results);
    }

    /** A push as Google's push service gives it: a broadcast to the app's GcmReceiver, which starts the service the manifest names. */
    static ShadowService push(String... keysAndValues) {
        // Extras come from alternating key and value arguments, e.g. ("action", "X", "id", "42")
        // gives two extras; a later duplicate key overwrites an earlier one.
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(Host.app().getPackageName());
        for (int i = 0; i < keysAndValues.length; i += 2) received.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        new GcmReceiver().onReceive(Host.app(), received);
        Intent start;
        // The receiver's start may not be the first queued one, so starts for other packages are
        // skipped until the app's own intent appears.
        do {
            start = shadowOf((Application) Host.app()).getNextStartedService();
        } while (!Host.app().getPackageName().equals(start.getPackage()));
        // Resolving the captured start confirms the manifest maps it to GcmService rather than
        // trusting the intent as built.
        ResolveInfo service = Host.app().getPackageManager().resolveService(start, 0);
        assertEquals(GcmService.class.getName(), service.serviceInfo.name);
        // The returned shadow lets callers wait on isStoppedBySelf to know the service finished
        // handling this push.
        return shadowOf(Robolectric.buildService(GcmService.class, start).create().startCommand(0, 1).get());
    }

    static NotificationManager notifications() {
        return (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** What a tap on the notification opens. */
    static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** What the open screens are fed, in order. */
    static List<Object> fed() {
        // Both observables add into one list, so indexes record arrival order across message and
        // delivery models; the copy-on-write list lets the test read while callbacks add.
        List<Object> fed = new CopyOnWriteArrayList<>();
        ModuleManager.getDefaultModuleManager().getLocalManagers().getNotifyManager().getNewMessageNotify().getNewMessageObservable().subscribe(fed::add);
        ModuleManager.getDefaultModuleManager().getLocalManagers().getNotifyManager().getMessageDeliveredNotify().getNewMessageObservable().subscribe(fed::add);
        return fed;
    }

    /** A client's chat message push, as the server sends it. */
    static String[] message(Account from, String... more) {
        // Extra pairs are appended after the defaults, so a repeated key such as "content" ends up
        // overriding the default once push puts extras in order.
        List<String> push = new ArrayList<>(Arrays.asList("action", "MESSAGE_CREATED", "fromUserId", "" + from.id,
                "fromName", "Ann Client", "role", "client", "content", "Hi", "message", "Ann Client: Hi"));
        push.addAll(Arrays.asList(more));
        return push.toArray(new String[0]);
    }

    @Test
    public void messagePushesNotifyAndTheOpenMainScreenMarksThem() throws Exception {
        // The launcher has to accept badges before the push so that the badge count can be read
        // afterwards.
        MainScreenTest.launcherTakesBadges();
        Account master = master("Max Master", 50.45);
        Account client = client("Ann Client");
        Activity main = signedInMain(master, 1);
        Host.await(() -> MainScreenTest.header(main).contains("Max Master"));
        // The messages item starts unmarked, so a mark seen later can only come from the push.
        assertFalse(MainScreenTest.marked(main, R.string.messages));
        List<Object> fed = fed();

        http(client, "POST", "/api/v3/message", "{\"role\":\"client\",\"toUserId\":" + master.id + ",\"content\":\"Hi\"}");
        // pushCounter "1" is the value the badge is later expected to show.
        push(message(client, "pushCounter", "1"));
        Notification shown = Host.await(() -> shadowOf(notifications()).getNotification(GcmService.NOTIFICATION_ID));
        assertEquals("Ann Client: Hi", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent chat = opens(shown);
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(client.id, chat.getLongExtra("userId", 0));
        assertEquals("Ann Client", chat.getStringExtra("fromName"));
        // The client role from the push arrives in the chat intent as the integer 1.
        assertEquals(1, chat.getIntExtra("role", 0));
        // Index 0 is this message because fed subscribed just before the push and nothing else was
        // emitted in between.
        assertEquals(client.id, ((NewMessageNotifyModel) fed.get(0)).getFromUserId());
        assertEquals("Hi", ((NewMessageNotifyModel) fed.get(0)).getMessage());
        Host.await(() -> MainScreenTest.marked(main, R.string.messages) && Integer.valueOf(1).equals(MainScreenTest.badge()));

        // The delivery id is sent as the string "42" and read back as the int 42 from the second
        // fed entry.
        push("action", "MESSAGE_DELIVERED", "id", "42");
        Host.await(() -> fed.size() == 2);
        assertEquals(42, ((MessageDeliveredNotifyModel) fed.get(1)).getIdMessage());
    }

    @Test
    public void aMessagePushNotifiesWhileTheAppIsClosedButNotOverItsChat() throws Exception {
        Account client = client("Ann Client");
        // Only signIn is called and no main screen is started, so the push meets a closed app.
        signIn(master("Max Master", 50.45), 1);
        List<Object> fed = fed();
        ShadowService closed = push(message(client));
        Host.await(closed::isStoppedBySelf);
        assertTrue(shadowOf(notifications()).getNotification(GcmService.NOTIFICATION_ID) != null);

        // Clearing the tray makes the null check below depend only on the second push.
        notifications().cancelAll();
        // A faked running task with the private chat on top makes the service see that chat as
        // open.
        ActivityManager.RunningTaskInfo chat = new ActivityManager.RunningTaskInfo();
        chat.topActivity = new ComponentName(Host.app(), PrivateChatActivity.class);
        shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(chat));
        ShadowService service = push(message(client));
        Host.await(service::isStoppedBySelf);
        assertNull(shadowOf(notifications()).getNotification(GcmService.NOTIFICATION_ID));
        // Both pushes still reached the observers even though only the first produced a
        // notification.
        assertEquals(2, fed.size());
    }

    @Test
    public void requestPushesFetchTheBookingAndTheirNotificationOpensItForEachSide() throws Exception {
        Account master = master("Max Master", 50.45);
        Account client = client("Ann Client");
        book(master, client);
        String booking = MainScreenTest.booking(client).get("id").getAsString();
        signIn(master, 1);
        // Request.afterCreate for the signed-in master posts under NOTIFICATOIN_FOR_DOER, with
        // message as the text and _alert as the summary.
        push("action", "Request.afterCreate", "requestId", booking, "clientUserId", "" + client.id, "message", "New booking",
                "_alert", "Ann Client booked");
        Notification forMaster = Host.await(() -> shadowOf(notifications()).getNotification(GcmService.NOTIFICATOIN_FOR_DOER));
        assertEquals("New booking", forMaster.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Ann Client booked", forMaster.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
        Activity details = Host.start(opens(forMaster)).get();
        assertTrue(Host.visibleTexts(details.getWindow().getDecorView()).contains("ANN CLIENT"));

        // Rejecting the booking on the server gives the client's details screen a "Cancelled"
        // state to show.
        http(master, "PATCH", "/api/v3/request/rest/" + booking, "{\"isRejected\":true}");
        signIn(client, 2);
        push("action", "Request.afterUpdate", "requestId", booking, "clientUserId", "" + client.id, "message", "Booking cancelled");
        Notification forClient = Host.await(() -> shadowOf(notifications()).getNotification(GcmService.NOTIFICATOIN_FOR_CLIENT));
        List<String> seen = Host.visibleTexts(Host.start(opens(forClient)).get().getWindow().getDecorView());
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("MAX MASTER", "ID " + master.id)));
        assertTrue(seen.contains("Cancelled"));

        // An unrecognized action produces no notification to wait for, only a toast starting with
        // "Unknown push".
        push("action", "SOMETHING_NEW");
        Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unknown push"));
    }

    @Test
    public void twoRequestPushesInARowEachShowTheirOwnNotification() throws Exception {
        Account master = master("Max Master", 50.45);
        Account client = client("Ann Client");
        book(master, client);
        String booking = MainScreenTest.booking(client).get("id").getAsString();
        String order = http(master, "POST", "/api/v3/manualRequest/rest", "{\"name\":\"Walk-in Wendy\",\"len\":30,\"time\":\""
                + LocalDate.now().plusDays(1) + "T12:00:00\"}").getAsJsonObject().get("id").getAsString();
        signIn(master, 1);
        // one running service gets both pushes before the first booking's details come back
        GcmService service = Robolectric.buildService(GcmService.class).create().get();
        service.onStartCommand(new Intent().putExtra("action", "Request.afterCreate").putExtra("requestId", booking)
                .putExtra("clientUserId", "" + client.id).putExtra("message", "New booking"), 0, 1);
        service.onStartCommand(new Intent().putExtra("action", "ManualRequest.remindAsDoer").putExtra("manualRequestId", order)
                .putExtra("message", "Soon: Walk-in Wendy"), 0, 2);
        // A stop id of 2 means the service stopped itself with the later start id, after handling
        // both pushes.
        Host.await(() -> shadowOf(service).getStopSelfId() == 2);
        Notification booked = Host.await(() -> shadowOf(notifications()).getNotification(GcmService.NOTIFICATOIN_FOR_DOER));
        // Each push type posts under its own id, so the reminder does not replace the booking
        // notification.
        Notification reminder = Host.await(() -> shadowOf(notifications()).getNotification(GcmService.NOTIFICATOIN_MANUAL));
        assertEquals("New booking", booked.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Soon: Walk-in Wendy", reminder.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aBookingPushTappedInTheTrayOpensTheBookingAsTheClientSeesIt() throws Exception {
        Account master = master("Max Master", 50.45);
        Account client = client("Ann Client");
        book(master, client);
        String booking = MainScreenTest.booking(client).get("id").getAsString();
        signIn(client, 2);
        // The launcher intent carries the same extras a tapped tray push carries, which is how the
        // app receives a push it did not handle while running.
        Host.start(Host.launcherIntent().putExtra("action", "Request.afterUpdate").putExtra("requestId", booking));
        Activity details = Host.start(started(OneFragmentActivity.class)).get();
        List<String> seen = Host.visibleTexts(details.getWindow().getDecorView());
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("MAX MASTER", "ID " + master.id)));
    }

    @Test
    public void aManualOrderReminderAndANewReviewNotifyTheMaster() throws Exception {
        Account master = master("Max Master", 50.45);
        String order = http(master, "POST", "/api/v3/manualRequest/rest", "{\"name\":\"Walk-in Wendy\",\"len\":30,\"time\":\""
                + LocalDate.now().plusDays(1) + "T12:00:00\"}").getAsJsonObject().get("id").getAsString();
        signIn(master, 1);
        push("action", "ManualRequest.remindAsDoer", "manualRequestId", order, "message", "Soon: Walk-in Wendy");
        Notification reminder = Host.await(() -> shadowOf(notifications()).getNotification(GcmService.NOTIFICATOIN_MANUAL));
        // The reminder's tap intent holds a bundle whose CODE_NOTIFICATION entry equals the
        // notification's own id.
        assertEquals(GcmService.NOTIFICATOIN_MANUAL, opens(reminder).getBundleExtra("bundle").getInt(GcmService.CODE_NOTIFICATION));
        Activity details = Host.start(opens(reminder)).get();
        // The order starts at 12:00 with len 30, so its details show the range "12:00 - 12:30".
        assertTrue(Host.visibleTexts(details.getWindow().getDecorView()).contains("12:00 - 12:30"));

        push("action", "NEW_REVIEW", "title", "New review", "message", "Ann Client rated you");
        Notification review = Host.await(() -> shadowOf(notifications()).getNotification(GcmService.NOTIFICATION_ID));
        assertEquals("New review", review.extras.getString(Notification.EXTRA_TITLE));
        Intent reviews = opens(review);
        assertEquals(ShowFeedbackActivity.class.getName(), reviews.getComponent().getClassName());
        // The review tap opens the feedback screen with a DoerInfo parcel whose user id is the
        // master's.
        assertEquals(master.id, ((DoerInfo) reviews.getParcelableExtra("doerInfo")).getUserId());
    }
}
