/*
 * Walks the app from the launcher onward on a Robolectric host: the welcome tutorial, push
 * routing, the API version check, e-mail and social login, registration, role choice, the client
 * profile, logout and session expiry. Each test creates accounts on the test server, drives the
 * screens with click and type, and follows navigation by taking the next started intent from
 * started and launching it through Host. Results are checked in three places: the dialog or screen
 * shown, the role and user in keyStore, and the server's replies. The stored roles seen here are 2
 * for client, 1 for master, 0 for guest and -1 after logout. Tests that change the server address
 * or the connection restore it in finally blocks.
 */
package mobi.lorviro;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.common.api.Scope;
import com.google.gson.JsonObject;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKServiceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.lorviro.server.TrimServer;
import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.service.VersionApiCheckerService;
import pro.i_it.trim.remote.RemoteManager;
import pro.i_it.trim.remote.interfaces.IRemoteManager;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.chat.private_chat.PrivateChatActivity;
import pro.i_it.trim.ui.client.profile.edit.ClientRegistrationActivity;
import pro.i_it.trim.ui.main.activity.MainActivity;
import pro.i_it.trim.ui.masters.edit.MasterEditProfileActivity;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import pro.i_it.trim.ui.role.RoleActivity;
import pro.i_it.trim.ui.role.model.NextDataModel;
import pro.i_it.trim.ui.terms.TermsOfUseActivity;
import pro.i_it.trim.ui.update.UpdateActivity;
import pro.i_it.trim.ui.welcome.WelcomeActivity;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.network.response.notification.NotificationUser;

import static mobi.lorviro.ClientHomeTest.choose;
import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Welcome, sign-in, roles and session of the pro screens, from the launcher on. */
@RunWith(HostRunner.class)
public class SignInTest {

    /** An account with both profiles. */
    private static Account both() throws Exception {
        Account a = client("Olga");
        // Adds a doer profile to a client account, so login has to offer both main screens.
        http(a, "POST", "/api/v3/doerInfo/rest/" + a.id, "{\"name\":\"Ivan\"}");
        return a;
    }

    /**
     * Starts the tutorial from the launcher intent, taps the given button and launches the
     * AuthActivity it requested. The login and registration buttons reach the same activity with
     * different titles.
     */
    private static AuthActivity authFromTutorial(int button) throws Exception {
        WelcomeActivity welcome = Host.<WelcomeActivity>start(Host.launcherIntent()).get();
        click(welcome, button);
        return Host.<AuthActivity>start(started(AuthActivity.class)).get();
    }

    private static NextDataModel nextDataModel(Intent roleScreen) {
        // The role screen receives its two next-step intents as one parcelable, stored under the
        // model's simple class name.
        return roleScreen.getParcelableExtra(NextDataModel.class.getSimpleName());
    }

    /** Leaves nothing queued: ButterKnife re-enables clicks from the main loop. */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the tutorial leads a signed-in user straight to the main screen

    @Test
    public void tutorialLetsASignedInUserStraightThroughButKeepsAProfilelessOne() throws Exception {
        Account a = client("Olga");
        // Signed in as a client with a client profile, the tutorial forwards to the main screen
        // and finishes.
        signIn(a, 2);
        WelcomeActivity welcome = Host.<WelcomeActivity>start(Host.launcherIntent()).get();
        assertNotNull(started(MainActivity.class));
        assertTrue(welcome.isFinishing());

        // As a master, this account has no doer profile, so the tutorial stays open.
        signIn(a, 1);
        welcome = Host.<WelcomeActivity>start(Host.launcherIntent()).get();
        assertFalse(welcome.isFinishing());
    }

    // ---- a push tap

