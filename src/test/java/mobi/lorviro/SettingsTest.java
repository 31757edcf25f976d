/*
 * Drives the signed-in app from its drawer on a Robolectric host and checks each settings-related
 * screen against the UI, the local preferences and the server's stored state. Each test builds
 * accounts with the shared helpers, signs in, then clicks and types. It waits with Host.await,
 * because the app saves in the background and the server or the preferences change a little later.
 * Server state is read back through settingsOf or direct http calls. Web pages are checked through
 * the last URL that their WebView was asked to load.
 */
package mobi.lorviro;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Collections;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.ui.client.profile.view.ClientFullProfileActivity;
import pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoActivity;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import pro.i_it.trim.ui.terms.TermsOfUseFragment;
import ua.raldara.TrimApp;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.settings.SettingsFragment;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.storage.dao.FavoritesStoreTask;
import ua.raldara.trim.storage.dao.UserFavoritesDao;
import ua.raldara.trim.tools.PreferenceUser;

import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, the account changes, feedback, favourites and the information pages, from the drawer on. */
@RunWith(HostRunner.class)
public class SettingsTest {

    /**
     * Fetches the account's settings object from the server with that account's own credentials.
     * Tests poll it inside Host.await because the app's save arrives after the click returns.
     */
    static JsonObject settingsOf(Account a) throws Exception {
        return http(a, "GET", "/api/v3/userSettings/rest/" + a.id, null).getAsJsonObject();
    }

    /**
     * Runs the main-thread tasks a test has left posted, so none of them runs during the next
     * test.
     */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- settings

    @Test
    public void settingsReadAndSaveTheReminderAndTheEmailOffers() throws Exception {
        Account a = client("Olga");
        // Sets non-default values before sign-in: a 60-minute reminder and e-mail offers on. The
        // screen can only show them if it loads the values from the server.
        http(a, "PUT", "/api/v3/userSettings/rest/" + a.id, "{\"remindRequestAsClient\":60,\"adByEmail\":true}");
        // Role 2 is the client role, the same value the sign-in tests find stored after a client
        // logs in.
        FragmentActivity main = signedInMain(a, 2);
        assertTrue(drawer(main, R.string.settings) instanceof SettingsFragment);
        // The expected label is built from the same format resource with 60, so the check does not
        // depend on the wording or the locale.
        String every = main.getString(R.string.notifications_next_client_bottom_format, 60);
        Host.await(() -> every.equals(text(main, R.id.intervalView)));
        // The e-mail offers switch is a SeekBar: progress 1 means on and 0 means off.
        assertEquals(1, ((SeekBar) main.findViewById(R.id.notification_switcher_ads)).getProgress());
        assertEquals("Version 1.0", text(main, R.id.app_version_text));

        // Tapping the offers row flips the flag. The server must end up with false, and the bar
        // must move to 0.
        click(main, R.id.l_click_switch_ads);
        Host.await(() -> !settingsOf(a).get("adByEmail").getAsBoolean());
        assertEquals(0, ((SeekBar) main.findViewById(R.id.notification_switcher_ads)).getProgress());

        click(main, R.id.intervalView);
        // The first row of the interval dialog is 30 minutes, as the next two waits show. The
        // choice is saved both on the server and in the local preferences.
        shadowOf((ListView) dialogShowing(main.getString(R.string.notifications_interval_dialog_title)).findViewById(R.id.list)).performItemClick(0);
        Host.await(() -> settingsOf(a).get("remindRequestAsClient").getAsInt() == 30);
        Host.await(() -> PreferenceUser.getClientNotificationInterval(main) == 30);
        assertEquals(main.getString(R.string.notifications_next_client_bottom_format, 30), text(main, R.id.intervalView));

        // reminders off: 0 is saved and the interval picker no longer opens
        click(main, R.id.l_click_switch);
        Host.await(() -> settingsOf(a).get("remindRequestAsClient").getAsInt() == 0);
        Host.await(() -> main.findViewById(R.id.intervalView).getVisibility() == View.GONE);
        // After reminders are turned off, tapping the switch title must open nothing. The check is
        // that no fragment is found under the empty tag.
        click(main, R.id.tv_title_switch);
        assertNull(main.getSupportFragmentManager().findFragmentByTag(""));
    }

