package mobi.lorviro;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.chat.private_chat.PrivateChatActivity;
import pro.i_it.trim.ui.main.activity.MainActivity;
import pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoActivity;
import pro.i_it.trim.ui.role.RoleActivity;
import ua.raldara.trim.service.pushnotification.GcmService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static mobi.lorviro.Host.click;
import static mobi.lorviro.Host.picture;
import static mobi.lorviro.Host.withText;
import static org.robolectric.Shadows.shadowOf;

/** Chat: the conversations of the current role, and a private chat with its history, sending and pushes. */
@RunWith(HostRunner.class)
public class ChatTest {

    // ---- the stand-in, through plain HTTP

    private static JsonElement http(String method, String path, JsonObject body, String cookie, String[] setCookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(HostRunner.SERVER_PROPERTY) + path).openConnection();
        c.setRequestMethod(method);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; in != null && (b = in.read()) >= 0; ) bytes.write(b);
        if (status >= 400) throw new AssertionError(method + " " + path + ": " + status + " " + bytes);
        if (setCookie != null) setCookie[0] = c.getHeaderField("Set-Cookie").split(";")[0];
        return new JsonParser().parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    /** A new account with the named profiles (a master with a photo): {id, cookie, email}. */
    private static JsonObject account(String name, boolean doer, boolean client) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("email", "chat-" + UUID.randomUUID() + "@example.org");
        body.addProperty("password", "secret1");
        String[] cookie = new String[1];
        int id = http("POST", "/api/v3/user/rest", body, null, cookie).getAsJsonObject().get("id").getAsInt();
        JsonObject profile = new JsonObject();
        profile.addProperty("name", name);
        profile.addProperty("profileFilled", true);
        if (doer) {
            http("POST", "/api/v3/doerInfo/rest/" + id, profile, cookie[0], null);
            JsonObject photo = new JsonObject();
            photo.addProperty("photo", "data:image/jpeg;base64,/9j/2wBDAAEB");
            http("POST", "/api/v3/doerInfo/" + id + "/photo", photo, cookie[0], null);
        }
        if (client) http("POST", "/api/v3/clientInfo/rest/" + id, profile, cookie[0], null);
        body.addProperty("id", id);
        body.addProperty("cookie", cookie[0]);
        return body;
    }

    private static void send(JsonObject from, JsonObject to, String role, String text) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("content", text);
        body.addProperty("toUserId", to.get("id").getAsInt());
        body.addProperty("role", role);
        http("POST", "/api/v3/message", body, from.get("cookie").getAsString(), null);
    }

    private static JsonArray history(JsonObject reader, JsonObject other, String role) throws Exception {
        return http("GET", "/api/v3/message?toUserId=" + other.get("id").getAsInt() + "&role=" + role, null,
                reader.get("cookie").getAsString(), null).getAsJsonObject().getAsJsonArray("messages");
    }

    // ---- the device

    /** Signs in on the app's login screen; returns that screen, which has started the next one. */
    private static Activity signIn(JsonObject account) throws Exception {
        Activity auth = Host.start(new Intent(Host.app(), AuthActivity.class)).get();
        ((EditText) auth.findViewById(R.id.activity_login_login)).setText(account.get("email").getAsString());
        ((EditText) auth.findViewById(R.id.activity_login_password)).setText("secret1");
        auth.findViewById(R.id.activity_login_enter).performClick();
        Host.await(auth::isFinishing);
        return auth;
    }

    /** The main screen after sign-in, on its Messages page. */
    private static Activity messages(Intent main) throws Exception {
        Activity activity = Host.start(main).get();
        View root = activity.getWindow().getDecorView();
        click(Host.await(() -> withText(root, activity.getString(R.string.messages))));
        return activity;
    }

    /** A push as GCM hands it to the app's listener service. */
    private static void push(String... extras) {
        Intent intent = new Intent(Host.app(), GcmService.class);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        Robolectric.buildService(GcmService.class, intent).create().startCommand(0, 1);
    }

    /** Whether the activity has started one of the given screen, among all it started. */
    private static boolean started(Activity activity, Class<?> screen) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) return true;
        }
        return false;
    }

    /** The attach button, then one of the chooser's items; returns the request the chooser started. */
    private static ShadowActivity.IntentForResult attach(Activity chat, int item) {
        chat.findViewById(R.id.view_chat_private_edit_photo_attache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /** Inserts rows, as the platform's media store does for an app that targets API 28. */
    public static class LegacyMediaStore extends ContentProvider {
        private int rows;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, ++rows); }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Runs what the last click left queued (ButterKnife re-enables clicks app-wide from the main loop). */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the jobs

    @Test
    public void conversationsListTheOtherSideRefreshOnAPushAndOpenTheChat() throws Exception {
        JsonObject client = account("Olga", false, true);
        JsonObject doer = account("Ivan the barber", true, false);
        send(doer, client, "doer", "Your slot is at ten");

        Intent main = shadowOf(signIn(client)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Activity activity = messages(main);
        View root = activity.getWindow().getDecorView();
        Host.await(() -> withText(root, "Ivan the barber"));
        assertTrue(Host.visibleTexts(root).contains("Your slot is at ten"));

        JsonObject other = account("Petro the tailor", true, false);
        send(other, client, "doer", "Your coat is ready");
        push("action", "MESSAGE_CREATED", "fromUserId", other.get("id").getAsString(), "fromName", "Petro the tailor",
                "role", "doer", "content", "Your coat is ready");
        Host.await(() -> withText(root, "Your coat is ready"));

        click(withText(root, "Ivan the barber"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(doer.get("id").getAsLong(), chat.getLongExtra("userId", 0));
        assertEquals("Ivan the barber", chat.getStringExtra("fromName"));
    }

    @Test
    public void privateChatShowsHistorySendsTextAndImagesTakesPushesAndOpensTheProfile() throws Exception {
        JsonObject client = account("Olga", false, true);
        JsonObject doer = account("Ivan the barber", true, false);
        send(doer, client, "doer", "Hello, Olga");
        Activity auth = signIn(client);
        PrivateChatActivity.start(auth, doer.get("id").getAsLong(), "Ivan the barber");
        Activity chat = Host.start(shadowOf(auth).getNextStartedActivity()).get();
        View root = chat.getWindow().getDecorView();
        TextView title = (TextView) chat.findViewById(R.id.view_master_full_profile_info_name);
        assertEquals("Chat with Ivan the barber", title.getText().toString());
        Host.await(() -> withText(root, "Hello, Olga"));

        // nothing to send until there is text or an image
        View sendButton = chat.findViewById(R.id.view_chat_private_send);
        assertFalse(sendButton.isEnabled());
        ((EditText) chat.findViewById(R.id.view_chat_private_edit_text)).setText("Can I come at eleven?");
        assertTrue(sendButton.isEnabled());
        sendButton.performClick();
        Host.await(() -> withText(root, "Can I come at eleven?"));
        assertEquals("Can I come at eleven?", history(doer, client, "doer").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("", ((EditText) chat.findViewById(R.id.view_chat_private_edit_text)).getText().toString());

        // an image picked from the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult pick = attach(chat, 1);
        assertEquals(112, pick.requestCode);
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.cell_private_chat_avatar_1_layout).getVisibility());
        sendButton.performClick();
        Host.await(() -> history(doer, client, "doer").get(0).getAsJsonObject().getAsJsonArray("fileNames").size() == 1);
        Host.await(() -> chat.findViewById(R.id.cell_private_chat_avatar_1_layout).getVisibility() == View.GONE);

        // a message that arrives by push
        send(doer, client, "doer", "Eleven is fine");
        push("action", "MESSAGE_CREATED", "fromUserId", doer.get("id").getAsString(), "fromName", "Ivan the barber",
                "role", "doer", "content", "Eleven is fine");
        Host.await(() -> withText(root, "Eleven is fine"));

        // the title opens the other side's profile
        title.performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(MasterFullProfileInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(doer.get("id").getAsLong(), profile.getLongExtra("doerInfo", 0));
    }

    // ---- the rules they rest on

    @Test
    public void conversationsFollowTheChosenRoleAndPage() throws Exception {
        JsonObject marta = account("Marta", true, true);
        JsonObject ivan = account("Ivan the barber", true, false);
        send(ivan, marta, "doer", "To Marta the client");
        for (int i = 1; i <= 21; i++) send(account("Client " + i, false, true), marta, "client", "Booking " + i);

        Intent role = shadowOf(signIn(marta)).getNextStartedActivity();
        assertEquals(RoleActivity.class.getName(), role.getComponent().getClassName());
        Activity roles = Host.start(role).get();
        roles.findViewById(R.id.r_doer).performClick();
        Activity activity = messages(shadowOf(roles).getNextStartedActivity());
        View root = activity.getWindow().getDecorView();
        Host.await(() -> withText(root, "Client 21"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.view_chat_dialogs_recycle);
        list.scrollToPosition(19);
        Host.await(() -> list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(20);
        Host.await(() -> withText(root, "Client 1"));
        assertNull(withText(root, "Ivan the barber"));
    }

    @Test
    public void anEndedSessionTakesTheConversationsToTheLoginScreen() throws Exception {
        JsonObject client = account("Olga", false, true);
        Activity activity = Host.start(shadowOf(signIn(client)).getNextStartedActivity()).get();
        View root = activity.getWindow().getDecorView();
        Host.await(() -> withText(root, activity.getString(R.string.messages)));
        String cookie = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getCookie();
        http("POST", "/logout", new JsonObject(), cookie.split(";")[0], null);

        click(withText(root, activity.getString(R.string.messages)));
        Host.await(() -> started(activity, AuthActivity.class));
        assertEquals(-1, ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getRole());
    }

    @Test
    public void historyPagesBackwards() throws Exception {
        JsonObject client = account("Olga", false, true);
        JsonObject doer = account("Ivan the barber", true, false);
        for (int i = 1; i <= 22; i++) send(doer, client, "doer", "Note " + i);
        Activity auth = signIn(client);
        PrivateChatActivity.start(auth, doer.get("id").getAsLong(), "Ivan the barber");
        Activity chat = Host.start(shadowOf(auth).getNextStartedActivity()).get();
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.view_master_full_profile_info_recycle);
        Host.await(() -> withText(chat.getWindow().getDecorView(), "Note 22"));
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(19);
        Host.await(() -> list.getAdapter().getItemCount() == 22);
        list.scrollToPosition(21);
        Host.await(() -> withText(chat.getWindow().getDecorView(), "Note 1"));

        // a send while the connection is down, then the list scrolls on, and the next send goes out
        EditText text = (EditText) chat.findViewById(R.id.view_chat_private_edit_text);
        SignInTest.setOnline(false);
        text.setText("Are you there?");
        chat.findViewById(R.id.view_chat_private_send).performClick();
        SignInTest.dialogWith(chat.getString(R.string.no_internet_connection));
        list.scrollToPosition(15);
        Host.await(() -> true);
        SignInTest.setOnline(true);
        text.setText("Are you there?");
        chat.findViewById(R.id.view_chat_private_send).performClick();
        Host.await(() -> withText(list, "Are you there?"));
    }

    @Test
    public void attachmentsNeedTheStoragePermissionAndStopAtFive() throws Exception {
        JsonObject client = account("Olga", false, true);
        JsonObject doer = account("Ivan the barber", true, false);
        Activity auth = signIn(client);
        PrivateChatActivity.start(auth, doer.get("id").getAsLong(), "Ivan the barber");
        Activity chat = Host.start(shadowOf(auth).getNextStartedActivity()).get();

        // refused
        chat.findViewById(R.id.view_chat_private_edit_photo_attache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadowOf(chat).getNextStartedActivityForResult().intent;
        String[] asked = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        chat.getFragmentManager().findFragmentByTag("RxPermissions")
                .onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        Host.await(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.permission_not_granted_error_msg)));

        // the camera writes where the app asked it to (the media store as it serves an app targeting API 28)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(chat.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowActivity.IntentForResult shot = attach(chat, 0);
        assertEquals(111, shot.requestCode);
        assertEquals(Uri.parse("content://media/external/images/media/1"), shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(chat).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.cell_private_chat_avatar_1_layout).getVisibility());

        Uri picture = Uri.fromFile(picture());
        for (int i = 0; i < 4; i++) {
            ShadowActivity.IntentForResult pick = attach(chat, 1);
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        }
        assertEquals(View.VISIBLE, chat.findViewById(R.id.cell_private_chat_avatar_5_layout).getVisibility());
        chat.findViewById(R.id.view_chat_private_edit_photo_attache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(chat.getString(R.string.error_max_5_photo)));

        chat.findViewById(R.id.cell_private_chat_avatar_image_1_remove).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.cell_private_chat_avatar_5_layout).getVisibility());
    }

    @Test
    public void aChatOpenedFromAPushSetsTheRoleNotifiesOtherSendersAndGoesBackToTheMainScreen() throws Exception {
        JsonObject marta = account("Marta", true, true);
        JsonObject olga = account("Olga", false, true);
        JsonObject petro = account("Petro", false, true);
        send(olga, marta, "client", "Is Friday free?");
        Activity auth = signIn(marta);

        // the push tap: Olga wrote as a client, so Marta reads as a master
        Intent tap = PrivateChatActivity.getGetIntent(auth, olga.get("id").getAsLong(), "Olga", true, 1);
        Activity chat = Host.start(tap).get();
        Host.await(() -> withText(chat.getWindow().getDecorView(), "Is Friday free?"));
        assertEquals(1, ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getRole());

        // another sender's message becomes a notification that opens that chat
        push("action", "MESSAGE_CREATED", "fromUserId", petro.get("id").getAsString(), "fromName", "Petro",
                "role", "client", "content", "Hi");
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = Host.await(() -> shadowOf(notifications).getNotification(petro.get("id").getAsInt()));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PrivateChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(petro.get("id").getAsLong(), open.getLongExtra("userId", 0));
        assertTrue(open.getBooleanExtra("isPush", false));
        assertEquals(1, open.getIntExtra("role", 0));

        // back, as the only screen of its task
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // a role the account lacks sends to the login screen
        Activity clientOnly = signIn(olga);
        Activity refused = Host.start(PrivateChatActivity.getGetIntent(clientOnly, marta.get("id").getAsLong(), "Marta", true, 1)).get();
        assertTrue(refused.isFinishing());
        assertEquals(AuthActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
    }
}
