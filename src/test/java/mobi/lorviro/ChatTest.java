/*
 * Drives the chat screens end to end: helpers create accounts and messages through the HTTP API,
 * then each test signs in on the device, opens the main screen's messages page or a private chat,
 * and checks what it shows against the server. Messages are posted with send and read back with
 * history, pushes are simulated with push, and Host.await waits for the UI to catch up. Tests keep
 * an order: data is created on the server before sign-in or before the matching push, so whatever
 * the app loads afterwards already contains it.
 */
package mobi.lorviro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.chat.private_chat.PrivateChatActivity;
import pro.i_it.trim.ui.main.activity.MainActivity;
import pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoActivity;
import pro.i_it.trim.ui.role.RoleActivity;
import ua.raldara.trim.service.pushnotification.GcmService;

import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static mobi.lorviro.Host.click;
import static mobi.lorviro.Host.picture;
import static mobi.lorviro.Host.withText;
import static mobi.lorviro.PushTest.notifications;
import static mobi.lorviro.PushTest.opens;
import static mobi.lorviro.PushTest.push;
import static org.robolectric.Shadows.shadowOf;

/** Chat: the conversations of the current role, and a private chat with its history, sending and pushes. */
@RunWith(HostRunner.class)
public class ChatTest {

    // ---- the stand-in

    /** A new account with the named profiles (a master with a photo). */
    private static Account account(String name, boolean doer, boolean client) throws Exception {
        // Builds a fresh account from user() and fills in the requested profiles; the same JSON
        // body, with profileFilled set to true, serves both the doer and the client profile.
        Account a = user();
        // The name is placed into the JSON as is, so it must not contain quotes or backslashes.
        String profile = "{\"name\":\"" + name + "\",\"profileFilled\":true}";
        if (doer) {
            http(a, "POST", "/api/v3/doerInfo/rest/" + a.id, profile);
            // A doer profile also gets a photo, sent as a data URI string in the photo field.
            http(a, "POST", "/api/v3/doerInfo/" + a.id + "/photo", "{\"photo\":\"data:image/jpeg;base64,/9j/2wBDAAEB\"}");
        }
        // With both flags set, the account holds both roles, which the role and push tests rely
        // on.
        if (client) http(a, "POST", "/api/v3/clientInfo/rest/" + a.id, profile);
        return a;
    }

    /**
     * Posts one message from one account to another under the given role, the role the sender
     * writes in; text and role are placed into the JSON without escaping.
     */
    private static void send(Account from, Account to, String role, String text) throws Exception {
        http(from, "POST", "/api/v3/message", "{\"content\":\"" + text + "\",\"toUserId\":" + to.id + ",\"role\":\"" + role + "\"}");
    }

    /**
     * Returns the messages array of the reader's conversation with the other account under the
     * given role; the tests read index 0 as the newest message.
     */
    private static JsonArray history(Account reader, Account other, String role) throws Exception {
        return http(reader, "GET", "/api/v3/message?toUserId=" + other.id + "&role=" + role, null).getAsJsonObject().getAsJsonArray("messages");
    }

    // ---- the device

    /** The main screen after sign-in, on its Messages page. */
    private static Activity messages(Intent main) throws Exception {
        // Launches the main activity from the given intent, waits for it, and then picks the
        // messages entry in the drawer.
        FragmentActivity activity = Host.<FragmentActivity>start(main).get();
        drawer(activity, R.string.messages);
        return activity;
    }

    /** A client's message push while no chat is on top; what a tap on its notification opens. */
    private static Intent tapOnPush(Account from, String name) throws Exception {
        // Clearing every notification first means the await below can only succeed on the
        // notification this push posts.
        notifications().cancelAll();
        // The sender writes as a client, so the receiving side reads as a master; the id is passed
        // as text like every other pair.
        push("action", "MESSAGE_CREATED", "fromUserId", "" + from.id, "fromName", name, "role", "client", "content", "Hi");
        // Waits for the notification under GcmService.NOTIFICATION_ID, not the per-sender id used
        // while a chat is on top, and returns the intent a tap on it opens.
        return opens(Host.await(() -> shadowOf(notifications()).getNotification(GcmService.NOTIFICATION_ID)));
    }