    // ---- change e-mail and password

    @Test
    public void emailAndPasswordAreChangedAfterTheCurrentPasswordIsChecked() throws Exception {
        Account a = client("Olga");
        FragmentActivity main = signedInMain(a, 2);
        drawer(main, R.string.settings);
        click(main, R.id.settings_change_mail);
        // The change-email page runs in its own activity, separate from the main one that stays
        // underneath.
        FragmentActivity email = page(FactoryFragment.ID.CHANGE_EMAIL);
        // The field starts filled with the account's current address.
        assertEquals(a.email, text(email, R.id.email));
        String newEmail = freshEmail();
        type(email, R.id.email, newEmail);
        click(email, R.id.change_mail);
        // With no confirming password, the error is set on the input layout on the device, and
        // nothing is sent.
        assertEquals(email.getString(R.string.password_can_not_be_empty),
                ((TextInputLayout) email.findViewById(R.id.change_email_password_confirmation_layout)).getError().toString());
        type(email, R.id.change_email_password_confirmation, "wrong-pass");
        click(email, R.id.change_mail);
        // A wrong password does reach the server. Its field error comes back as "field:message"
        // text inside a dialog.
        dialogWith("currentPassword:The current password is wrong");
        type(email, R.id.change_email_password_confirmation, PASSWORD);
        click(email, R.id.change_mail);
        // Confirming the success dialog closes the page. Both the server and the locally stored
        // user must then hold the new address.
        tap(dialogWith(email.getString(R.string.change_user_data_success_msg)).findViewById(R.id.img_done));
        assertTrue(email.isFinishing());
        assertEquals(newEmail, http(a, "GET", "/api/v3/user/me", null).getAsJsonObject().get("email").getAsString());
        assertEquals(newEmail, keyStore().getUser().getEmail());

        // The password page is opened from the settings screen that is still showing in the main
        // activity.
        click(main, R.id.settings_change_password);
        FragmentActivity password = page(FactoryFragment.ID.CHANGE_PASSWORD);
        type(password, R.id.old_password, PASSWORD);
        type(password, R.id.new_password, PASSWORD);
        click(password, R.id.change_password);
        // An unchanged password is refused with the equality message before the current password
        // is ever checked.
        dialogWith(password.getString(R.string.change_pass_equality_error));
        type(password, R.id.old_password, "wrong-pass");
        type(password, R.id.new_password, "secret2");
        // each eye shows and hides its own password
        EditText oldPassword = (EditText) password.findViewById(R.id.old_password);
        EditText newPassword = (EditText) password.findViewById(R.id.new_password);
        ImageView newEye = (ImageView) password.findViewById(R.id.new_pass_img_eye);
        // Only the new-password field is unmasked. The old field keeps its masking, and the new
        // eye switches to its active drawable.
        click(password, R.id.new_pass_img_eye);
        assertTrue(newPassword.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertTrue(oldPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.select_01_active, shadowOf(newEye.getDrawable()).getCreatedFromResId());
        click(password, R.id.old_pass_img_eye);
        assertTrue(oldPassword.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // A second tap on the same eye masks the field again and restores the inactive drawable.
        click(password, R.id.new_pass_img_eye);
        assertTrue(newPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.select_01, shadowOf(newEye.getDrawable()).getCreatedFromResId());
        click(password, R.id.change_password);
        dialogWith("The current password is wrong");
        type(password, R.id.old_password, PASSWORD);
        click(password, R.id.change_password);
        tap(dialogWith(password.getString(R.string.password_change_success)).findViewById(R.id.img_done));
        assertTrue(password.isFinishing());
        // Logging in with the new password gives 200 and with the old one 422, which proves the
        // change reached the server.
        assertEquals(200, reply(null, "POST", "/login", "{\"login\":\"" + newEmail + "\",\"password\":\"secret2\"}").status);
        assertEquals(422, reply(null, "POST", "/login", "{\"login\":\"" + newEmail + "\",\"password\":\"" + PASSWORD + "\"}").status);
    }

    @Test
    public void aCorrectedEmailLosesItsMarkWhileThePasswordIsStillMissing() throws Exception {
        FragmentActivity main = signedInMain(client("Olga"), 2);
        drawer(main, R.string.settings);
        click(main, R.id.settings_change_mail);
        FragmentActivity email = page(FactoryFragment.ID.CHANGE_EMAIL);
        TextInputLayout emailLayout = (TextInputLayout) email.findViewById(R.id.change_email_input_layout);
        // A half-typed address fails the device check and sets the no-email error on the e-mail
        // layout.
        type(email, R.id.email, "olga@");
        click(email, R.id.change_mail);
        assertEquals(email.getString(R.string.no_email), String.valueOf(emailLayout.getError()));
        type(email, R.id.email, freshEmail());
        click(email, R.id.change_mail);
        // A valid address must clear that error, even though the missing password still blocks the
        // request.
        assertNull(emailLayout.getError());
    }

    // ---- feedback to the app and a proposed category

    @Test
    public void feedbackAndAProposedCategoryAreSent() throws Exception {
        Account a = client("Olga");
        FragmentActivity main = signedInMain(a, 2);
        drawer(main, R.string.settings);
        click(main, R.id.settings_feedback);
        FragmentActivity feedback = page(FactoryFragment.ID.USER_FEEDBACK);
        type(feedback, R.id.type, "Bug");
        click(feedback, R.id.send_feedback);
        // The comment's error lives on the TextInputLayout two parents above the EditText, so the
        // test climbs up to it.
        assertTrue(((TextInputLayout) feedback.findViewById(R.id.comment_input).getParent().getParent()).getError().length() > 0);
        type(feedback, R.id.comment_input, "Crash on start");
        click(feedback, R.id.send_feedback);
        // Feedback and category proposals show the same success string.
        tap(dialogWith(feedback.getString(R.string.proposecategory_success)).findViewById(R.id.img_done));
        assertTrue(feedback.isFinishing());

        // signed in as a master with no master profile, she is sent to the older editor; its category list's
        // last row opens the proposal screen
        signIn(a, 1);
        // Role 1 is the master role. The editor is started directly through OneFragmentActivity,
        // with no extra arguments.
        FragmentActivity edit = Host.<FragmentActivity>start(OneFragmentActivity.getIntent(Host.app(), FactoryFragment.ID.DOER_PROFILE_EDIT, null)).get();
        // Categories reach the local database in the background, so the picker is opened only once
        // that table has rows.
        Host.await(() -> !ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getDBManager().getCategoryDao().getAll().isEmpty());
        click(edit, R.id.et_category);
        String suggest = edit.getString(R.string.dialog_list_add_category);
        // The proposal row is picked by its text, because its position depends on how many
        // categories were loaded.
        shadowOf((ListView) dialogShowing(suggest).findViewById(R.id.listView)).clickFirstItemContainingText(suggest);
        FragmentActivity propose = page(FactoryFragment.ID.ADD_CATEGORY);
        click(propose, R.id.add_category_btn);
        // An empty name is refused, with the error on the layout that wraps the field.
        assertTrue(((TextInputLayout) propose.findViewById(R.id.category_name).getParent().getParent()).getError().length() > 0);
        type(propose, R.id.category_name, "Tattoo");
        click(propose, R.id.add_category_btn);
        tap(dialogWith(propose.getString(R.string.proposecategory_success)).findViewById(R.id.img_done));
        // The page's back control finishes the proposal activity.
        click(propose, R.id.client_profilel_back);
        assertTrue(propose.isFinishing());
    }

    // ---- favourites, their local copy and the search in them

    @Test
    public void favouritesAreListedStoredAndSearched() throws Exception {
        Account client = client("Olga");
        // Both doers are made favourites on the server before sign-in, so the list has to be
        // fetched from there.
        int zoya = favouriteDoer(client, "Zoya");
        int ivan = favouriteDoer(client, "Ivan");
        FragmentActivity main = signedInMain(client, 2);
        drawer(main, R.string.favorite);
        // The list shows three rows: the two favourites plus an extra row at position 0, which the
        // later click shows opens the search.
        ListView list = Host.await(() -> {
            ListView l = (ListView) main.findViewById(R.id.listview);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 3 ? l : null;
        });
        // Position 1 holds the first doer that was added, so the server's order is kept.
        assertEquals("Zoya", ((User) list.getItemAtPosition(1)).getDoerInfo().getName());
        // The list shows the names in upper case.
        Host.await(() -> Host.visibleTexts(list).containsAll(Arrays.asList("ZOYA", "IVAN")));
        SQLiteDatabase db = TrimApp.getInstance().getDatabaseManager().getReadableDatabase();
        // The list is also copied into the local favourites table under the client role.
        Host.await(() -> new UserFavoritesDao().fetchAllEntities(UserFavoritesDao.ROLE_CLIENT, db).size() == 2);
        assertTrue(UserFavoritesDao.isUserFavorite(zoya, UserFavoritesDao.ROLE_CLIENT));

        shadowOf(list).performItemClick(1);
        // A favourite's row opens that master's full profile, with the doer id passed as a long
        // extra.
        assertEquals(zoya, started(MasterFullProfileInfoActivity.class).getLongExtra("doerInfo", 0));
        shadowOf(list).performItemClick(0);
        FragmentActivity search = page(FactoryFragment.ID.SEARCH_IN_FAVORITES);
        // The search finds the lower-case fragment "zo", so matching ignores case and needs only
        // part of the name.
        type(search, R.id.et_search, "zo");
        ListView found = (ListView) search.findViewById(R.id.listview);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals(zoya, (int) ((User) found.getItemAtPosition(0)).getId());
        // The numeric id is also searchable.
        type(search, R.id.et_search, String.valueOf(ivan));
        assertEquals(ivan, (int) ((User) found.getItemAtPosition(0)).getId());
        type(search, R.id.et_search, "nobody");
        assertEquals(0, found.getAdapter().getCount());
        // When nothing matches, the list is empty and the empty-result stub is shown.
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_search_items_stub).getVisibility());
    }

