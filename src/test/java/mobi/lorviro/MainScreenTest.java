/*
 * Drives the main screen with accounts made through http calls to the server HostRunner starts. It
 * checks which drawer rows each role sees, switching role in place, refreshing the profile on
 * resume and sending an unfilled profile to registration. It also covers back navigation, unread
 * marks with the launcher badge, and the FAQ's connection check. The helpers read the visible
 * texts of the drawer, the content area and the drawer's user block, so a page is recognised by a
 * text it shows.
 */
package mobi.lorviro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import io.reactivex.subjects.Subject;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.client.profile.edit.ClientRegistrationActivity;
import pro.i_it.trim.ui.main.activity.MainActivity;
import ua.raldara.trim.network.response.user.User;

import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its drawer and the pages it opens. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MainScreenTest {

    /**
     * A data URI uploaded as the client's photo; the resume test then expects the stored photo to
     * be a link under the server's /media/ path instead.
     */
    static final String PHOTO = "data:image/png;base64,iVBORw0KGgo=";

    /** The drawer's rows, as texts. */
    static List<String> pages(Activity main) {
        // Compared as an ordered list, so any change in the drawer's row order fails the
        // assertions.
        return Host.visibleTexts(main.findViewById(R.id.drawer_main_recycle));
    }

    static List<String> page(Activity main) {
        return Host.visibleTexts(main.findViewById(R.id.activity_main_content));
    }

    /** The drawer's user block. */
    static String header(Activity main) {
        // Flattened with toString so callers can look for a name as a substring anywhere in the
        // block.
        return Host.visibleTexts(main.findViewById(R.id.drawer_main_top_layout)).toString();
    }

    @Test
    public void guestSeesTheGuestPagesAndAMembersPageAsksToSignIn() throws Exception {
        // Skipping the tutorial without signing in leaves a guest, and the main screen is then
        // started from the intent the welcome screen sent.
        tap(Host.start(Host.launcherIntent()).get().findViewById(R.id.txt_skip));
        FragmentActivity main = Host.<FragmentActivity>start(started(MainActivity.class)).get();
        openDrawer(main, R.id.view_category_client_drawer_layout);
        assertEquals(Arrays.asList("Search", "My bookings", "Favorites", "Messages", "Reviews", "FAQ"), pages(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_main_auth_layout).getVisibility());

        drawer(main, R.string.messages);
        // A guest's messages page shows only the guest notice and the two buttons below, each of
        // which starts the sign-in screen with its own typeActivity value.
        assertEquals(Arrays.asList("Menu", "Messages", main.getString(R.string.guest_message), "Registration", "Login"), page(main));
        tap(main.findViewById(R.id.view_not_registration_login));
        assertEquals("login", started(AuthActivity.class).getStringExtra("typeActivity"));
        tap(main.findViewById(R.id.view_not_registration_registration));
        assertEquals("registration", started(AuthActivity.class).getStringExtra("typeActivity"));
    }

    @Test
    public void drawerShowsTheRolesPagesAndSwitchesBetweenThem() throws Exception {
        Account a = master("Max Master", 50.45);
        // The master's account also gets a filled client profile, which gives it a client role to
        // switch to later.
        http(a, "POST", "/api/v3/clientInfo/rest/" + a.id, "{\"name\":\"Ann Client\",\"profileFilled\":true}");
        // the phone-state permission the profile page asks for, granted at an earlier launch
        shadowOf((android.app.Application) Host.app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // Role 1 opens the master's drawer; the header fills only once the profile arrives from
        // the server, hence the wait.
        FragmentActivity main = signedInMain(a, 1);
        Host.await(() -> header(main).contains("Max Master"));
        assertEquals(Arrays.asList("Calendar", "My bookings", "Favorites", "Messages", "Reviews", "Gallery", "My profile",
                "My subscriptions", "Settings", "FAQ"), pages(main));

        // the master's own profile page switches the account to its client role in place
        View switchRole = main.findViewById(R.id.view_master_full_profile_info_bottom_button);
        Host.await(switchRole::isShown);
        tap(switchRole);
        // Role 2 after the switch, and the drawer's rows change while the same activity stays
        // open.
        assertEquals(2, keyStore().getRole());
        assertEquals(Arrays.asList("Search", "My bookings", "Favorites", "Messages", "Reviews", "My profile", "Settings", "FAQ"),
                pages(main));
        // The header now shows the client name set at the start, and the page shows the Hair
        // entry.
        Host.await(() -> header(main).contains("Ann Client") && page(main).contains("Hair"));

        drawer(main, R.string.settings);
        assertTrue(page(main).toString(), page(main).containsAll(Arrays.asList("Change password", "Log out")));
        drawer(main, R.string.messages);
        Host.await(() -> page(main).contains("No messages yet"));
        drawer(main, R.string.search);
        assertTrue(page(main).contains("Hair"));
    }

    @Test
    public void resumeRefreshesTheProfileAndAnUnfilledProfileIsSentToBeFilled() throws Exception {
        Account a = client("Ann Client");
        signIn(a, 2);
        Host.start(Host.launcherIntent());
        ActivityController<Activity> controller = Host.start(started(MainActivity.class));
        Activity main = controller.get();
        Host.await(() -> header(main).contains("Ann Client"));
        // The name and photo change on the server after the screen has shown the first name, so
        // only a reload on resume can bring them in.
        http(a, "PUT", "/api/v3/clientInfo/rest/" + a.id, "{\"name\":\"Ann Renamed\"}");
        http(a, "POST", "/api/v3/clientInfo/" + a.id + "/photo", "{\"photo\":\"" + PHOTO + "\"}");

        // A pause and resume must trigger that reload; the stored user is checked as well, not
        // just the header.
        controller.pause().resume();
        Host.await(() -> header(main).contains("Ann Renamed"));
        User stored = keyStore().getUser();
        assertEquals("Ann Renamed", stored.getClientInfo().getName());
        assertTrue(stored.getClientInfo().getPhoto(),
                stored.getClientInfo().getPhoto().startsWith(System.getProperty(HostRunner.SERVER_PROPERTY) + "/media/"));
        assertFalse(main.isFinishing());
        // Once closed, the screen no longer listens for new messages.
        controller.pause().stop().destroy();
        // After destroy, the new-message subject has no observers left, so the screen's
        // subscription ends with the screen.
        assertFalse(((Subject<?>) ModuleManager.getDefaultModuleManager().getLocalManagers().getNotifyManager().getAnyNotify().getNewMessageObservable()).hasObservers());

        Account una = user();
        http(una, "POST", "/api/v3/clientInfo/rest/" + una.id, "{\"name\":\"Una Filled\",\"profileFilled\":false}");
        FragmentActivity unfilled = signedInMain(una, 2);
        // Signing in an account whose client profile is marked unfilled must lead to the client
        // registration screen while the main screen finishes.
        started(ClientRegistrationActivity.class);
        assertTrue(unfilled.isFinishing());
    }

    /** Back returns from a page opened from the drawer to the page before it, and from the first page leaves. */
    @Test
    public void backReturnsToTheEarlierPageAndThenLeaves() throws Exception {
        FragmentActivity main = signedInMain(client("Ann Client"), 2);
        Host.await(() -> page(main).contains("Hair"));
        drawer(main, R.string.settings);
        assertTrue(page(main).toString(), page(main).contains("Log out"));

        // The first back leaves the settings page for the page shown before it; the second, from
        // that first page, finishes the activity.
        main.onBackPressed();
        Host.await(() -> page(main).contains("Hair"));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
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
        // Scans every broadcast sent so far and keeps the count from the last badge action. A
        // missing extra reads as -1, and no badge broadcast at all gives null.
        for (Intent sent : shadowOf((android.app.Application) Host.app()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) count = sent.getIntExtra("badge_count", -1);
        }
        return count;
    }

    /** Whether the drawer row showing this text carries its dot. */
    static boolean marked(Activity main, int drawerEntry) {
        // Finds the view showing the entry's text, then climbs its parents to the one that is a
        // direct child of the drawer list, which is the whole row holding the dot.
        View row = Host.withText(main.findViewById(R.id.drawer_main_recycle), main.getString(drawerEntry));
        while (row.getParent() != main.findViewById(R.id.drawer_main_recycle)) row = (View) row.getParent();
        return row.findViewById(R.id.drawer_main_item_dot).getVisibility() == View.VISIBLE;
    }

    @Test
    public void countsMarkTheDrawerAndTheLauncherBadge() throws Exception {
        // The launcher's receiver has to be in place before the screen starts.
        launcherTakesBadges();
        Account master = master("Max Master", 50.45);
        Account client = client("Ann Client");
        // A booking and one message from the client are what the master's screen must reflect:
        // dots on the messages and my_posts rows and a launcher badge of 2, with calendar left
        // unmarked.
        book(master, client);
        http(client, "POST", "/api/v3/message", "{\"role\":\"client\",\"toUserId\":" + master.id + ",\"content\":\"Hi\"}");
        FragmentActivity main = signedInMain(master, 1);
        Host.await(() -> marked(main, R.string.messages) && marked(main, R.string.my_posts) && Integer.valueOf(2).equals(badge()));
        assertFalse(marked(main, R.string.calendar));
    }

    static String loadedUrl(Activity activity) {
        // The last URL handed to the page's web view, or null when none was loaded.
        return shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void faqFromTheDrawerChecksTheConnectionFirst() throws Exception {
        FragmentActivity main = signedInMain(client("Ann Client"), 2);
        // While offline, the FAQ entry shows the no-connection dialog instead of loading, and
        // closing it with its done button leaves the web view without a URL.
        setOnline(false);
        drawer(main, R.string.faq);
        tap(dialogWith(main.getString(R.string.no_internet_connection)).findViewById(R.id.img_done));
        assertNull(loadedUrl(main));
        setOnline(true);

        // back online, from another page
        drawer(main, R.string.settings);
        drawer(main, R.string.faq);
        assertEquals("https://live.service.example/api/v3/html/faq", loadedUrl(main));
    }

    /** The client's booking, as the stand-in keeps it. */
    static JsonObject booking(Account client) throws Exception {
        return http(client, "GET", "/api/v3/request/asClient?page=0", null).getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject();
    }
}
