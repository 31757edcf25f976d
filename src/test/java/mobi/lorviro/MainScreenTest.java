package mobi.lorviro;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.client.profile.edit.ClientRegistrationActivity;
import pro.i_it.trim.ui.faq.FaqActivity;
import pro.i_it.trim.ui.main.activity.MainActivity;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import ua.raldara.trim.fragments.DetailsOrderNotificationFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.network.response.user.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its drawer, the pages it opens, OneFragmentActivity and the shared dialogs (issue 7, jobs 1-5 and 9). */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MainScreenTest {

    static {
        // The device's part: Android's HttpURLConnection sends PATCH (Volley's HurlStack asks for
        // it); the JVM's refuses a method missing from its list of known ones.
        try {
            Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            Field methods = java.net.HttpURLConnection.class.getDeclaredField("methods");
            String[] known = (String[]) unsafe.getObject(unsafe.staticFieldBase(methods), unsafe.staticFieldOffset(methods));
            if (!Arrays.asList(known).contains("PATCH")) known[Arrays.asList(known).indexOf("TRACE")] = "PATCH";
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void freshProcess() throws Exception {
        clicksEnabled();
    }

    /**
     * Each test is a fresh app process: ButterKnife's click debouncing, a static flag, starts
     * enabled (a tap at the end of an earlier test in this JVM may have left it off).
     */
    static void clicksEnabled() throws Exception {
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    static final String MASTER = "{\"name\":\"Max Master\",\"profileFilled\":true,\"cityId\":1,"
            + "\"services\":[{\"title\":\"Cut\",\"price\":\"10\",\"len\":60}],"
            + "\"workDays\":{\"even\":\"00:00=23:59\",\"odd\":\"00:00=23:59\"}}";
    static final String PHOTO = "data:image/png;base64,iVBORw0KGgo=";
    static final String CLIENT = "{\"name\":\"Ann Client\",\"profileFilled\":true,\"cityId\":1}";

    /** An account on the stand-in: its id, e-mail, password and the seeding session's cookie. */
    static final class Account {
        int id;
        String email;
        final String password = "secret1";
        String cookie;
    }

    /** Plain HTTP to the stand-in as {@code a} (may be null); returns the status and the reply's text. */
    static String http(String method, String path, String json, Account a) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(System.getProperty(HostRunner.SERVER_PROPERTY) + path))
                .header("Content-Type", "application/json")
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        if (a != null && a.cookie != null) request.header("Cookie", a.cookie);
        HttpResponse<String> reply = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
        reply.headers().firstValue("Set-Cookie").ifPresent(cookie -> {
            if (a != null) a.cookie = cookie.split(";")[0];
        });
        return reply.statusCode() + " " + reply.body();
    }

    static JsonObject json(String reply) {
        return new JsonParser().parse(reply.substring(reply.indexOf(' ') + 1)).getAsJsonObject();
    }

    /** A new account on the stand-in with a client and/or master profile (null for none). */
    static Account account(String client, String master) throws Exception {
        Account a = new Account();
        a.email = "main-" + UUID.randomUUID() + "@example.com";
        a.id = json(http("POST", "/api/v3/user/rest", "{\"email\":\"" + a.email + "\",\"newPassword\":\"" + a.password + "\"}", a))
                .get("id").getAsInt();
        if (client != null) http("POST", "/api/v3/clientInfo/rest/" + a.id, client, a);
        if (master != null) {
            http("POST", "/api/v3/doerInfo/rest/" + a.id, master, a);
            http("POST", "/api/v3/doerInfo/" + a.id + "/photo", "{\"photo\":\"" + PHOTO + "\"}", a);
        }
        return a;
    }

    /** A client books the master's first service for tomorrow at 10:00. */
    static JsonObject book(Account client, Account master) throws Exception {
        JsonObject doer = json(http("GET", "/api/v3/doerInfo/rest/" + master.id, null, client));
        int service = doer.getAsJsonArray("services").get(0).getAsJsonObject().get("id").getAsInt();
        return json(http("POST", "/api/v3/request/rest", "{\"services\":[" + service + "],\"time\":\""
                + java.time.LocalDate.now().plusDays(1) + "T10:00:00\"}", client));
    }

    /** The device's session, as the app keeps it. */
    static Account device() {
        Account device = new Account();
        device.cookie = keyStore().getCookie();
        return device;
    }

    static IKeyStoreManager keyStore() {
        return ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
    }

    /** The device as the app's sign-in leaves it: the session (through the app's client), the user and the role. */
    static User signIn(Account a, int role) {
        User user = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().login(a.email, a.password).blockingGet();
        keyStore().saveUser(user);
        keyStore().setRole(role);
        return user;
    }

    /** The launcher starts the app; the welcome screen passes a returning user (a guest: with skip) to the main screen. */
    static ActivityController<Activity> startMain(boolean skip) throws Exception {
        Activity welcome = Host.start(Host.launcherIntent()).get();
        if (skip) welcome.findViewById(R.id.txt_skip).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<Activity> main = Host.start(next);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The drawer row showing this text. */
    static View row(Activity main, int text) {
        View view = Host.withText(main.findViewById(R.id.drawer_main_recycle), main.getString(text));
        while (view.getParent() != main.findViewById(R.id.drawer_main_recycle)) view = (View) view.getParent();
        return view;
    }

    /** A tap, and the main loop run after it (ButterKnife takes the next tap only then). */
    static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity main, int drawerEntry) {
        click(row(main, drawerEntry));
    }

    static List<String> pages(Activity main) {
        return Host.visibleTexts(main.findViewById(R.id.drawer_main_recycle));
    }

    static List<String> page(Activity main) {
        return Host.visibleTexts(main.findViewById(R.id.activity_main_content));
    }

    /** The drawer's user block. */
    static String header(Activity main) {
        return Host.visibleTexts(main.findViewById(R.id.drawer_main_top_layout)).toString();
    }

    static List<String> latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? Host.visibleTexts(dialog.getWindow().getDecorView()) : Arrays.<String>asList();
    }

    /** The next screen this activity started of the given class (others, such as permission requests, are passed over). */
    static Intent started(Activity activity, Class<?> type) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) return intent;
        }
        return null;
    }

    @Test
    public void guestSeesTheGuestPagesAndAMembersPageAsksToSignIn() throws Exception {
        Activity main = startMain(true).get();
        click(main.findViewById(R.id.view_category_client_drawer_layout));
        assertEquals(Arrays.asList("Search", "My bookings", "Favorites", "Messages", "Reviews", "FAQ"), pages(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_main_auth_layout).getVisibility());

        tap(main, R.string.messages);
        assertEquals(Arrays.asList("Menu", "Messages", main.getString(R.string.guest_message), "Registration", "Login"), page(main));
        click(main.findViewById(R.id.view_not_registration_login));
        assertEquals("login", started(main, AuthActivity.class).getStringExtra("typeActivity"));
        click(main.findViewById(R.id.view_not_registration_registration));
        assertEquals("registration", started(main, AuthActivity.class).getStringExtra("typeActivity"));
    }

    @Test
    public void drawerShowsTheRolesPagesAndSwitchesBetweenThem() throws Exception {
        signIn(account(CLIENT, MASTER), 1);
        // the phone-state permission the profile page asks for, granted at an earlier launch
        shadowOf((android.app.Application) Host.app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Activity main = startMain(false).get();
        Host.await(() -> header(main).contains("Max Master"));
        assertEquals(Arrays.asList("Calendar", "My bookings", "Favorites", "Messages", "Reviews", "Gallery", "My profile",
                "My subscriptions", "Settings", "FAQ"), pages(main));

        // the master's own profile page switches the account to its client role in place
        View switchRole = main.findViewById(R.id.view_master_full_profile_info_bottom_button);
        Host.await(switchRole::isShown);
        click(switchRole);
        assertEquals(2, keyStore().getRole());
        assertEquals(Arrays.asList("Search", "My bookings", "Favorites", "Messages", "Reviews", "My profile", "Settings", "FAQ"),
                pages(main));
        Host.await(() -> header(main).contains("Ann Client") && page(main).contains("Hair"));

        tap(main, R.string.settings);
        assertTrue(page(main).toString(), page(main).containsAll(Arrays.asList("Change password", "Log out")));
        tap(main, R.string.messages);
        Host.await(() -> page(main).contains("No messages yet"));
        tap(main, R.string.search);
        assertTrue(page(main).contains("Hair"));
    }

    @Test
    public void resumeRefreshesTheProfileAndAnUnfilledProfileIsSentToBeFilled() throws Exception {
        Account a = account(CLIENT, null);
        signIn(a, 2);
        ActivityController<Activity> controller = startMain(false);
        Activity main = controller.get();
        Host.await(() -> header(main).contains("Ann Client"));
        http("PUT", "/api/v3/clientInfo/rest/" + a.id, "{\"name\":\"Ann Renamed\"}", a);
        http("POST", "/api/v3/clientInfo/" + a.id + "/photo", "{\"photo\":\"" + PHOTO + "\"}", a);

        controller.pause().resume();
        Host.await(() -> header(main).contains("Ann Renamed"));
        User stored = keyStore().getUser();
        assertEquals("Ann Renamed", stored.getClientInfo().getName());
        assertTrue(stored.getClientInfo().getPhoto(),
                stored.getClientInfo().getPhoto().startsWith(System.getProperty(HostRunner.SERVER_PROPERTY) + "/media/"));
        assertFalse(main.isFinishing());

        signIn(account("{\"name\":\"Una Filled\",\"profileFilled\":false}", null), 2);
        Activity unfilled = startMain(false).get();
        assertTrue(started(unfilled, ClientRegistrationActivity.class) != null);
        assertTrue(unfilled.isFinishing());
    }

    /** The device's launcher, which takes the app's badge count. */
    static void launcherTakesBadges() {
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
        shadowOf(Host.app().getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(Host.app().getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
    }

    /** The last count the app gave the launcher, or null. */
    static Integer badge() {
        Integer count = null;
        for (Intent sent : shadowOf((android.app.Application) Host.app()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) count = sent.getIntExtra("badge_count", -1);
        }
        return count;
    }

    static boolean marked(Activity main, int drawerEntry) {
        return row(main, drawerEntry).findViewById(R.id.drawer_main_item_dot).getVisibility() == View.VISIBLE;
    }

    @Test
    public void countsMarkTheDrawerAndTheLauncherBadge() throws Exception {
        launcherTakesBadges();
        Account master = account(null, MASTER);
        Account client = account(CLIENT, null);
        book(client, master);
        http("POST", "/api/v3/message", "{\"role\":\"client\",\"toUserId\":" + master.id + ",\"content\":\"Hi\"}", client);
        signIn(master, 1);
        ActivityController<Activity> controller = startMain(false);
        Activity main = controller.get();
        Host.await(() -> marked(main, R.string.messages) && marked(main, R.string.my_posts) && Integer.valueOf(2).equals(badge()));
        assertFalse(marked(main, R.string.calendar));

        http("POST", "/logout", "{}", device());
        controller.pause().resume();
        Host.await(() -> started(main, AuthActivity.class) != null);
        assertEquals(-1, keyStore().getRole());
    }

    static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void faqTermsAndExitFromTheDrawer() throws Exception {
        signIn(account(CLIENT, null), 2);
        Activity main = startMain(false).get();
        Host.await(() -> header(main).contains("Ann Client"));
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(main, R.string.faq);
        assertNull(loadedUrl(main));
        assertTrue(latestDialog().toString(), latestDialog().contains(main.getString(R.string.no_internet_connection)));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.img_done));
        shadowOf(connectivity).setActiveNetworkInfo(online);

        click(main.findViewById(R.id.drawer_main_licence));
        assertEquals("https://live.service.example/api/v3/html/rules", loadedUrl(main));
        tap(main, R.string.faq);
        assertEquals("https://live.service.example/api/v3/html/faq", loadedUrl(main));
        assertEquals(loadedUrl(main), loadedUrl(Host.start(new Intent(main, FaqActivity.class)).get()));

        String session = keyStore().getCookie();
        click(main.findViewById(R.id.drawer_main_exit_layout));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.img_done));
        assertEquals(-1, keyStore().getRole());
        assertEquals("login", started(main, AuthActivity.class).getStringExtra("typeActivity"));
        Account device = new Account();
        device.cookie = session;
        Host.await(() -> http("GET", "/api/v3/user/me", null, device).startsWith("401"));
    }

    /** A master with a client's booking, signed in, on the records page of the main screen. */
    static Activity recordsOfABookedMaster(Account master, Account client) throws Exception {
        book(client, master);
        signIn(master, 1);
        Activity main = startMain(false).get();
        Host.await(() -> header(main).contains("Max Master"));
        tap(main, R.string.my_posts);
        View record = Host.await(() -> Host.withText(main.findViewById(R.id.activity_main_content), "ANN CLIENT"));
        while (!record.hasOnClickListeners()) record = (View) record.getParent();
        click(record);
        return main;
    }

    static String booking(Account a) throws Exception {
        return json(http("GET", "/api/v3/request/asClient?page=0", null, a)).getAsJsonArray("rows").get(0).toString();
    }

    @Test
    public void aScreenOpenedInOneFragmentActivityGetsItsBundleAndItsResultComesBack() throws Exception {
        Account client = account(CLIENT, null);
        Activity main = recordsOfABookedMaster(account(null, MASTER), client);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FactoryFragment.ID.DETAILS_ORDER_NOTIFICATION, opened.intent.getSerializableExtra("fragmentId"));
        Activity details = Host.start(opened.intent).get();
        assertTrue(((FragmentActivity) details).getSupportFragmentManager().findFragmentById(R.id.view_one_fragment_frame)
                instanceof DetailsOrderNotificationFragment);
        assertTrue(Host.visibleTexts(details.getWindow().getDecorView()).contains("ANN CLIENT"));

        click(details.findViewById(R.id.l_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.img_done));
        Host.await(() -> shadowOf(details).getResultCode() == Activity.RESULT_OK);
        assertTrue(booking(client).contains("\"isRejected\":true"));
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        Host.await(() -> page(main).contains("Canceled"));
    }

    @Test
    public void theSharedConfirmationAndListDialogs() throws Exception {
        Account master = account(null, MASTER);
        Account client = account(CLIENT, null);
        Activity main = recordsOfABookedMaster(master, client);
        Activity details = Host.start(shadowOf(main).getNextStartedActivityForResult().intent).get();
        click(details.findViewById(R.id.l_delete));
        assertEquals(Arrays.asList(main.getString(R.string.confirmation_title), "ANN CLIENT"), latestDialog().subList(0, 2));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.img_cancel));
        assertTrue(latestDialog().isEmpty());
        assertEquals(0, shadowOf(details).getResultCode());

        // the profile editor, as the master's own profile page opens it; the category list, once the
        // categories it asks for are stored
        Activity edit = Host.start(OneFragmentActivity.getIntent(Host.app(), FactoryFragment.ID.DOER_PROFILE_EDIT, null)).get();
        Host.await(() -> !ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getDBManager().getCategoryDao().getAll().isEmpty());
        click(edit.findViewById(R.id.et_category));
        assertEquals(Arrays.asList("Hair", "Nails", "Make-up", "Massage"), latestDialog().subList(0, 4));
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        assertEquals("Nails", ((TextView) edit.findViewById(R.id.et_category)).getText().toString());

        // the reminder interval, from the settings page
        tap(main, R.string.settings);
        String sixty = String.format(main.getString(R.string.notifications_next_client_bottom_format), 60);
        click(Host.await(() -> Host.withText(main.findViewById(R.id.activity_main_content),
                String.format(main.getString(R.string.notifications_next_client_bottom_format), 30))));
        assertEquals(main.getString(R.string.notifications_interval_dialog_title), latestDialog().get(0));
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(1);
        Host.await(() -> json(http("GET", "/api/v3/userSettings/rest/" + master.id, null, master)).get("remindRequestAsDoer").getAsInt() == 60);
        Host.await(() -> Host.withText(main.findViewById(R.id.activity_main_content), sixty) != null);
    }
}