    /**
     * Creates a master account, marks it as a client favourite through the clientFavorite
     * endpoint, and returns the doer's id for later checks.
     */
    private static int favouriteDoer(Account client, String name) throws Exception {
        Account doer = master(name, -40);
        http(client, "POST", "/api/v3/favorite/" + client.id + "/" + doer.id + "/clientFavorite", null);
        return doer.id;
    }

    // ---- the information pages

    @Test
    public void informationPagesLoadTheirAddresses() throws Exception {
        FragmentActivity main = signedInMain(client("Olga"), 2);
        drawer(main, R.string.settings);
        click(main, R.id.settings_about);
        FragmentActivity about = page(FactoryFragment.ID.ABOUT_APP);
        // The about page loads its HTML from the app's API base address into a WebView.
        assertEquals("https://app.example/api/v3/html/about", loaded(about, R.id.text_content));
        click(about, R.id.client_profilel_back);
        assertTrue(about.isFinishing());

        // The language page is only checked to open and to close through its back control.
        click(main, R.id.settings_language);
        FragmentActivity language = page(FactoryFragment.ID.CHANGE_LANGUAGE);
        click(language, R.id.client_profilel_back);
        assertTrue(language.isFinishing());

        click(main, R.id.settings_terms);
        FragmentActivity terms = page(FactoryFragment.ID.TERM_OF_USE);
        // The terms page loads the rules from a different host than the about page.
        assertEquals("https://live.service.example/api/v3/html/rules", loaded(terms, R.id.web_view));
        assertEquals(R.drawable.ic_back, shadowOf(((ImageView) terms.findViewById(R.id.img_back)).getDrawable()).getCreatedFromResId());

        // the drawer's terms page checks the connection first
        setOnline(false);
        // The finally block turns the connection back on, so an assertion failure does not leave
        // later tests offline.
        try {
            click(main, R.id.drawer_main_licence);
            dialogWith(main.getString(R.string.no_internet_connection));
            // While offline, nothing is loaded into the main screen's WebView.
            assertNull(loaded(main, R.id.web_view));
        } finally {
            setOnline(true);
        }
        // The drawer is opened again through settings before the online retry.
        drawer(main, R.string.settings);
        click(main, R.id.drawer_main_licence);
        // Online, the terms fragment replaces the main content area.
        Host.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content) instanceof TermsOfUseFragment);
        assertEquals("https://live.service.example/api/v3/html/rules", loaded(main, R.id.web_view));
    }

    /**
     * Returns the URL that Robolectric's WebView shadow last recorded, or null when nothing was
     * loaded.
     */
    private static String loaded(Activity activity, int webView) {
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    // ---- the roles these screens follow: a master's favourites are clients, a master's reminder is the doer one

    @Test
    public void aMastersFavouritesAreClientsAndItsReminderIsTheDoerOne() throws Exception {
        Account doer = master("Ivan", -40);
        Account client = client("Olga");
        // The favourite is made from the doer's side, through doerFavorite, before the account
        // signs in as a master.
        http(doer, "POST", "/api/v3/favorite/" + doer.id + "/" + client.id + "/doerFavorite", null);
        FragmentActivity main = signedInMain(doer, 1);
        drawer(main, R.string.favorite);
        // Two rows are expected: the extra first row plus the single client.
        ListView list = Host.await(() -> {
            ListView l = (ListView) main.findViewById(R.id.listview);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 2 ? l : null;
        });
        Host.await(() -> Host.visibleTexts(list).contains("OLGA"));
        // The local copy stores this client under the doer role only, never under the client role.
        Host.await(() -> UserFavoritesDao.isUserFavorite(client.id, UserFavoritesDao.ROLE_DOER));
        assertFalse(UserFavoritesDao.isUserFavorite(client.id, UserFavoritesDao.ROLE_CLIENT));
        shadowOf(list).performItemClick(1);
        // A client's row opens the client's profile with a userId extra, not the master profile
        // used on the client side.
        assertEquals(client.id, started(ClientFullProfileActivity.class).getLongExtra("userId", 0));

        drawer(main, R.string.settings);
        // For a master, reminders start on, so the interval row is visible.
        Host.await(() -> main.findViewById(R.id.intervalView).getVisibility() == View.VISIBLE);
        click(main, R.id.l_click_switch);
        // Turning reminders off as a master zeroes only remindRequestAsDoer. The client-side value
        // stays at 30.
        Host.await(() -> settingsOf(doer).get("remindRequestAsDoer").getAsInt() == 0);
        assertEquals(30, settingsOf(doer).get("remindRequestAsClient").getAsInt());
        Host.await(() -> PreferenceUser.getDoerNotificationInterval(main) == 0);
    }

    @Test
    public void theLocalCopyIsReplacedPerRoleAndDroppedAfterLogout() throws Exception {
        // Runs FavoritesStoreTask synchronously with run() to check how it rewrites the table
        // directly.
        SQLiteDatabase db = TrimApp.getInstance().getDatabaseManager().getWritableDatabase();
        User a = new User();
        a.setId(501);
        User b = new User();
        b.setId(502);
        // A current user is stored first. The last step shows that without one, the task stores
        // nothing.
        keyStore().saveUser(a);
        new FavoritesStoreTask(Arrays.asList(a, b), UserFavoritesDao.ROLE_CLIENT).run();
        new FavoritesStoreTask(Collections.singletonList(a), UserFavoritesDao.ROLE_DOER).run();
        // Storing for a role replaces all of that role's rows: after this run only 502 remains for
        // clients, while the doer row for 501 survives.
        new FavoritesStoreTask(Collections.singletonList(b), UserFavoritesDao.ROLE_CLIENT).run();
        assertFalse(UserFavoritesDao.isUserFavorite(501, UserFavoritesDao.ROLE_CLIENT));
        assertTrue(UserFavoritesDao.isUserFavorite(502, UserFavoritesDao.ROLE_CLIENT));
        assertTrue(UserFavoritesDao.isUserFavorite(501, UserFavoritesDao.ROLE_DOER));

        // With no stored user, running the task empties both roles instead of storing the given
        // list.
        keyStore().saveUser(null);
        new FavoritesStoreTask(Collections.singletonList(a), UserFavoritesDao.ROLE_CLIENT).run();
        assertTrue(new UserFavoritesDao().fetchAllEntities(UserFavoritesDao.ROLE_DOER, db).isEmpty());
        assertTrue(new UserFavoritesDao().fetchAllEntities(UserFavoritesDao.ROLE_CLIENT, db).isEmpty());
    }
}
