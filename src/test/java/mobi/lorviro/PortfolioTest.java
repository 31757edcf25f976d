/*
 * Robolectric tests of a master's portfolio across the newer gallery screens and the older
 * portfolio tab, album review, full-screen and picker screens. Each test first builds the
 * portfolio on the server through the HTTP helpers (folder, photo, portfolio), then drives the
 * app's views and checks both the server's portfolio and the local Cupboard store. The private
 * helpers share one pattern: idle the main looper so posted work and dialogs appear, click a view
 * or a dialog row, then take the started intent or the result request by its request code. Chooser
 * rows and request codes (112 for the device gallery, 111 for the camera, 2000 for the picker)
 * come from what the app is seen to start.
 */
package mobi.lorviro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import nl.qbusict.cupboard.CupboardFactory;

import org.robolectric.Robolectric;

import pro.i_it.trim.ui.gallery.add_folder.AddFolderGalleryActivity;
import pro.i_it.trim.ui.gallery.fullphoto.FullPortfolioPhotoActivity;
import pro.i_it.trim.ui.gallery.grid_gallery.GridGalleryActivity;
import pro.i_it.trim.ui.subscribe.premium.SubscribePremiumActivity;
import ua.raldara.TrimApp;
import ua.raldara.trim.adapters.gallery.UserGalleryListFolder;
import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.fragments.doer.DoerProfileFragment;
import ua.raldara.trim.fullscreengallery.FullScreenGalleryActivity;
import ua.raldara.trim.gallery.UserGalleryActivity;
import ua.raldara.trim.galleryalbumreview.GalleryAlbumReviewActivity;
import ua.raldara.trim.galleryedit.UserGalleryCreateAndEditAlbumActivity;
import ua.raldara.trim.models.portfolio.PortfolioFolder;
import ua.raldara.trim.service.upload.ImageUploadingService;

import static mobi.lorviro.Host.click;
import static mobi.lorviro.Host.picture;
import static mobi.lorviro.Host.withText;
import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Portfolio and galleries: the grids, folders, full photos, the older gallery screens and the uploads. */
@RunWith(HostRunner.class)
public class PortfolioTest {

    // ---- the stand-in: a master's portfolio

    private static int folder(Account master, String name) throws Exception {
        // Creates a folder for the master through the portfolio folder endpoint, sending the name
        // inside a JSON body, and returns the numeric "id" the server replies with. Tests pass
        // that id to photo(...) to file a photo inside the folder; 0 is used elsewhere for a loose
        // photo.
        return http(master, "POST", "/api/v3/doerInfo/" + master.id + "/portfolio/folder", "{\"name\":\"" + name + "\"}")
                .getAsJsonObject().get("id").getAsInt();
    }

    /**
     * Fetches the master's whole portfolio as a JSON array holding both folders and photos; tests
     * read it after a UI action to see what the server now keeps.
     */
    private static JsonArray portfolio(Account master) throws Exception {
        return http(master, "GET", "/api/v3/doerInfo/" + master.id + "/portfolio", null).getAsJsonArray();
    }

    /**
     * Counts the array's entries whose "type" string equals the given type, e.g.
     * [{"type":"folder"},{"type":"photo"},{"type":"photo"}] with "photo" gives 2. An entry without
     * "type" would throw on getAsString, so each item is expected to carry one.
     */
    private static int count(JsonArray items, String type) {
        int n = 0;
        for (JsonElement e : items) if (type.equals(e.getAsJsonObject().get("type").getAsString())) n++;
        return n;
    }

    // ---- the device

    /** The main screen of a signed-in master, on its Gallery page. */
    private static FragmentActivity gallery(Account master) throws Exception {
        // Signs the master in on the main screen, switches the drawer to the Gallery page, and
        // returns only after the image grid view exists, so callers can read grid(main) straight
        // away.
        FragmentActivity main = signedInMain(master, 1);
        drawer(main, R.string.gallery);
        Host.await(() -> main.findViewById(R.id.view_grid_image_recycle));
        return main;
    }