    @Test
    public void pushTapOpensTheChatOrTheOrderItNames() throws Exception {
        Account master = master("Ivan", 50.45);
        Account client = client("Olga");
        // Takes the id of the master's first service, so there is something to book.
        int serviceId = doer(master).getAsJsonArray("services").get(0).getAsJsonObject().get("id").getAsInt();
        // The order is placed for noon tomorrow, so its time is always in the future.
        int requestId = http(client, "POST", "/api/v3/request/rest", "{\"services\":[{\"id\":" + serviceId + "}],\"time\":\""
                + LocalDate.now().plusDays(1) + "T12:00:00\"}").getAsJsonObject().get("id").getAsInt();
        signIn(master, 2);

        // A tapped push arrives as extras on the launcher intent. This one carries role "client",
        // and the app switches the stored role to 1 before opening the order details.
        Intent push = Host.launcherIntent().putExtra("action", "REQUEST_CREATED")
                .putExtra("role", "client").putExtra("requestId", String.valueOf(requestId));
        WelcomeActivity welcome = Host.<WelcomeActivity>start(push).get();
        assertTrue(welcome.isFinishing());
        assertEquals(1, keyStore().getRole());
        Intent details = started(OneFragmentActivity.class);
        assertEquals(FactoryFragment.ID.DETAILS_ORDER, details.getSerializableExtra("fragmentId"));
        Bundle args = details.getBundleExtra("bundle");
        assertEquals(2, args.getInt("codeNotification"));
        // The details screen receives a NotificationUser whose id is the order's id, taken from
        // the string extra.
        assertEquals(Integer.valueOf(requestId), ((NotificationUser) args.getParcelable("notificationUser")).getId());

        // A message push opens the private chat with the sender's id and name, and its "doer" role
        // switches the stored role to 2.
        push = Host.launcherIntent().putExtra("action", "MESSAGE_CREATED")
                .putExtra("role", "doer").putExtra("fromUserId", String.valueOf(client.id)).putExtra("fromName", "Olga");
        Host.start(push);
        Intent chat = started(PrivateChatActivity.class);
        assertEquals(client.id, chat.getLongExtra("userId", 0));
        assertEquals("Olga", chat.getStringExtra("fromName"));
        assertEquals(2, keyStore().getRole());

        // an action the app does not know leaves the tutorial on the screen
        welcome = Host.<WelcomeActivity>start(Host.launcherIntent().putExtra("action", "SOMETHING_NEW")).get();
        assertFalse(welcome.isFinishing());
        // The pager is still there, so the tutorial is what the screen shows.
        assertNotNull(welcome.findViewById(R.id.pager));
    }

    // ---- API version check

