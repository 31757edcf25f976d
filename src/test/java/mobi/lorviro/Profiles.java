package mobi.lorviro;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.dialog.base.TrimDialog;
import pro.i_it.trim.ui.main.activity.MainActivity;
import pro.i_it.trim.ui.main.drawer.DrawerItemAdapter;
import pro.i_it.trim.ui.main.drawer.model.DrawerItemModel;
import pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoActivity;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.tools.PreferenceUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the profile and review tests: accounts, profiles, bookings and reviews seeded
 * through the stand-in's HTTP API, signing the app in, and the person's part on the screens
 * (taps, the popup menu, the drawer).
 */
final class Profiles {

    static final String PASSWORD = "secret1";

    private static int slot;

    private Profiles() {
    }

    static final class Account {
        int id;
        String email;
        String cookie;
    }

    // ---- seeding through the stand-in

    /** An account with no profile. */
    static Account user() throws Exception {
        Account a = new Account();
        a.email = "p" + UUID.randomUUID() + "@mail.example";
        a.id = http(a, "POST", "/api/v3/user/rest", "{\"email\":\"" + a.email + "\",\"password\":\"" + PASSWORD + "\"}")
                .getAsJsonObject().get("id").getAsInt();
        return a;
    }

    static Account client(String name) throws Exception {
        Account a = user();
        http(a, "POST", "/api/v3/clientInfo/rest/" + a.id, "{\"name\":\"" + name + "\",\"profileFilled\":true,\"cityText\":\"Kyiv\","
                + "\"countryText\":\"Ukraine\",\"additionalPhones\":[\"380671234567\"]}");
        return a;
    }

    /** A master at (lat, 30.52) with one commented service, taking bookings in the app all day. */
    static Account master(String name, double lat) throws Exception {
        Account a = user();
        String day = "\"00:00=23:59\"";
        http(a, "POST", "/api/v3/doerInfo/rest/" + a.id, "{\"name\":\"" + name + "\",\"profileFilled\":true,"
                + "\"additionalPhones\":[\"380501112233\"],\"lat\":" + lat + ",\"lng\":30.52,\"address\":\"Khreshchatyk 1\","
                + "\"cityId\":1,\"countryId\":1,\"clientsCanRegisterByApp\":1,\"categories\":[402],"
                + "\"services\":[{\"title\":\"Haircut\",\"price\":\"300\",\"len\":60,\"comment\":\"Bring a photo\"}],"
                + "\"workDays\":{\"mo\":" + day + ",\"tu\":" + day + ",\"we\":" + day + ",\"th\":" + day + ",\"fr\":" + day
                + ",\"sa\":" + day + ",\"su\":" + day + ",\"even\":false,\"odd\":false}}");
        return a;
    }

    /** The client books the master's first service, at a free hour from the day after tomorrow on (in the future at any hour). */
    static void book(Account master, Account client) throws Exception {
        JsonObject doer = http(client, "GET", "/api/v3/doerInfo/rest/" + master.id, null).getAsJsonObject();
        slot++;
        String time = LocalDate.now().plusDays(2 + slot / 20) + " " + String.format("%02d:00:00", slot % 20);
        http(client, "POST", "/api/v3/request/rest", "{\"services\":[" + doer.getAsJsonArray("services").get(0)
                .getAsJsonObject().get("id") + "],\"time\":\"" + time + "\"}");
    }

    /** A booking, then the client's review of the master. */
    static void review(Account master, Account client, String title, int stars) throws Exception {
        book(master, client);
        http(client, "POST", "/api/v3/review/" + master.id, "{\"title\":\"" + title + "\",\"message\":\"Careful work, on time, "
                + "will come again\",\"qualityRating\":" + stars + ",\"priceRating\":" + stars + ",\"hospitalityRating\":" + stars + "}");
    }

    static JsonObject doer(Account master) throws Exception {
        return http(master, "GET", "/api/v3/doerInfo/rest/" + master.id, null).getAsJsonObject();
    }

    /** A portfolio photo, uploaded as the app's gallery does (multipart), into a folder or the root (0); its id. */
    static int photo(Account master, int parentId) throws Exception {
        String part = "--XyZ\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"Photo.png\"\r\n"
                + "Content-Type: image/png\r\n\r\nJPEG\r\n--XyZ\r\nContent-Disposition: form-data; name=\"parentId\"\r\n\r\n"
                + parentId + "\r\n--XyZ--\r\n";
        Reply reply = call(master, "POST", "/api/v3/doerInfo/" + master.id + "/portfolio/photo",
                "multipart/form-data; boundary=XyZ", part.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, reply.status);
        return reply.json().getAsJsonObject().get("id").getAsInt();
    }

