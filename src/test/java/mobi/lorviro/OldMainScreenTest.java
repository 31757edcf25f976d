/*
 * Robolectric tests cover the older host activity that the second launcher entry opens. On first
 * launch it shows the tutorial and writes countries and categories into the local SQLite database.
 * An ended session sends it back to the role choice. It also passes activity results and
 * permission answers on to the code that asked for them. The rating prompt shows only once the
 * launch counter and the stored first-launch time allow it. Gallery is a content provider
 * registered under a test authority, so a picked image resolves to a file path.
 */
package mobi.lorviro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ua.raldara.TrimApp;
import ua.raldara.trim.fragments.tutorial.TutorialFragment;
import ua.raldara.trim.fragments.tutorial.TutorialItemEndFragment;
import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.storage.dao.CategoryDao;
import ua.raldara.trim.storage.dao.CountryDao;
import ua.raldara.trim.tools.PermissionStateChangeReceiver;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.ReviewTools;
import ua.raldara.trim.tools.image.ImageUtils;
import ua.raldara.trim.tools.image.PhotoCaptureTool;

import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older host, ua.raldara.trim.activity.MainActivity, from its launcher entry. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class OldMainScreenTest {

    /** A master, signed in as the older sign-in leaves the device. */
    static void signedInMaster() throws Exception {
        // Role 1 signs the account in as a master.
        signIn(master("Max Master", 50.45), 1);
        // The older host reads sign-in from preference flags, as the login-flag check after an
        // ended session shows. Those flags are set here too.
        signedInFlags();
    }

    static String shown(FragmentActivity host) {
        // Throws a NullPointerException if content_frame holds no fragment; callers use it only
        // once a page is expected.
        return host.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getName();
    }

    /** The device's gallery app: its content provider gives a picked image's file. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/Pictures/picked.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theOlderLauncherEntryOpensTheTutorialAndStoresTheBaseData() throws Exception {
        // Index 1 of the launcher intents is the older host's entry.
        FragmentActivity host = (FragmentActivity) Host.start(Host.launcherIntents().get(1)).get();
        assertEquals(TutorialFragment.class.getName(), shown(host));
        SQLiteDatabase db = TrimApp.getInstance().getDatabaseManager().getReadableDatabase();
        // Countries and categories are written in the background, so the test waits until both
        // counts match: 2 countries and 4 categories.
        Host.await(() -> new CountryDao().fetchAllEntities(db).size() == 2 && new CategoryDao().fetchAllEntities(db).size() == 4);
        // as the older screens look a category up: by its id
        WorkCategory nails = new WorkCategory();
        // Only the id is set because the lookup uses nothing else; id 2 must read back as "Nails".
        nails.setId(2L);
        assertEquals("Nails", new CategoryDao().readEntity(nails, db).getTitle());
    }

    @Test
    public void anEndedSessionTakesTheOldHostBackToTheRoleChoice() throws Exception {
        signedInMaster();
        http(device(), "POST", "/logout", "{}");
        FragmentActivity host = Host.<FragmentActivity>startOlderHost().get();
        // the dashboard sets its pages up 0.6 s after it shows; their requests find the session ended
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Host.await(() -> shown(host).equals(TutorialItemEndFragment.class.getName()));
        // The login flag is cleared along with the switch to the role choice.
        assertFalse(PreferenceUser.getLoginFlag(host));
    }

    @Test
    public void theOldHostRelaysActivityResultsAndPermissionAnswers() throws Exception {
        signedInMaster();
        Activity host = Host.startOlderHost().get();

        // a screen's photo: the chooser, then the device's gallery with its pick
        Robolectric.buildContentProvider(Gallery.class).create("com.example.gallery");
        List<String> photos = new ArrayList<>();
        // The subscriber collects the path the photo tool emits once the host passes the gallery
        // result on.
        new PhotoCaptureTool().getUserPhoto(host).subscribe(photos::add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ImageUtils.REQUEST_GALLERY, pick.requestCode);
        // The result goes to the host, not the tool. The expected path proves the host relayed it
        // and that the tool resolved the URI through the provider.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.gallery/images/7")));
        Host.await(() -> !photos.isEmpty());
        assertEquals(Arrays.asList("/sdcard/Pictures/picked.jpg"), photos);

        // a screen's permission request, answered by the device
        List<String> answers = new ArrayList<>();
        // A local-broadcast receiver records what the host sends after a permission answer, as
        // requested permissions followed by results.
        LocalBroadcastManager.getInstance(host).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(Arrays.toString(intent.getStringArrayExtra(PermissionStateChangeReceiver.REQUESTED_PERMISSIONS))
                        + Arrays.toString(intent.getIntArrayExtra(PermissionStateChangeReceiver.PERMISSIONS_GRANTING_RESULTS)));
            }
        }, new IntentFilter(PermissionStateChangeReceiver.PERMISSION_CHANGE_NOTIFICATION_ACTION));
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        // With the permission not granted, the call returns false and raises a request; the next
        // line checks that the request was made.
        assertFalse(PermissionStateChangeReceiver.isPermissionGranted(host, "", "", "", location,
                PermissionStateChangeReceiver.LOCATION_PERMISSION_REQUEST_CODE));
        assertEquals(Arrays.asList(location), Arrays.asList(shadowOf(host).getLastRequestedPermission().requestedPermissions));
        // The answer is delivered as the system would deliver it. The host rebroadcasts it, so the
        // receiver records "[android.permission.ACCESS_FINE_LOCATION][-1]", where -1 is
        // PERMISSION_DENIED.
        host.onRequestPermissionsResult(PermissionStateChangeReceiver.LOCATION_PERMISSION_REQUEST_CODE, location,
                new int[]{PackageManager.PERMISSION_DENIED});
        Host.await(() -> !answers.isEmpty());
        assertEquals(Arrays.asList("[android.permission.ACCESS_FINE_LOCATION][-1]"), answers);
    }

    @Test
    public void theRatingPromptWaitsForItsLaunchesAndDays() throws Exception {
        signedInMaster();
        // Counters start fresh, so the first start must show no prompt.
        PreferenceUser.setRegisterFlag(Host.app(), true);
        ReviewTools.initCounters(Host.app());
        Host.startOlderHost();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // ten launches and six days later
        PreferenceUser.setCountLaunch(Host.app(), ReviewTools.STANDARD_LAUNCHES_TO_REVIEW);
        // The first launch is set six days back: the current minute count minus 6×24×60 = 8640
        // minutes.
        PreferenceUser.setFirstLaunchTimeInMinutes(Host.app(), System.currentTimeMillis() / ReviewTools.MILLISECONDS_IN_MINUTE - 6 * 24 * 60);
        Activity host = Host.startOlderHost().get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.getString(R.string.review_play_market_message), shadowOf(prompt).getMessage().toString());
        // The neutral button resets the launch count to 0 and raises the launches needed to 5.
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PreferenceUser.getCountLaunch(host));
        assertEquals(5, PreferenceUser.getNeedLaunchToReview(host));

        PreferenceUser.setCountLaunch(Host.app(), 5);
        // A first-launch time of 0 minutes puts the first launch far in the past, so 5 launches
        // are enough for the prompt to show again.
        PreferenceUser.setFirstLaunchTimeInMinutes(Host.app(), 0);
        host = Host.startOlderHost().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceUser.isAppReviewed(host));
        // the store's page, past the screens the host started itself
        Intent store = shadowOf(host).getNextStartedActivity();
        while (store.getComponent() != null) store = shadowOf(host).getNextStartedActivity();
        assertEquals("market://details?id=mobi.lorviro", store.getDataString());
    }
}