    @Test
    public void versionCheckStopsWhenV3IsServedAndOpensTheUpdateScreenWhenNot() throws Exception {
        // WelcomeActivity starts the service on every start (LaunchTest)
        ServiceController<VersionApiCheckerService> served = Robolectric.buildService(VersionApiCheckerService.class).create();
        // Against the normal test server, the service stops itself once the version check passes.
        Host.await(() -> shadowOf(served.get()).isStoppedBySelf());

        // A second server that serves only a v4 API, so the check must fail.
        TrimServer newer = TrimServer.start().serveApiVersions("v4");
        ModuleManager modules = (ModuleManager) ModuleManager.getDefaultModuleManager();
        IRemoteManager original = modules.getRemoteManagers();
        String server = System.getProperty(HostRunner.SERVER_PROPERTY);
        Intent update;
        try {
            // The server property is set only while the new RemoteManager is built, then put back
            // at once. The finally block repeats the restore in case an assertion throws first.
            System.setProperty(HostRunner.SERVER_PROPERTY, newer.baseUrl());
            modules.setRemoteManager(new RemoteManager(Host.app()));
            System.setProperty(HostRunner.SERVER_PROPERTY, server);
            // A role is set first, so the test can see the failed check clear it.
            keyStore().setRole(2);
            ServiceController<VersionApiCheckerService> old = Robolectric.buildService(VersionApiCheckerService.class).create();
            update = started(UpdateActivity.class);
            // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK, so the flag
            // must be set.
            assertTrue((update.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertEquals(-1, keyStore().getRole());
            // On a version mismatch the service does not stop itself.
            assertFalse(shadowOf(old.get()).isStoppedBySelf());
        } finally {
            System.setProperty(HostRunner.SERVER_PROPERTY, server);
            // The original remote manager goes back before the other tests use it.
            modules.setRemoteManager(original);
            newer.stop();
        }
        UpdateActivity screen = Host.<UpdateActivity>start(update).get();
        click(screen, R.id.view_update_play_market);
        Intent store = shadowOf(screen).getNextStartedActivity();
        // The update button opens the store's details link for the app's package.
        assertEquals("market://details?id=mobi.lorviro", store.getDataString());
    }

    // ---- login and the role routing after it

    @Test
    public void loginOfAClientOpensTheMainScreenAndAWrongPasswordIsRefused() throws Exception {
        Account a = client("Olga");
        AuthActivity auth = authFromTutorial(R.id.tutorial_login);
        // Reached through the login button, the screen's title is the enter string.
        assertEquals(auth.getString(R.string.enter), ((TextView) auth.findViewById(R.id.activity_login_title)).getText().toString());

        type(auth, R.id.activity_login_login, a.email);
        type(auth, R.id.activity_login_password, "wrong-password");
        click(auth, R.id.activity_login_enter);
        // The server's refusal shows in a dialog, and no user is stored on the device.
        dialogWith("password:Wrong e-mail or password");
        assertNull(keyStore().getUser());

        type(auth, R.id.activity_login_password, PASSWORD);
        click(auth, R.id.activity_login_enter);
        assertNotNull(started(MainActivity.class));
        assertTrue(auth.isFinishing());
        assertEquals(2, keyStore().getRole());
        assertEquals(a.email, keyStore().getUser().getEmail());
        // The credentials now stored on the device are accepted by the server.
        assertEquals(200, reply(device(), "GET", "/api/v3/user/me", null).status);
    }

    @Test
    public void loginRoutesByTheProfilesTheAccountHas() throws Exception {
        Account none = user();
        Account both = both();
        Account doer = master("Ivan", 50.45);
        AuthActivity auth = authFromTutorial(R.id.tutorial_login);

        type(auth, R.id.activity_login_login, none.email);
        type(auth, R.id.activity_login_password, PASSWORD);
        click(auth, R.id.activity_login_enter);
        // An account with no profiles goes to the role screen, and both of its intents lead to
        // profile creation.
        NextDataModel next = nextDataModel(started(RoleActivity.class));
        assertEquals(MasterEditProfileActivity.class.getName(), next.getDoerIntent().getComponent().getClassName());
        assertEquals(ClientRegistrationActivity.class.getName(), next.getClientIntent().getComponent().getClassName());

        // The password field keeps its text between attempts, so only the login is typed again.
        type(auth, R.id.activity_login_login, both.email);
        click(auth, R.id.activity_login_enter);
        next = nextDataModel(started(RoleActivity.class));
        // With both profiles, each role goes straight to the main screen.
        assertEquals(MainActivity.class.getName(), next.getDoerIntent().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), next.getClientIntent().getComponent().getClassName());

        type(auth, R.id.activity_login_login, doer.email);
        click(auth, R.id.activity_login_enter);
        // An account with only a doer profile skips the role screen and is stored as role 1.
        assertNotNull(started(MainActivity.class));
        assertEquals(1, keyStore().getRole());

        // the e-mail is checked on the device before anything is sent
        type(auth, R.id.activity_login_login, "not-an-email");
        click(auth, R.id.activity_login_enter);
        // The address fails the device's own check, so this dialog appears without any request
        // being made.
        dialogWith(auth.getString(R.string.no_email));
    }

    // ---- registration

    @Test
    public void registrationCreatesTheAccountWithItsSettingsAndOffersBothProfiles() throws Exception {
        AuthActivity auth = authFromTutorial(R.id.tutorial_registration);
        assertEquals(auth.getString(R.string.registration), ((TextView) auth.findViewById(R.id.activity_login_title)).getText().toString());
        String email = freshEmail();
        type(auth, R.id.activity_login_login, email);
        type(auth, R.id.activity_login_password, PASSWORD);
        click(auth, R.id.activity_login_enter);

        NextDataModel next = nextDataModel(started(RoleActivity.class));
        assertEquals(MasterEditProfileActivity.class.getName(), next.getDoerIntent().getComponent().getClassName());
        assertEquals(ClientRegistrationActivity.class.getName(), next.getClientIntent().getComponent().getClassName());
        assertEquals(email, keyStore().getUser().getEmail());
        Account device = device();
        // The settings appear on the user record after registration has returned, so the test
        // polls until the record carries them.
        JsonObject me = Host.await(() -> {
            JsonObject user = http(device, "GET", "/api/v3/user/me", null).getAsJsonObject();
            return user.has("userSettings") ? user : null;
        });
        assertEquals(email, me.get("email").getAsString());
        // The new account can log in with the password it was registered with.
        assertEquals(200, reply(null, "POST", "/login", "{\"login\":\"" + email + "\",\"password\":\"" + PASSWORD + "\"}").status);

        // the same e-mail a second time: the server's 422
        click(auth, R.id.activity_login_enter);
        dialogWith("email:This e-mail is already registered");
    }

    // ---- social sign-in

    @Test
    public void socialButtonsCallTheirSdksAndAReturnedVkTokenSignsUp() throws Exception {
        AuthActivity auth = authFromTutorial(R.id.tutorial_login);
        ShadowActivity shadow = shadowOf(auth);

        click(auth, R.id.sign_in_button);
        ShadowActivity.IntentForResult google = shadow.getNextStartedActivityForResult();
        // The Google button starts its sign-in activity with request code 1.
        assertEquals(1, google.requestCode);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", google.intent.getAction());
        String serverClientId = auth.getString(R.string.server_client_id);
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestProfile().requestScopes(new Scope("email"), new Scope("https://www.googleapis.com/auth/plus.me"),
                        new Scope("profile")).requestIdToken(serverClientId).requestServerAuthCode(serverClientId, true).build();
        // The config is compared with options built the same way, using the server client id from
        // resources. Any change to the requested scopes or tokens fails here.
        assertEquals(new SignInConfiguration(auth.getPackageName(), options),
                google.intent.getBundleExtra("config").getParcelable("config"));

        click(auth, R.id.activity_login_facebook);
        ShadowActivity.IntentForResult facebook = shadow.getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());
        // Facebook's login request code is taken from the SDK's own offset table.
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), facebook.requestCode);

        click(auth, R.id.activity_login_vk);
        ShadowActivity.IntentForResult vk = shadow.getNextStartedActivityForResult();
        assertEquals(VKServiceActivity.class.getName(), vk.intent.getComponent().getClassName());
        // The VK request includes the email scope in its scope list extra.
        assertTrue(vk.intent.getStringArrayListExtra("arg2").contains("email"));

        String email = freshEmail();
        Map<String, String> token = new HashMap<>();
        token.put(VKAccessToken.ACCESS_TOKEN, "vk-token-" + email);
        token.put(VKAccessToken.USER_ID, "77");
        token.put(VKAccessToken.EMAIL, email);
        // After a logout, a made-up VK token with a user id and an e-mail is saved as the SDK's
        // current token. An OK result then makes the activity treat the VK login as complete.
        VKSdk.logout();
        VKAccessToken.tokenFromParameters(token).save();
        shadow.receiveResult(vk.intent, Activity.RESULT_OK, new Intent());
        NextDataModel next = nextDataModel(started(RoleActivity.class));
        // An account created through VK needs a client profile first.
        assertEquals(ClientRegistrationActivity.class.getName(), next.getClientIntent().getComponent().getClassName());
        assertEquals(email, keyStore().getUser().getEmail());
        assertEquals(200, reply(device(), "GET", "/api/v3/user/me", null).status);

        // VK gave no e-mail: the server's 422 becomes the app's own message
        token.remove(VKAccessToken.EMAIL);
        VKSdk.logout();
        VKAccessToken.tokenFromParameters(token).save();
        click(auth, R.id.activity_login_vk);
        // A fresh click gives a new intent, and the result is delivered on that one.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        dialogWith(auth.getString(R.string.fail_get_email));
    }

    // ---- e-mail not verified

    @Test
    public void anUnverifiedEmailIsToldAndTheLetterResent() throws Exception {
        AuthActivity auth = authFromTutorial(R.id.tutorial_login);
        // The test server reports this fixed address as unverified.
        type(auth, R.id.activity_login_login, "unverified@example.com");
        type(auth, R.id.activity_login_password, PASSWORD);
        click(auth, R.id.activity_login_enter);

        Dialog verify = dialogWith(auth.getString(R.string.email_is_not_verify));
        assertTrue(Host.visibleTexts(verify.getWindow().getDecorView()).contains("unverified@example.com"));
        // The refused password is cleared from its field.
        assertEquals("", ((EditText) auth.findViewById(R.id.activity_login_password)).getText().toString());
        assertFalse(auth.isFinishing());
        assertNull(keyStore().getUser());

        tap(verify.findViewById(R.id.tv_resend));
        // Resending shows the success text followed directly by the address.
        dialogWith(auth.getString(R.string.ssuccese_send_email) + "unverified@example.com");
    }

    @Test
    public void theUnverifiedNoticeStillResendsAfterTheDeviceTurns() throws Exception {
        click(Host.<WelcomeActivity>start(Host.launcherIntent()).get(), R.id.tutorial_login);
        ActivityController<AuthActivity> screen = Host.start(started(AuthActivity.class));
        type(screen.get(), R.id.activity_login_login, "unverified@example.com");
        type(screen.get(), R.id.activity_login_password, PASSWORD);
        click(screen.get(), R.id.activity_login_enter);
        dialogWith(screen.get().getString(R.string.email_is_not_verify));

        // recreate destroys and rebuilds the activity, as a configuration change would.
        screen.recreate();
        // The notice is shown again after the rebuild. Its resend link must still work and close
        // the dialog.
        Dialog verify = dialogWith(screen.get().getString(R.string.email_is_not_verify));
        tap(verify.findViewById(R.id.tv_resend));
        Host.await(() -> !verify.isShowing());
    }

    // ---- guest

    @Test
    public void skipEntersAsAGuest() throws Exception {
        // A client role is set beforehand, so the test can see the skip reset it to 0.
        keyStore().setRole(2);
        AuthActivity auth = authFromTutorial(R.id.tutorial_login);
        click(auth, R.id.skip_layout);
        assertNotNull(started(MainActivity.class));
        assertEquals(0, keyStore().getRole());
    }

    // ---- password recovery and the terms page

    @Test
    public void passwordRecoveryIsRequestedAndTheTermsPageOpens() throws Exception {
        Account a = user();
        AuthActivity auth = authFromTutorial(R.id.tutorial_login);
        click(auth, R.id.activity_login_recovery_password);
        Activity screen = page(FactoryFragment.ID.RESTORE_PASSWORD);

        type(screen, R.id.email, a.email);
        click(screen, R.id.send_btn);
        // A known address gets the sent message, formatted with that address.
        dialogWith(screen.getString(R.string.restore_password_sent, a.email));

        type(screen, R.id.email, freshEmail());
        click(screen, R.id.send_btn);
        // An unknown address gets the server's own message.
        dialogWith("No account has this e-mail");

        click(auth, R.id.activity_login_change_mod);
        click(auth, R.id.activity_login_license_layout);
        TermsOfUseActivity terms = Host.<TermsOfUseActivity>start(started(TermsOfUseActivity.class)).get();
        // The terms activity loads the rules page into its WebView.
        assertEquals("https://live.service.example/api/v3/html/rules",
                shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Offline, the terms activity still opens, but it shows the no-connection dialog and loads
        // nothing. The finally block turns the connection back on.
        setOnline(false);
        try {
            click(auth, R.id.activity_login_license_layout);
            terms = Host.<TermsOfUseActivity>start(started(TermsOfUseActivity.class)).get();
            dialogWith(terms.getString(R.string.no_internet_connection));
            assertNull(shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
        } finally {
            setOnline(true);
        }
    }

    // ---- role choice

    @Test
    public void roleChoiceStoresTheRoleAndOpensItsScreen() throws Exception {
        // A user with no profiles is signed in through the screens, to reach the role choice.
        signInOnScreen(user());
        RoleActivity role = Host.<RoleActivity>start(started(RoleActivity.class)).get();
        // Each role button stores its role and starts its profile screen: the doer choice stores 1
        // and the client choice stores 2.
        click(role, R.id.r_doer);
        assertNotNull(started(MasterEditProfileActivity.class));
        assertEquals(1, keyStore().getRole());
        click(role, R.id.r_client);
        assertNotNull(started(ClientRegistrationActivity.class));
        assertEquals(2, keyStore().getRole());
    }

    // ---- client profile

    @Test
    @Config(shadows = Host.DeviceGeocoder.class)
    public void clientProfileIsCreatedWithTheCityAndTermsAndThenEdited() throws Exception {
        Account a = user();
        signInOnScreen(a);
        RoleActivity role = Host.<RoleActivity>start(started(RoleActivity.class)).get();
        click(role, R.id.r_client);
        ClientRegistrationActivity screen = Host.<ClientRegistrationActivity>start(started(ClientRegistrationActivity.class)).get();

        type(screen, R.id.name, "Olga");
        // The city picker is started for a result. The test runs it, chooses a city, and hands
        // that result back to the profile screen.
        click(screen, R.id.location);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        Activity cities = Host.start(pick.intent).get();
        choose(cities, "Kyiv", "Kyiv, Ukraine");
        shadowOf(screen).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // The location is shown with the country first, and the phone field is filled in once the
        // city has been set.
        Host.await(() -> "Ukraine, Kyiv".equals(((TextView) screen.findViewById(R.id.location)).getText().toString()));
        Host.await(() -> ((TextView) screen.findViewById(R.id.phone)).getText().toString().contains("380"));
        type(screen, R.id.phone, "380501234567");
        // Storage permission is granted up front, so choosing the gallery does not ask for it.
        shadowOf((Application) Host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(screen, R.id.avatar);
        // Item 1 of the avatar dialog opens the gallery for a result with request code 112.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(112, gallery.requestCode);
        File picture = new File(Host.app().getCacheDir(), "avatar.png");
        // A 60 by 60 PNG is written to the cache directory and returned as the picked picture.
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        CheckBox terms = (CheckBox) screen.findViewById(R.id.activity_login_licence_check);
        // The terms checkbox is shown for a new profile. The done button appears only while the
        // box is checked, and unchecking it hides the button again.
        assertEquals(View.VISIBLE, ((View) terms.getParent()).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.l_done).getVisibility());
        terms.setChecked(true);
        terms.setChecked(false);
        assertEquals(View.GONE, screen.findViewById(R.id.l_done).getVisibility());
        terms.setChecked(true);
        click(screen, R.id.l_done);

        assertNotNull(started(MainActivity.class));
        assertEquals(2, keyStore().getRole());
        JsonObject client = http(a, "GET", "/api/v3/clientInfo/rest/" + a.id, null).getAsJsonObject();
        assertEquals("Olga", client.get("name").getAsString());
        assertEquals("Kyiv", client.get("cityText").getAsString());
        // The stored latitude is the one the geocoder shadow gave for the chosen city, compared
        // within 1e-9.
        assertEquals(50.4501, client.get("lat").getAsDouble(), 1e-9);
        // The uploaded avatar can be fetched from the server at its photo path.
        assertEquals(200, reply(null, "GET", client.get("photo").getAsString(), null).status);
        assertTrue(http(a, "GET", "/api/v3/user/me", null).getAsJsonObject().get("isTermsAccepted").getAsBoolean());

        // editing: an empty name is refused, a new one is saved and the screen closes
        ClientRegistrationActivity edit = Host.<ClientRegistrationActivity>start(ClientRegistrationActivity.getStartIntent(Host.app())).get();
        // The edit screen loads the saved name in the background, so the test waits for it.
        Host.await(() -> "Olga".equals(((TextView) edit.findViewById(R.id.name)).getText().toString()));
        // A single space counts as an empty name, so the name is trimmed before it is checked.
        type(edit, R.id.name, " ");
        click(edit, R.id.l_done);
        dialogWith(edit.getString(R.string.name_must_be_not_empty));
        type(edit, R.id.name, "Olha");
        click(edit, R.id.l_done);
        Host.await(edit::isFinishing);
        assertEquals("Olha", http(a, "GET", "/api/v3/clientInfo/rest/" + a.id, null).getAsJsonObject().get("name").getAsString());
    }

    // ---- logout

    @Test
    public void logoutAsksFirstThenEndsTheSessionOnBothSides() throws Exception {
        FragmentActivity main = signedInMain(master("Ivan", 50.45), 1);
        Account device = device();
        click(main, R.id.drawer_main_exit_layout);
        // Cancelling the confirmation keeps the master role stored.
        tap(dialogWith("Log out?").findViewById(R.id.img_cancel));
        assertEquals(1, keyStore().getRole());

        click(main, R.id.drawer_main_exit_layout);
        tap(dialogWith("Log out?").findViewById(R.id.img_done));
        assertNotNull(started(AuthActivity.class));
        assertEquals(-1, keyStore().getRole());
        // The session also ends on the server, so the old device credentials get 401.
        Host.await(() -> reply(device, "GET", "/api/v3/user/me", null).status == 401);
    }

    // ---- session expiry

    @Test
    public void a401FromEitherClientEndsTheSession() throws Exception {
        signIn(master("Ivan", 50.45), 1);
        // The session is ended on the server only. The push tap then makes a request that gets
        // 401, and that sends the user to login and resets the role.
        reply(device(), "POST", "/logout", "{}");
        Host.start(Host.launcherIntent().putExtra("action", "REQUEST_CREATED").putExtra("requestId", "1"));
        assertNotNull(started(AuthActivity.class));
        assertEquals(-1, keyStore().getRole());

        // The same check through the main screen: the role is put back and the started-activity
        // queue cleared, so started sees only the new launches.
        keyStore().setRole(1);
        shadowOf((Application) Host.app()).clearNextStartedActivities();
        Host.start(Host.launcherIntent());
        Host.start(started(MainActivity.class));
        assertNotNull(started(AuthActivity.class));
        assertEquals(-1, keyStore().getRole());
    }

    // ---- error dialogs

    @Test
    public void aLoginWithoutAConnectionIsToldThereIsNone() throws Exception {
        AuthActivity auth = authFromTutorial(R.id.tutorial_login);
        // Offline, login shows the no-connection dialog. The finally block turns the connection
        // back on for later tests.
        setOnline(false);
        try {
            type(auth, R.id.activity_login_login, freshEmail());
            type(auth, R.id.activity_login_password, PASSWORD);
            click(auth, R.id.activity_login_enter);
            dialogWith(auth.getString(R.string.no_internet_connection));
        } finally {
            setOnline(true);
        }
    }
}