    /** The ids of the users the account keeps: a master's clients, or a client's masters. */
    static List<Integer> favourites(Account owner, boolean clients) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement u : http(owner, "GET", "/api/v3/favorite/" + owner.id + "?doer=" + (clients ? 1 : 2), null).getAsJsonArray()) {
            ids.add(u.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    /** The stand-in's answer: its status and text. */
    static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        JsonElement json() {
            return new JsonParser().parse(body);
        }
    }

    /** A request as the account (null: none) with a body of that type; a session cookie in the answer is kept. */
    static Reply call(Account as, String method, String path, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(HostRunner.SERVER_PROPERTY) + path).openConnection();
        c.setRequestMethod(method);
        if (as != null && as.cookie != null) c.setRequestProperty("Cookie", as.cookie);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int status = c.getResponseCode();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        String cookie = c.getHeaderField("Set-Cookie");
        if (as != null && cookie != null) as.cookie = cookie.split(";")[0];
        return new Reply(status, bytes.toString("UTF-8"));
    }

    /** A JSON request as the account, whatever the answer. */
    static Reply reply(Account as, String method, String path, String json) throws Exception {
        return call(as, method, path, "application/json", json == null ? null : json.getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON request as the account; any answer above 399 fails. */
    static JsonElement http(Account as, String method, String path, String json) throws Exception {
        Reply reply = reply(as, method, path, json);
        if (reply.status >= 400) throw new AssertionError(method + " " + path + ": " + reply.status + " " + reply.body);
        return reply.json();
    }

    /** An e-mail address no account has. */
    static String freshEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    // ---- the app

    static IKeyStoreManager keyStore() {
        return ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
    }

    static IServerApi api() {
        return ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
    }

    /** The device's session, as the app keeps it, for calls of the device's own. */
    static Account device() {
        Account device = new Account();
        device.cookie = keyStore().getCookie();
        return device;
    }

    /** Signs the app in as the account through its own client, stores the user as the login screen does, takes the role. */
    static void signIn(Account a, int role) {
        keyStore().saveUser(api().login(a.email, PASSWORD).blockingGet());
        keyStore().setRole(role);
    }

    /** The flags the older sign-in leaves on the device: tutorial seen, signed in. */
    static void signedInFlags() {
        PreferenceUser.setFirstRunFlag(Host.app(), true);
        PreferenceUser.setLoginFlag(Host.app(), true);
    }

    /** Signs in, then starts the app from the launcher: the tutorial hands a signed-in user to the main screen. */
    static FragmentActivity signedInMain(Account account, int role) throws Exception {
        signIn(account, role);
        Intent main = next(Host.start(Host.launcherIntent()).get());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Host.<FragmentActivity>start(main).get();
    }

    /** Signs in on the app's login screen; returns that screen, which has started the next one. */
    static Activity signInOnScreen(Account a) throws Exception {
        Activity auth = Host.start(new Intent(Host.app(), AuthActivity.class)).get();
        ((EditText) auth.findViewById(R.id.activity_login_login)).setText(a.email);
        ((EditText) auth.findViewById(R.id.activity_login_password)).setText(PASSWORD);
        auth.findViewById(R.id.activity_login_enter).performClick();
        Host.await(auth::isFinishing);
        return auth;
    }

    /** The next screen started of that class; screens started before it are passed over. */
    static Intent started(Class<?> screen) throws Exception {
        Application app = (Application) Host.app();
        return Host.await(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
            }
            return null;
        });
    }

    /** The shown dialog holding that text. */
    static Dialog dialogWith(String text) throws Exception {
        return Host.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && Host.visibleTexts(d.getWindow().getDecorView()).contains(text)) return d;
            }
            return null;
        });
    }

    interface Opener {
        void open(Activity from) throws Exception;
    }

    /** The intent the app builds when a screen opens the next one through the opener's call. */
    static Intent opened(Opener opener) throws Exception {
        Activity from = Host.start(Host.launcherIntent()).get();
        shadowOf(from).clearNextStartedActivities();
        opener.open(from);
        return next(from);
    }

    /** A master's profile, opened as the lists open it, once its services show. */
    static FragmentActivity profileOf(Account master) throws Exception {
        FragmentActivity profile = Host.<FragmentActivity>start(opened(a -> MasterFullProfileInfoActivity.start(a, master.id))).get();
        await(profile, "Haircut");
        return profile;
    }

    /** The next screen the activity started, leaving out the platform's permission requests. */
    static Intent next(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** Waits until the screen shows the text, and returns all it shows. */
    static List<String> await(Activity activity, String text) throws Exception {
        return Host.await(() -> {
            List<String> texts = Host.visibleTexts(activity.getWindow().getDecorView());
            return texts.contains(text) ? texts : null;
        });
    }

    static List<String> texts(Dialog dialog) {
        return Host.visibleTexts(dialog.getWindow().getDecorView());
    }

    /** Waits for a dialog on top showing all the texts, and returns it. */
    static Dialog dialogShowing(String... wanted) throws Exception {
        return Host.await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && shows(texts(latest), wanted) ? latest : null;
        });
    }

    static boolean shows(List<String> texts, String... wanted) {
        return texts.containsAll(Arrays.asList(wanted));
    }

    /** The next OneFragmentActivity the app started, which must host that page; started as the system starts it. */
    static FragmentActivity page(FactoryFragment.ID id) throws Exception {
        Intent intent = started(OneFragmentActivity.class);
        assertEquals(id, intent.getSerializableExtra("fragmentId"));
        return Host.<FragmentActivity>start(intent).get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The device's network: connected, or with no connection. */
    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, online));
    }

    // ---- the person's part

    /** A tap; the main loop then runs a frame on (a layout pass), which also lets ButterKnife take the next tap. */
    static void tap(View view) throws Exception {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    /** Taps the view showing the text (its nearest clickable ancestor). */
    static void click(Activity activity, String text) throws Exception {
        click(activity.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) throws Exception {
        View view = Host.await(() -> find(root, text));
        while (!view.isClickable()) view = (View) view.getParent();
        tap(view);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the n-th star (1 to 5) of a StarsView. */
    static void tapStar(View stars, int n) throws Exception {
        List<View> images = new ArrayList<>();
        collectImages(stars, images);
        tap(images.get(n - 1));
    }

    private static void collectImages(View view, List<View> out) {
        if (view instanceof ImageView) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectImages(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The shown TrimDialog (or subclass) of the screen. */
    static <T extends TrimDialog> T dialog(FragmentActivity activity, Class<T> type) throws Exception {
        return Host.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && f.isVisible()) return type.cast(f);
            }
            return null;
        });
    }

    /** Opens a profile's menu (its dots) and taps the item; while the item is not there yet, tries again. */
    static void menu(FragmentActivity profile, String item) throws Exception {
        Host.await(() -> {
            View dots = profile.findViewById(R.id.view_master_full_profile_info_edit_profile);
            tap(dots != null ? dots : profile.findViewById(R.id.view_client_full_profile_info_edit));
            return clickMenuItem(profile, item);
        });
    }

    /** Taps the item of the open popup menu, or closes the menu and answers false when it has no such item. */
    private static boolean clickMenuItem(Activity activity, String title) throws Exception {
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(manager);
        for (View root : new ArrayList<>(windows.getViews())) {
            AbsListView list = findList(root);
            if (list == null) continue;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (title.equals(String.valueOf(((MenuItemImpl) list.getAdapter().getItem(i)).getTitle()))) {
                    list.performItemClick(null, i, i);
                    Host.await(() -> true);
                    return true;
                }
            }
            // closed through its PopupWindow, so that the popup stops following its anchor
            Field popup = root.getClass().getDeclaredField("this$0");
            popup.setAccessible(true);
            ((PopupWindow) popup.get(root)).dismiss();
        }
        return false;
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) return (AbsListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps the screen's menu button, which starts the drawer's slide; the host draws no frames
     * here, so the frames' scroll steps are run as time passes, until the drawer is open.
     */
    static void openDrawer(FragmentActivity main, int button) throws Exception {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        tap(Host.await(() -> main.findViewById(button)));
        for (int frame = 0; frame < 100 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Taps the drawer row with that title; the screen it shows is the content's current fragment. */
    static Fragment drawer(FragmentActivity main, int title) throws Exception {
        String text = main.getString(title);
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.drawer_main_recycle);
        List<DrawerItemModel> items = ((DrawerItemAdapter) rows.getAdapter()).getItems();
        int position = Host.await(() -> {
            for (int i = 0; i < items.size(); i++) if (text.equals(items.get(i).getCategory())) return i;
            return null;
        });
        rows.scrollToPosition(position);
        View row = Host.await(() -> {
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
        shadowOf(Looper.getMainLooper()).idle();
        tap(row);
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content);
    }

    static void click(Activity activity, int id) throws Exception {
        tap(activity.findViewById(id));
    }

    /** Types into the field; the clock then passes the screens' typing delays (a search starts 0.6 s after the last key). */
    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /** Taps the row of the activity's list view that shows the text. */
    static void tapRow(Activity activity, int list, String text) {
        ListView rows = (ListView) activity.findViewById(list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (Host.visibleTexts(row).contains(text)) {
                rows.performItemClick(row, i, rows.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