    /**
     * Looks the grid up again on each call rather than holding it, so a grid rebuilt after a
     * drawer switch is still found.
     */
    private static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.view_grid_image_recycle);
    }

    /** The grid's add button, then one of its chooser's items. */
    private static void add(Activity activity, int item) {
        // Storage permission is granted before the tap so the chooser is not stopped by a
        // permission request; the looper is idled before the click and again after it so the alert
        // dialog is actually showing when clickOnItem reads the latest one. In these tests item 1
        // leads to the device gallery (request 112) and item 2 to the folder screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.view_client_full_profile_info_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The screen the app started last with that request code, once it is started. */
    private static ShadowActivity.IntentForResult forResult(Activity activity, int requestCode) throws Exception {
        // Drains the activity's queue of started-for-result entries and returns the first with the
        // wanted request code; entries with other codes are taken off the queue and lost. When the
        // queue runs out without a match the lambda yields null, so Host.await keeps trying until
        // the app has started it.
        return Host.await(() -> {
            for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                if (r.requestCode == requestCode) return r;
            }
            return null;
        });
    }

    // ---- the screens

    @Test
    public void ownPortfolioFromTheDrawerShowsFoldersAndTakesAPhoto() throws Exception {
        // The master gets one folder holding one photo plus one loose photo (folder id 0), so the
        // top level of the grid shows two tiles: the folder and the loose photo.
        Account ivan = master("Ivan", -40);
        int weddings = folder(ivan, "Weddings");
        photo(ivan, weddings);
        photo(ivan, 0);

        Activity main = gallery(ivan);
        RecyclerView grid = grid(main);
        View root = main.getWindow().getDecorView();
        Host.await(() -> withText(root, "Weddings"));
        // Two tiles at the top level: the Weddings folder and the loose photo.
        assertEquals(2, grid.getAdapter().getItemCount());
        click(withText(root, "Weddings"));
        // Inside the folder only its single photo is listed; the back button then restores the two
        // top-level tiles.
        assertEquals(1, grid.getAdapter().getItemCount());
        main.findViewById(R.id.view_client_full_profile_info_back).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());

        // Chooser item 1 goes to the device gallery; the test answers request 112 with a file Uri,
        // as the gallery app would, and the upload then adds a third tile (folder plus two loose
        // photos) and a third photo on the server.
        add(main, 1);
        ShadowActivity.IntentForResult pick = forResult(main, 112);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        Host.await(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(3, count(portfolio(ivan), "photo"));
    }

    @Test
    public void anotherMastersPortfolioOpensFromTheirProfileToLookAt() throws Exception {
        // One folder with one photo and two loose photos: the profile's horizontal strip and the
        // grid both show three entries, one folder and two photos.
        Account petro = master("Petro", -40);
        int hats = folder(petro, "Hats");
        photo(petro, hats);
        photo(petro, 0);
        photo(petro, 0);

        // Phone-state permission is granted before the client signs in; the sign-in and profile
        // path here run with it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        signIn(client("Ann"), 2);
        Activity profile = profileOf(petro);
        // Waits both for the "look all" link and for the strip to hold all three entries, so the
        // click happens once the portfolio has loaded.
        View lookAll = Host.await(() -> {
            View v = profile.findViewById(R.id.view_master_gallery_horizontal_look_all);
            return v != null && ((RecyclerView) profile.findViewById(R.id.view_master_gallery_horizontal_recycle)).getAdapter().getItemCount() == 3 ? v : null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        lookAll.performClick();
        Intent open = started(GridGalleryActivity.class);
        assertEquals(petro.id, open.getIntExtra("userId", 0));
        Activity gallery = Host.start(open).get();
        RecyclerView grid = grid(gallery);
        Host.await(() -> grid.getAdapter().getItemCount() == 3);
        // On another master's gallery the edit/add button is INVISIBLE, so the visitor cannot add
        // to it.
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.view_client_full_profile_info_edit).getVisibility());

        // a photo opens full screen, without delete
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent full = started(FullPortfolioPhotoActivity.class);
        assertFalse(full.getBooleanExtra(FullPortfolioPhotoActivity.IS_CAN_EDIT, true));
        // Grid position 2 is the second loose photo; the full-screen position is 1 because it
        // counts photos only, after the one folder tile (2 - 1 = 1). The title "2/2" is that index
        // plus one over the two photos.
        assertEquals(1, full.getIntExtra(FullPortfolioPhotoActivity.KEY_PHOTOS_POSITION, -1));
        Activity photo = Host.start(full).get();
        assertEquals("2/2", ((Toolbar) photo.findViewById(R.id.toolbar)).getTitle().toString());
        assertFalse(((Toolbar) photo.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_delete_photo).isVisible());
    }

    @Test
    public void folderIsCreatedWithACoverThenRenamedAndDeleted() throws Exception {
        Account ivan = master("Ivan", -40);
        int weddings = folder(ivan, "Weddings");
        photo(ivan, weddings);
        Activity main = gallery(ivan);
        View root = main.getWindow().getDecorView();
        Host.await(() -> withText(root, "Weddings"));

        // Chooser item 2 opens the folder screen; tapping its button with no name yet brings up
        // the empty-title error dialog instead of saving.
        add(main, 2);
        Activity screen = Host.start(started(AddFolderGalleryActivity.class)).get();
        View button = screen.findViewById(R.id.view_gallery_add_folder_button);
        button.performClick();
        dialogWith(screen.getString(R.string.error_empty_album_title));
        ((EditText) screen.findViewById(R.id.view_gallery_add_folder_name)).setText("Portraits");
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.view_gallery_add_folder_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cover chooser's item 1 is the device gallery, answered on request 112 like the
        // grid's add; the looper is idled afterwards so the picked cover is in place before the
        // save is tapped.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = forResult(screen, 112);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        shadowOf(Looper.getMainLooper()).idle();
        button.performClick();
        Host.await(screen::isFinishing);
        JsonObject portraits = null;
        // Scans the whole portfolio for the entry whose JSON mentions "Portraits"; its "url"
        // starting with /media/ shows the cover was uploaded and stored by the server.
        for (JsonElement e : portfolio(ivan)) if (e.toString().contains("\"Portraits\"")) portraits = e.getAsJsonObject();
        assertTrue(portraits.get("url").getAsString().startsWith("/media/"));

        // the open folder is edited: renamed, then deleted with its photo
        click(withText(root, "Weddings"));
        // With the Weddings folder open, the same chooser item opens the folder screen in edit
        // mode, filled with that folder's name.
        add(main, 2);
        Activity editor = Host.start(started(AddFolderGalleryActivity.class)).get();
        EditText name = (EditText) editor.findViewById(R.id.view_gallery_add_folder_name);
        assertEquals("Weddings", name.getText().toString());
        name.setText("Wedding day");
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.view_gallery_add_folder_button).performClick();
        Host.await(editor::isFinishing);
        // After the rename the server still holds two folders and one of them carries the new
        // name, so the rename did not create a new folder.
        Host.await(() -> count(portfolio(ivan), "folder") == 2 && portfolio(ivan).toString().contains("Wedding day"));

        add(main, 2);
        Activity remover = Host.start(started(AddFolderGalleryActivity.class)).get();
        remover.findViewById(R.id.view_gallery_add_folder_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete button asks for confirmation; img_done is the confirming view of that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_done).performClick();
        // One folder is left and no photo at all: deleting the folder also removed the photo it
        // held.
        Host.await(() -> count(portfolio(ivan), "folder") == 1 && count(portfolio(ivan), "photo") == 0);
    }

    @Test
    public void aPhotoFullScreenPagesAndIsDeleted() throws Exception {
        Account ivan = master("Ivan", -40);
        photo(ivan, 0);
        int second = photo(ivan, 0);
        Activity main = gallery(ivan);
        RecyclerView grid = grid(main);
        Host.await(() -> grid.getAdapter().getItemCount() == 2);
        // Position 1 is the second of the two loose photos; the owner's own gallery opens it with
        // editing allowed.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = started(FullPortfolioPhotoActivity.class);
        assertTrue(open.getBooleanExtra(FullPortfolioPhotoActivity.IS_CAN_EDIT, false));

        Activity full = Host.start(open).get();
        Toolbar toolbar = (Toolbar) full.findViewById(R.id.toolbar);
        assertEquals("2/2", toolbar.getTitle().toString());
        ((ViewPager) full.findViewById(R.id.activity_full_portfolio_image)).setCurrentItem(0);
        // Paging back to the first photo updates the title to "1/2", so delete now targets that
        // first photo rather than the one tapped.
        assertEquals("1/2", toolbar.getTitle().toString());
        assertTrue(toolbar.getMenu().findItem(R.id.action_delete_photo).isVisible());

        shadowOf(full).clickMenuItem(R.id.action_delete_photo);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_done).performClick();
        Host.await(full::isFinishing);
        JsonArray left = portfolio(ivan);
        assertEquals(1, left.size());
        // The survivor is the second photo, which proves the deleted one was the page on screen,
        // not the tile that opened the screen.
        assertEquals(second, left.get(0).getAsJsonObject().get("id").getAsInt());
    }

    // ---- the rules they rest on

    @Test
    public void aMasterWhoIsNotProfessionalStopsAtFourPhotosAndFourAlbums() throws Exception {
        Account ivan = master("Ivan", -40);
        // Three albums, each with one photo, and one loose photo: four photos and three albums, so
        // the grid shows four tiles (three folders and one photo).
        for (int i = 0; i < 3; i++) photo(ivan, folder(ivan, "Album " + i));
        photo(ivan, 0);
        FragmentActivity main = gallery(ivan);
        Host.await(() -> grid(main).getAdapter().getItemCount() == 4);

        // three albums: a fourth may be made; four photos: a fifth is refused, and the refusal leads to the premium offer
        add(main, 2);
        // With three albums the chooser's album item still opens the folder screen; a fourth is
        // allowed.
        started(AddFolderGalleryActivity.class);
        // The limit message is formatted with 4, and the same text is expected for both refusals
        // below, for the fifth photo and for the fifth album.
        String limit = main.getString(R.string.limit_folder, 4);
        add(main, 1);
        Profiles.tap(dialogWith(limit).findViewById(R.id.dialog_feedback_confirmation_agree));
        started(SubscribePremiumActivity.class);

        // a fourth album: a fifth is refused too; the refusal's Premium button leads to the offer
        folder(ivan, "Album 3");
        // Switching away to Settings and back to Gallery reloads the grid, which then shows the
        // fourth album created on the server: five tiles.
        drawer(main, R.string.settings);
        drawer(main, R.string.gallery);
        Host.await(() -> grid(main).getAdapter().getItemCount() == 5);
        add(main, 2);
        // For the album refusal the premium path is the dialog's "Premium" button, found by its
        // text, rather than the agree button used for the photo refusal.
        Profiles.click(dialogWith(limit).getWindow().getDecorView(), "Premium");
        started(SubscribePremiumActivity.class);
    }

    @Test
    public void olderPortfolioTabKeepsTheServersPortfolioAndOpensItsScreens() throws Exception {
        Account ivan = master("Ivan", -40);
        int weddings = folder(ivan, "Weddings");
        photo(ivan, weddings);
        int loose = photo(ivan, 0);
        Activity host = tab(ivan);
        RecyclerView list = (RecyclerView) host.findViewById(R.id.portfolio_list);
        Host.await(() -> list.getChildCount() == 3);
        // The local store holds both photos, including the one inside the folder, and the one
        // folder; the list's third child is its add tile at position 0.
        assertEquals(2, rows(UserGalleryListItem.class));
        assertEquals(1, rows(UserGalleryListFolder.class));

        tap(list, 1);
        Intent album = started(GalleryAlbumReviewActivity.class);
        PortfolioFolder folder = (PortfolioFolder) album.getSerializableExtra("portfolioFolder");
        assertEquals(weddings, folder.getId().intValue());
        assertEquals("Weddings", folder.getFolderName());

        tap(list, 2);
        Intent full = started(FullScreenGalleryActivity.class);
        // Position 2 is the loose photo; it opens at index 0 of the list passed in "photo
        // gallery", whose first entry is that loose photo, so the folder's photo is not part of
        // it.
        assertEquals(0, full.getIntExtra("photo_position", -1));
        assertEquals(loose, ((java.util.List<UserGalleryListItem>) full.getSerializableExtra("photo gallery")).get(0).getId().intValue());

        sheetRow(host, list, R.id.dialog_add_portfolio_folder);
        started(UserGalleryCreateAndEditAlbumActivity.class);

        // the camera is asked to write where the tab will look for the shot
        Host.LegacyMediaStore media = Host.camera();
        sheetRow(host, list, R.id.dialog_add_portfolio_camera);
        ShadowActivity.IntentForResult shot = forResult(host, 111);
        // Host.camera() is set up before the row is tapped; the camera intent on request 111 must
        // name the media Uri as EXTRA_OUTPUT, and the file path behind it is a .jpg, which is
        // where the tab later reads the shot.
        assertEquals(Uri.parse("content://media/external/images/media/1"), shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertTrue(media.path.endsWith(".jpg"));
    }

    @Test
    public void olderPortfolioTabShownAgainTakesAPhotoChangedOnTheServer() throws Exception {
        Account ivan = master("Ivan", -40);
        // This photo is changed on the server after the first tab has loaded and cached it.
        int changed = photo(ivan, 0);
        Activity first = tab(ivan);
        RecyclerView firstList = (RecyclerView) first.findViewById(R.id.portfolio_list);
        Host.await(() -> firstList.getChildCount() == 2 && rows(UserGalleryListItem.class) == 1);

        // meanwhile, on another device, the photo gets a new picture and a second photo is added
        String part = "--XyZ\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"Photo.png\"\r\n"
                + "Content-Type: image/png\r\n\r\nJPEG2\r\n--XyZ--\r\n";
        // Sends a multipart PATCH with a single "photo" part, split by the XyZ boundary, as
        // another device would; status 200 means the server took the new picture.
        Reply patched = call(ivan, "PATCH", "/api/v3/doerInfo/" + ivan.id + "/portfolio/" + changed,
                "multipart/form-data; boundary=XyZ", part.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(200, patched.status);
        // The server's "image" value is a path; the app is expected to show it prefixed with the
        // server address from the runner's system property.
        String picture = patched.json().getAsJsonObject().get("image").getAsString();
        photo(ivan, 0);

        Activity host = tab(ivan);
        RecyclerView list = (RecyclerView) host.findViewById(R.id.portfolio_list);
        Host.await(() -> list.getChildCount() == 3);
        tap(list, 1);
        UserGalleryListItem shown = null;
        for (UserGalleryListItem item : (List<UserGalleryListItem>) started(FullScreenGalleryActivity.class).getSerializableExtra("photo gallery")) {
            if (item.getId() == changed) shown = item;
        }
        // The second tab passes the changed photo with the new picture path, so reopening the tab
        // refreshed the locally stored row instead of keeping the first load's path.
        assertEquals(System.getProperty(HostRunner.SERVER_PROPERTY) + picture, shown.getImagePath());
    }

    @Test
    public void olderAlbumTakesACameraShotThroughTheUploadServiceAndDeletesSelectedPhotos() throws Exception {
        Account ivan = master("Ivan", -40);
        int weddings = folder(ivan, "Weddings");
        photo(ivan, weddings);
        Activity album = album(ivan);
        RecyclerView list = (RecyclerView) album.findViewById(R.id.grid_list_view);

        // the camera, then the upload service with the shot
        cameraShot(album, list);
        // Of the services the app started, the last ImageUploadingService intent must target the
        // open album's folder id.
        Intent upload = startedService(ImageUploadingService.class);
        assertEquals(weddings, upload.getIntExtra(ImageUploadingService.FOLDER_TO_UPLOAD_ID, 0));
        // Robolectric only records startService calls, so the test builds and runs the service
        // itself with that same intent.
        Robolectric.buildService(ImageUploadingService.class, upload).create().startCommand(0, 1);
        Host.await(() -> count(portfolio(ivan), "photo") == 2);
        // Add tile plus two photos, both stored locally as finished (not uploading), and no row
        // still showing its uploading mark.
        Host.await(() -> list.getChildCount() == 3 && stored(false) == 2 && uploadingMarks(list) == 0);

        // two photos selected and deleted
        View first = clickable(list.findViewHolderForAdapterPosition(1).itemView);
        // A long click on the first photo starts selection mode; a normal tap on the second adds
        // it, and the bottom menu appears once photos are selected.
        first.performLongClick();
        tap(list, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, album.findViewById(R.id.bottom_menu_block).getVisibility());
        album.findViewById(R.id.done_selection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) ((AppCompatActivity) album).getSupportFragmentManager().findFragmentByTag("ConfirmationDialog"))
                .getDialog().findViewById(R.id.img_done).performClick();
        // Both selected photos, the folder's original one and the new shot, are gone from the
        // server; the local rows go too and the empty-album block shows.
        Host.await(() -> count(portfolio(ivan), "photo") == 0);
        Host.await(() -> rows(UserGalleryListItem.class) == 0
                && album.findViewById(R.id.is_empty_photo_block).getVisibility() == View.VISIBLE);
    }

    @Test
    public void olderAlbumIsCreatedWithACameraCover() throws Exception {
        Account ivan = master("Ivan", -40);
        Activity host = tab(ivan);
        // A master with no portfolio sees the stub, whose add button opens the same bottom sheet
        // the add tile does.
        Host.await(() -> host.findViewById(R.id.portfolio_stub).getVisibility() == View.VISIBLE);
        host.findViewById(R.id.btn_add_gallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sheet(host)
                .getDialog().findViewById(R.id.dialog_add_portfolio_folder).performClick();
        Activity create = Host.start(started(UserGalleryCreateAndEditAlbumActivity.class)).get();

        create.findViewById(R.id.enter).performClick();
        // Tapping save with an empty name sets the no_empty error on the name's TextInputLayout
        // instead of creating an album.
        assertEquals(create.getString(R.string.no_empty), ((TextInputLayout) create.findViewById(R.id.hint_name_album)).getError().toString());

        ((EditText) create.findViewById(R.id.name_album)).setText("Portraits");
        coverShot(create);
        shadowOf(Looper.getMainLooper()).idle();
        create.findViewById(R.id.enter).performClick();
        Host.await(create::isFinishing);
        // The new album is the portfolio's only entry, so index 0 is it; its /media/ url shows the
        // camera cover was uploaded.
        JsonObject portraits = portfolio(ivan).get(0).getAsJsonObject();
        assertEquals("Portraits", portraits.get("name").getAsString());
        assertTrue(portraits.get("url").getAsString().startsWith("/media/"));
        assertEquals(1, rows(UserGalleryListFolder.class));
    }

    @Test
    public void olderFullScreenCountsPagesAndDeletesThePhotoShown() throws Exception {
        Account ivan = master("Ivan", -40);
        photo(ivan, 0);
        photo(ivan, 0);
        Activity host = tab(ivan);
        RecyclerView list = (RecyclerView) host.findViewById(R.id.portfolio_list);
        Host.await(() -> list.getChildCount() == 3);
        tap(list, 2);
        Activity full = Host.start(started(FullScreenGalleryActivity.class)).get();
        View bar = ((AppCompatActivity) full).getSupportActionBar().getCustomView();
        TextView counter = (TextView) bar.findViewById(R.id.tv_counter);
        // Position 2 is the second of two loose photos, so the custom action bar's counter starts
        // at "2/2" and reads "1/2" after paging to index 0.
        assertEquals("2/2", counter.getText().toString());
        ViewPager pager = (ViewPager) full.findViewById(R.id.view_pager);
        pager.setCurrentItem(0);
        assertEquals("1/2", counter.getText().toString());

        // The id of the first photo in the list passed to the screen, the one now on screen after
        // paging back.
        int shown = ((java.util.List<UserGalleryListItem>) full.getIntent().getSerializableExtra("photo gallery")).get(0).getId();
        bar.findViewById(R.id.img_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) ((AppCompatActivity) full).getSupportFragmentManager().findFragmentByTag("ConfirmationDialog"))
                .getDialog().findViewById(R.id.img_done).performClick();
        Host.await(full::isFinishing);
        JsonArray left = portfolio(ivan);
        assertEquals(1, left.size());
        // The photo left on the server is not the one shown, so delete removed the page on screen;
        // the local store keeps one row.
        assertTrue(left.get(0).getAsJsonObject().get("id").getAsInt() != shown);
        assertEquals(1, rows(UserGalleryListItem.class));
    }

    @Test
    public void olderImagePickerShowsThePortfolioAndUploadsAPhotoFromTheDevice() throws Exception {
        Account ivan = master("Ivan", -40);
        for (int i = 0; i < 39; i++) photo(ivan, 0);
        Activity host = tab(ivan);
        RecyclerView list = (RecyclerView) host.findViewById(R.id.portfolio_list);
        // Thirty-nine photos fill the local store; the list's adapter holds one more item, the add
        // tile, so 40.
        Host.await(() -> rows(UserGalleryListItem.class) == 39 && list.getAdapter().getItemCount() == 40);

        // without the storage permission the tab says so
        sheetRow(host, list, R.id.dialog_add_portfolio_gallery);
        // Before storage permission is granted, the gallery row shows the permission error dialog
        // instead of opening the picker.
        dialogWith(host.getString(R.string.permission_not_granted_error_msg));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        sheetRow(host, list, R.id.dialog_add_portfolio_gallery);
        ShadowActivity.IntentForResult open = forResult(host, 2000);
        // The picker is started for result 2000 and told how many photos the portfolio already
        // presents, 39.
        assertEquals(39, open.intent.getIntExtra("presented_items_count", -1));

        Activity picker = Host.start(open.intent).get();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.grid_list_view);
        Host.await(() -> grid.getAdapter().getItemCount() == 39);
        pickFromTheDevice(picker, picture());
        Host.await(() -> grid.getAdapter().getItemCount() == 40);
        assertEquals(40, count(portfolio(ivan), "photo"));
        // One device photo uploads and joins the picker's grid: 40 items there and 40 photos on
        // the server, with the counter reading "40/40".
        assertEquals("40/40", ((TextView) picker.findViewById(R.id.selection_counter)).getText().toString());

        // the forty-first is refused and not selected
        pickFromTheDevice(picker, picture());
        dialogWith(picker.getString(R.string.portfolio_restriction_max_images));
        // At forty photos the next pick shows the max-images dialog, and the counter stays at
        // "40/40", so nothing new was selected.
        assertEquals("40/40", ((TextView) picker.findViewById(R.id.selection_counter)).getText().toString());

        picker.findViewById(R.id.done_selection).performClick();
        assertEquals(UserGalleryActivity.IMAGE_SELECTION_RESULT_OK, shadowOf(picker).getResultCode());
        List<?> selected = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra(UserGalleryActivity.IMAGE_SELECTION_DATA);
        // The result holds only the one photo picked in this session, not the 39 already in the
        // portfolio.
        assertEquals(1, selected.size());
    }

    /** The picker's add button, its gallery row, and the device's gallery answering with the file. */
    private static void pickFromTheDevice(Activity picker, File file) throws Exception {
        // The picker's add button opens a chooser whose item 1 is the device gallery; the file
        // comes back on request 112 as a file Uri.
        picker.findViewById(R.id.master_gallery_add_photos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = forResult(picker, 112);
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void olderPortfolioStopsAtFourAlbumsAndFortyPhotos() throws Exception {
        Account ivan = master("Ivan", -40);
        // Four albums and forty loose photos; the adapter shows 45 items: 4 albums, 40 photos and
        // the add tile.
        for (int i = 0; i < 4; i++) folder(ivan, "Album " + i);
        for (int i = 0; i < 40; i++) photo(ivan, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = tab(ivan);
        RecyclerView list = (RecyclerView) host.findViewById(R.id.portfolio_list);
        Host.await(() -> rows(UserGalleryListItem.class) == 40 && list.getAdapter().getItemCount() == 45);

        // Clears the activities already started so the final assertNull covers only what the two
        // refused rows start.
        shadowOf(host).clearNextStartedActivities();
        sheetRow(host, list, R.id.dialog_add_portfolio_folder);
        // The album refusal is dismissed so the add tile and sheet can be used again for the
        // gallery row.
        dialogWith(host.getString(R.string.portfolio_restriction_max_albums_text)).dismiss();
        sheetRow(host, list, R.id.dialog_add_portfolio_gallery);
        dialogWith(host.getString(R.string.portfolio_restriction_max_images));
        // Neither refusal starts a screen.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void anUploadTheServerRefusesLeavesNoPlaceholder() throws Exception {
        Account ivan = master("Ivan", -40);
        int weddings = folder(ivan, "Weddings");
        photo(ivan, weddings);
        Activity album = album(ivan);
        RecyclerView list = (RecyclerView) album.findViewById(R.id.grid_list_view);
        // the album goes away on the server (another device) while it is open here
        http(ivan, "DELETE", "/api/v3/doerInfo/" + ivan.id + "/portfolio/" + weddings, null);

        // The camera shot is taken in an album that no longer exists on the server, so its upload
        // is refused.
        cameraShot(album, list);
        // The service is run by hand with the last intent the app started for it, as Robolectric
        // does not run it.
        Robolectric.buildService(ImageUploadingService.class, startedService(ImageUploadingService.class)).create().startCommand(0, 1);
        Host.await(() -> album.getString(R.string.image_uploading_failed_msg).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast no locally stored photo is still marked as uploading: the
        // placeholder row was removed.
        Host.await(() -> stored(true) == 0);
        // The server has no photos at all: the album's earlier photo went with the album's
        // deletion.
        assertEquals(0, count(portfolio(ivan), "photo"));
    }

    @Test
    public void olderAlbumsNewCoverTheServerRefusesCanBeSentAgain() throws Exception {
        Account ivan = master("Ivan", -40);
        int weddings = folder(ivan, "Weddings");
        photo(ivan, weddings);
        Activity album = album(ivan);
        album.findViewById(R.id.album_edit).performClick();
        Activity edit = Host.start(started(UserGalleryCreateAndEditAlbumActivity.class)).get();
        coverShot(edit);
        shadowOf(Looper.getMainLooper()).idle();
        // the album goes away on the server (another device) while it is edited here
        http(ivan, "DELETE", "/api/v3/doerInfo/" + ivan.id + "/portfolio/" + weddings, null);

        View enter = edit.findViewById(R.id.enter);
        // Saving the new cover fails because the album was deleted on the server.
        enter.performClick();
        // the refusal carries no message: the spinner goes, and the button takes a tap again
        Host.await(() -> edit.getFragmentManager().findFragmentByTag("UserGalleyCreateAndEditAlbumActivity") == null);
        // The progress fragment, looked up in the platform fragment manager under its tag, is
        // removed and the save button is clickable again, so the user can retry.
        assertTrue(enter.isClickable());
    }

    @Test
    public void olderAlbumIsDeletedFromItsMenu() throws Exception {
        Account ivan = master("Ivan", -40);
        int weddings = folder(ivan, "Weddings");
        photo(ivan, weddings);
        Activity album = album(ivan);

        // The album's menu item asks for confirmation in a dialog fragment tagged
        // ConfirmationDialog; img_done confirms.
        shadowOf(album).clickMenuItem(R.id.remove_item);
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) ((AppCompatActivity) album).getSupportFragmentManager().findFragmentByTag("ConfirmationDialog"))
                .getDialog().findViewById(R.id.img_done).performClick();
        Host.await(album::isFinishing);
        assertEquals(0, portfolio(ivan).size());
        // The server's portfolio is empty and the local folder row is gone too.
        Host.await(() -> rows(UserGalleryListFolder.class) == 0);
    }

    /** The master's only album, opened from his older portfolio tab once he has signed in. */
    private static Activity album(Account master) throws Exception {
        // Expects the master to have exactly one folder with one photo and nothing loose: the tab
        // then has two children (add tile and the folder) and the album two (add tile and the
        // photo).
        Activity host = tab(master);
        RecyclerView tabList = (RecyclerView) host.findViewById(R.id.portfolio_list);
        Host.await(() -> tabList.getChildCount() == 2);
        tap(tabList, 1);
        Activity album = Host.start(started(GalleryAlbumReviewActivity.class)).get();
        Host.await(() -> ((RecyclerView) album.findViewById(R.id.grid_list_view)).getChildCount() == 2);
        return album;
    }

    /** The album editor's photo button, its camera row, and the shot the camera returns. */
    private static void coverShot(Activity editor) throws Exception {
        // The media entry is prepared before the camera starts so media.path is the file the
        // camera is told to write.
        Host.LegacyMediaStore media = Host.camera();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.btn_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 of the photo chooser is the camera, answered on request 111.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult shot = forResult(editor, 111);
        // Writes a real 8x8 JPEG to the camera's output path before the result arrives, because
        // the app reads the shot from that file rather than from the result intent.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(media.path));
        // The result carries no data intent, as the picture is already at EXTRA_OUTPUT.
        shadowOf(editor).receiveResult(shot.intent, Activity.RESULT_OK, null);
    }

    /** The album's add tile, its camera row, and the shot the camera returns. */
    private static void cameraShot(Activity album, RecyclerView list) throws Exception {
        Host.LegacyMediaStore media = Host.camera();
        // Position 0 is the album's add tile; its sheet is a dialog fragment tagged
        // GalleryAlbumReview, whose camera row starts the shot.
        tap(list, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) ((AppCompatActivity) album).getSupportFragmentManager().findFragmentByTag("GalleryAlbumReview"))
                .getDialog().findViewById(R.id.dialog_add_portfolio_camera).performClick();
        // The same camera flow as coverShot: the shot on request 111, a JPEG written to
        // media.path, then a result with no data.
        ShadowActivity.IntentForResult shot = forResult(album, 111);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(media.path));
        shadowOf(album).receiveResult(shot.intent, Activity.RESULT_OK, null);
    }

    /** The add sheet, which the tab shows in its profile page's manager. */
    private static DialogFragment sheet(Activity host) {
        // The sheet lives two managers down: the first fragment of the activity, then each of its
        // child pages, each searched for the tag AddNewItemBottomDialog. Returns null when no page
        // holds the sheet.
        for (Fragment page : ((FragmentActivity) host).getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            Fragment sheet = page.getChildFragmentManager().findFragmentByTag("AddNewItemBottomDialog");
            if (sheet != null) return (DialogFragment) sheet;
        }
        return null;
    }

    /** The tab's add tile, then a row of the sheet it opens. */
    private static void sheetRow(Activity host, RecyclerView list, int row) {
        // Idles before the tap so pending layout has bound the add tile, and again after each
        // click so the sheet and the row's result are in place.
        shadowOf(Looper.getMainLooper()).idle();
        tap(list, 0);
        shadowOf(Looper.getMainLooper()).idle();
        sheet(host)
                .getDialog().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last start of the given service, among all the app started. */
    private static Intent startedService(Class<?> service) {
        Intent found = null;
        // Drains the application's queue of started services and keeps the last matching intent;
        // entries are consumed, so a later call does not see them again. Returns null when no
        // start matches.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Intents without a component, such as implicit ones, are skipped before the class
            // name is compared.
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) found = intent;
        }
        return found;
    }

    /** The older portfolio tab of the master, signed in on the login screen, on his own profile page of the dashboard. */
    private static Activity tab(Account master) throws Exception {
        // Signs in on the login screen, then sets the launcher flags of a signed-in master before
        // the older host starts.
        signInOnScreen(master);
        // the older launcher entry, as it opens for a signed-in master
        signedInFlags();
        // Generic type argument so the host is returned as a FragmentActivity for the support
        // fragment manager below.
        FragmentActivity host = Host.<FragmentActivity>startOlderHost().get();
        // the dashboard sets its pages up 0.6 s after it shows: the clock runs on a frame at a time until they show
        View pager = Host.await(() -> host.findViewById(R.id.pager));
        // Advances the clock in 16 ms frames, at most 100 of them (1.6 s), until the pager shows;
        // that covers the 0.6 s delay with room to spare without idling forever.
        for (int frame = 0; frame < 100 && !pager.isShown(); frame++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        // Opens the profile page; the DoerProfileFragment is awaited until it has a view, as its
        // tabs are read from that view.
        host.findViewById(R.id.l_profile).performClick();
        Fragment profile = Host.await(() -> host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()
                .stream().filter(fragment -> fragment instanceof DoerProfileFragment && fragment.getView() != null).findFirst().orElse(null));
        // Tab index 1 of the profile's tabs is the portfolio tab; the idle after select lets it
        // load.
        Host.await(() -> ((TabLayout) profile.getView().findViewById(R.id.tabs)).getTabAt(1)).select();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Taps the list's row as a person does: on the view inside it that takes clicks. */
    private static void tap(RecyclerView list, int position) {
        // Scrolling first makes the RecyclerView bind a holder for that position, so
        // findViewHolderForAdapterPosition does not return null for a row off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The click goes to the first view in the row that has a click listener, which may be a
        // child rather than the row itself.
        clickable(list.findViewHolderForAdapterPosition(position).itemView).performClick();
    }

    private static View clickable(View view) {
        // Depth-first search, the parent before its children: a row whose frame has no listener
        // but whose image child does returns that image. Returns null when no view in the tree has
        // a listener.
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            // Children are tried in order and the first hit wins, so an earlier child with a
            // listener hides any later one.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The rows the list shows as still uploading. */
    private static int uploadingMarks(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children attached to the list are counted; rows scrolled out of view are not
            // checked.
            View mark = list.getChildAt(i).findViewById(R.id.uploading_mark);
            if (mark != null && mark.getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    /** Photos in the local store that are still uploading, or done. */
    private static int stored(boolean uploading) {
        // Reads the app's own database through Cupboard, so the count reflects the local store,
        // not the server.
        SQLiteDatabase db = TrimApp.getInstance().getDatabaseManager().getReadableDatabase();
        int n = 0;
        // Counts rows whose uploading flag matches the argument: true gives rows still in flight,
        // false gives finished ones.
        for (UserGalleryListItem item : CupboardFactory.cupboard().withDatabase(db).query(UserGalleryListItem.class).list()) {
            if (item.isUploading() == uploading) n++;
        }
        return n;
    }

    private static int rows(Class<?> entity) {
        SQLiteDatabase db = TrimApp.getInstance().getDatabaseManager().getReadableDatabase();
        // Total local rows for the entity class, e.g. UserGalleryListItem for photos or
        // UserGalleryListFolder for folders.
        return CupboardFactory.cupboard().withDatabase(db).query(entity).list().size();
    }
}