    /** The attach button, then one of the chooser's items; returns the request the chooser started. */
    private static ShadowActivity.IntentForResult attach(Activity chat, int item) {
        // Taps attach, then lets the main looper run its posted work so the chooser dialog exists
        // before it is looked up; item 0 is the camera and item 1 the gallery, as the tests use
        // them.
        chat.findViewById(R.id.view_chat_private_edit_photo_attache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    // ---- the screens

    @Test
    public void conversationsListTheOtherSideRefreshOnAPushAndOpenTheChat() throws Exception {
        Account client = account("Olga", false, true);
        Account doer = account("Ivan the barber", true, false);
        // The doer writes first, so the client's list already has one conversation when it first
        // loads.
        send(doer, client, "doer", "Your slot is at ten");

        signInOnScreen(client);
        Activity activity = messages(started(MainActivity.class));
        View root = activity.getWindow().getDecorView();
        // A conversation row shows the other side's name and the text of its last message.
        Host.await(() -> withText(root, "Ivan the barber"));
        assertTrue(Host.visibleTexts(root).contains("Your slot is at ten"));

        // The second conversation exists on the server before the push arrives, so the list
        // reloaded by the push can contain it.
        Account other = account("Petro the tailor", true, false);
        send(other, client, "doer", "Your coat is ready");
        push("action", "MESSAGE_CREATED", "fromUserId", "" + other.id, "fromName", "Petro the tailor",
                "role", "doer", "content", "Your coat is ready");
        Host.await(() -> withText(root, "Your coat is ready"));

        // Tapping a row opens the private chat with the other side's id as userId and its name as
        // fromName.
        click(withText(root, "Ivan the barber"));
        Intent chat = started(PrivateChatActivity.class);
        assertEquals(doer.id, chat.getLongExtra("userId", 0));
        assertEquals("Ivan the barber", chat.getStringExtra("fromName"));
    }

    @Test
    public void privateChatShowsHistorySendsTextAndImagesTakesPushesAndOpensTheProfile() throws Exception {
        Account client = account("Olga", false, true);
        Account doer = account("Ivan the barber", true, false);
        send(doer, client, "doer", "Hello, Olga");
        // The result of signInOnScreen is the context start is given; started then picks up the
        // intent that was launched.
        PrivateChatActivity.start(signInOnScreen(client), doer.id, "Ivan the barber");
        Activity chat = Host.start(started(PrivateChatActivity.class)).get();
        View root = chat.getWindow().getDecorView();
        TextView title = (TextView) chat.findViewById(R.id.view_master_full_profile_info_name);
        // The title combines the fixed prefix with the name passed to start.
        assertEquals("Chat with Ivan the barber", title.getText().toString());
        Host.await(() -> withText(root, "Hello, Olga"));

        // nothing to send until there is text or an image
        View sendButton = chat.findViewById(R.id.view_chat_private_send);
        // With empty text and no attachments, there is nothing to send, so the button stays
        // disabled.
        assertFalse(sendButton.isEnabled());
        ((EditText) chat.findViewById(R.id.view_chat_private_edit_text)).setText("Can I come at eleven?");
        assertTrue(sendButton.isEnabled());
        sendButton.performClick();
        Host.await(() -> withText(root, "Can I come at eleven?"));
        // Reading back from the doer's side shows the message really reached the server, newest
        // first.
        assertEquals("Can I come at eleven?", history(doer, client, "doer").get(0).getAsJsonObject().get("content").getAsString());
        // After a successful send, the input field is emptied.
        assertEquals("", ((EditText) chat.findViewById(R.id.view_chat_private_edit_text)).getText().toString());

        // an image picked from the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult pick = attach(chat, 1);
        // The gallery pick uses request code 112; the later test checks 111 for the camera.
        assertEquals(112, pick.requestCode);
        // A file URI returned as the result puts the image into the first attachment slot.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.cell_private_chat_avatar_1_layout).getVisibility());
        sendButton.performClick();
        // The text was cleared, so this send is image only; the newest message on the server
        // carries one file name.
        Host.await(() -> history(doer, client, "doer").get(0).getAsJsonObject().getAsJsonArray("fileNames").size() == 1);
        // Once sent, the attachment slot is hidden again.
        Host.await(() -> chat.findViewById(R.id.cell_private_chat_avatar_1_layout).getVisibility() == View.GONE);

        // a message that arrives by push
        send(doer, client, "doer", "Eleven is fine");
        push("action", "MESSAGE_CREATED", "fromUserId", "" + doer.id, "fromName", "Ivan the barber",
                "role", "doer", "content", "Eleven is fine");
        Host.await(() -> withText(root, "Eleven is fine"));

        // the title opens the other side's profile
        title.performClick();
        // Clicking the title opens the master's full profile, with the doer's id under doerInfo.
        assertEquals(doer.id, started(MasterFullProfileInfoActivity.class).getLongExtra("doerInfo", 0));
    }

    @Test
    public void conversationsOpenedAgainReloadOnceOnAPush() throws Exception {
        Account client = account("Olga", false, true);
        Account doer = account("Ivan the barber", true, false);
        send(doer, client, "doer", "Your slot is at ten");

        signInOnScreen(client);
        FragmentActivity activity = (FragmentActivity) messages(started(MainActivity.class));
        View root = activity.getWindow().getDecorView();
        Host.await(() -> withText(root, "Ivan the barber"));
        // Leaving the messages page for search and then coming back opens the conversations a
        // second time; the rest checks that a push still reloads them once, not once per opening.
        drawer(activity, R.string.search);
        drawer(activity, R.string.messages);
        Host.await(() -> withText(root, "Your slot is at ten"));

        // The log is cleared so that only requests made after the push are counted.
        ShadowLog.clear();
        send(doer, client, "doer", "Eleven is fine");
        push("action", "MESSAGE_CREATED", "fromUserId", "" + doer.id, "fromName", "Ivan the barber",
                "role", "doer", "content", "Eleven is fine");
        Host.await(() -> withText(root, "Eleven is fine"));
        // the app's requests, as its log shows them: the list's first page, asked for once
        assertEquals(1, ShadowLog.getLogsForTag("ApiInterceptor").stream()
                .filter(l -> l.msg.startsWith("intercept: ") && l.msg.contains("/api/v3/conversations?") && l.msg.endsWith("&page=1"))
                .count());
    }

    // ---- the rules they rest on

    @Test
    public void conversationsFollowTheChosenRoleAndPage() throws Exception {
        Account marta = account("Marta", true, true);
        Account ivan = account("Ivan the barber", true, false);
        // This doer writes to the account's client side, which the doer role chosen below must not
        // show.
        send(ivan, marta, "doer", "To Marta the client");
        // Twenty-one clients write to the account's master side, enough that the last one arrives
        // only with a second page.
        for (int i = 1; i <= 21; i++) send(account("Client " + i, false, true), marta, "client", "Booking " + i);

        signInOnScreen(marta);
        Activity roles = Host.start(started(RoleActivity.class)).get();
        // Choosing the doer role makes the list show conversations where the other side wrote as a
        // client.
        roles.findViewById(R.id.r_doer).performClick();
        Activity activity = messages(started(MainActivity.class));
        View root = activity.getWindow().getDecorView();
        // Newest first: the last client to write tops the list.
        Host.await(() -> withText(root, "Client 21"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.view_chat_dialogs_recycle);
        // Scrolling to the last row of the first page loads the next page and brings the count to
        // 21; the oldest conversation then shows at the end.
        list.scrollToPosition(19);
        Host.await(() -> list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(20);
        Host.await(() -> withText(root, "Client 1"));
        // withText gives null when no view shows the text, so the conversation from the other role
        // is absent.
        assertNull(withText(root, "Ivan the barber"));
    }

    @Test
    public void anEndedSessionTakesTheConversationsToTheLoginScreen() throws Exception {
        signInOnScreen(account("Olga", false, true));
        FragmentActivity activity = Host.<FragmentActivity>start(started(MainActivity.class)).get();
        Host.await(() -> withText(activity.getWindow().getDecorView(), activity.getString(R.string.messages)));
        // The session is ended on the server with the device's credentials, so the next
        // conversations request is refused.
        http(device(), "POST", "/logout", "{}");

        // Opening messages makes that request; the app answers by starting the login screen, and
        // the stored role reads -1 afterwards.
        drawer(activity, R.string.messages);
        started(AuthActivity.class);
        assertEquals(-1, keyStore().getRole());
    }

    @Test
    public void historyPagesBackwards() throws Exception {
        Account client = account("Olga", false, true);
        Account doer = account("Ivan the barber", true, false);
        // Twenty-two notes: the first page holds the newest twenty, so the two oldest need a
        // second page.
        for (int i = 1; i <= 22; i++) send(doer, client, "doer", "Note " + i);
        PrivateChatActivity.start(signInOnScreen(client), doer.id, "Ivan the barber");
        Activity chat = Host.start(started(PrivateChatActivity.class)).get();
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.view_master_full_profile_info_recycle);
        Host.await(() -> withText(chat.getWindow().getDecorView(), "Note 22"));
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling to the last row of the first page fetches the older page, bringing the count
        // to 22.
        list.scrollToPosition(19);
        Host.await(() -> list.getAdapter().getItemCount() == 22);
        list.scrollToPosition(21);
        Host.await(() -> withText(chat.getWindow().getDecorView(), "Note 1"));

        // a send while the connection is down, then the list scrolls on, and the next send goes out
        EditText text = (EditText) chat.findViewById(R.id.view_chat_private_edit_text);
        // While offline, a send shows the no-connection dialog instead of posting the message.
        setOnline(false);
        text.setText("Are you there?");
        chat.findViewById(R.id.view_chat_private_send).performClick();
        dialogWith(chat.getString(R.string.no_internet_connection));
        // Scrolling after the failed send and then sending once the connection is back checks that
        // the failed attempt leaves the chat usable.
        list.scrollToPosition(15);
        Host.await(() -> true);
        setOnline(true);
        text.setText("Are you there?");
        chat.findViewById(R.id.view_chat_private_send).performClick();
        Host.await(() -> withText(list, "Are you there?"));
    }

    @Test
    public void attachmentsNeedTheStoragePermissionAndStopAtFive() throws Exception {
        Account client = account("Olga", false, true);
        Account doer = account("Ivan the barber", true, false);
        PrivateChatActivity.start(signInOnScreen(client), doer.id, "Ivan the barber");
        Activity chat = Host.start(started(PrivateChatActivity.class)).get();

        // refused
        chat.findViewById(R.id.view_chat_private_edit_photo_attache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the permission, attach first starts the system permission request, which asks
        // for storage reading.
        Intent ask = shadowOf(chat).getNextStartedActivityForResult().intent;
        String[] asked = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        // The denial is delivered straight to the RxPermissions fragment, and the app answers with
        // its permission error dialog.
        chat.getFragmentManager().findFragmentByTag("RxPermissions")
                .onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        dialogWith(chat.getString(R.string.permission_not_granted_error_msg));

        // the camera writes where the app asked it to (the media store as it serves an app targeting API 28)
        Host.camera();
        // The camera request passes a media-store content URI as EXTRA_OUTPUT for the photo to be
        // written to.
        ShadowActivity.IntentForResult shot = attach(chat, 0);
        assertEquals(111, shot.requestCode);
        assertEquals(Uri.parse("content://media/external/images/media/1"), shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera result carries no data; the app still fills the first slot from the URI it
        // asked the camera to write.
        shadowOf(chat).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.cell_private_chat_avatar_1_layout).getVisibility());

        Uri picture = Uri.fromFile(picture());
        // After the photo, four gallery picks fill slots two to five.
        for (int i = 0; i < 4; i++) {
            ShadowActivity.IntentForResult pick = attach(chat, 1);
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        }
        assertEquals(View.VISIBLE, chat.findViewById(R.id.cell_private_chat_avatar_5_layout).getVisibility());
        // A sixth attach is refused with the five-photo error dialog.
        chat.findViewById(R.id.view_chat_private_edit_photo_attache).performClick();
        dialogWith(chat.getString(R.string.error_max_5_photo));

        // Removing the first image shifts the rest down, so the fifth slot is hidden again.
        chat.findViewById(R.id.cell_private_chat_avatar_image_1_remove).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.cell_private_chat_avatar_5_layout).getVisibility());
    }

    @Test
    public void aChatOpenedFromAPushSetsTheRoleNotifiesOtherSendersAndGoesBackToTheMainScreen() throws Exception {
        Account marta = account("Marta", true, true);
        Account olga = account("Olga", false, true);
        Account petro = account("Petro", false, true);
        // The sender writes as a client, so the reader of this chat is on the master side.
        send(olga, marta, "client", "Is Friday free?");
        signInOnScreen(marta);

        // the push tap: Olga wrote as a client, so Marta reads as a master
        Activity chat = Host.start(tapOnPush(olga, "Olga")).get();
        Host.await(() -> withText(chat.getWindow().getDecorView(), "Is Friday free?"));
        // The tap also stores the reader's role in the key store; the test expects 1 here.
        assertEquals(1, keyStore().getRole());

        // another sender's message becomes a notification that opens that chat
        push("action", "MESSAGE_CREATED", "fromUserId", "" + petro.id, "fromName", "Petro",
                "role", "client", "content", "Hi");
        Intent open = opens(Host.await(() -> shadowOf(notifications()).getNotification(petro.id)));
        assertEquals(PrivateChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(petro.id, open.getLongExtra("userId", 0));
        // The notification intent marks itself as coming from a push and carries the role, so
        // opening it sets the role again.
        assertTrue(open.getBooleanExtra("isPush", false));
        assertEquals(1, open.getIntExtra("role", 0));

        // back, as the only screen of its task
        chat.onBackPressed();
        // Opened straight from a push with nothing beneath it, the chat finishes on back and
        // starts the main screen.
        assertTrue(chat.isFinishing());
        started(MainActivity.class);

        // a role the account lacks sends to the login screen
        signInOnScreen(olga);
        // The client-only account gets a push from someone writing as a client, which needs the
        // master role it lacks; the chat finishes at once and the login screen starts.
        Activity refused = Host.start(tapOnPush(marta, "Marta")).get();
        assertTrue(refused.isFinishing());
        started(AuthActivity.class);
    }
}
