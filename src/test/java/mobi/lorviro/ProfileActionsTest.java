package mobi.lorviro;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.chat.private_chat.PrivateChatActivity;
import pro.i_it.trim.ui.custom.StarsView;
import pro.i_it.trim.ui.dialog.base.TrimDialog;
import pro.i_it.trim.ui.dialog.guest.RegistrationDialog;
import pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoActivity;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import ua.raldara.trim.fragments.FactoryFragment;

import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What one does from a master's profile: keep, complain, share, write, book; a guest is asked to sign up. */
@RunWith(HostRunner.class)
public class ProfileActionsTest {

    @Before
    public void grantPermissions() {
        // the device's user has allowed the phone state (device id) and calls
        shadowOf((Application) Host.app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CALL_PHONE);
    }

    /** A client keeps a master among favourites, and drops them after confirming. */
    @Test
    public void clientKeepsAndDropsAMaster() throws Exception {
        Account master = master("Olena", -40);
        Account client = client("Ann");
        signIn(client, 2);
        FragmentActivity profile = profileOf(master);
        menu(profile, "Add to favorites");
        Host.await(() -> favourites(client, false).contains(master.id));

        menu(profile, "Remove from favorites");
        dialogShowing("Remove from favorites?", "Olena");
        tap(dialog(profile, TrimDialog.class).getView().findViewById(R.id.dialog_button_cancel));
        // asked again, the master is still kept: a removal sent on the cancel would have been answered by now
        menu(profile, "Remove from favorites");
        TrimDialog again = dialog(profile, TrimDialog.class);
        assertTrue(favourites(client, false).contains(master.id));
        tap(again.getView().findViewById(R.id.dialog_button_done));
        Host.await(() -> favourites(client, false).isEmpty());
    }

    /** A complaint about a master, refused while empty, is sent with the master's id. */
    @Test
    public void clientComplainsAboutAMaster() throws Exception {
        Account master = master("Olena", -40);
        signIn(client("Ann"), 2);
        FragmentActivity profile = profileOf(master);
        menu(profile, "Complain");
        Intent intent = started(OneFragmentActivity.class);
        assertEquals(FactoryFragment.ID.SEND_COMPLAINT, intent.getSerializableExtra("fragmentId"));
        assertEquals(master.id, intent.getBundleExtra("bundle").getLong("KEY_CLIENT_ID"));
        // the stand-in stores a complaint about a known user with a reason; the screen closes on its answer
        FragmentActivity complaint = Host.<FragmentActivity>start(intent).get();
        tap(complaint.findViewById(R.id.send_btn));
        assertEquals(complaint.getString(R.string.no_empty),
                String.valueOf(((TextInputLayout) complaint.findViewById(R.id.input_layout_comment)).getError()));
        ((EditText) complaint.findViewById(R.id.comment_input)).setText("Did not come to the booked visit");
        tap(complaint.findViewById(R.id.send_btn));
        Host.await(complaint::isFinishing);
    }

    /** The shared text carries the master's link, which opens that master (a link to no master gets the error). */
    @Test
    public void sharedLinkOpensTheMaster() throws Exception {
        Account master = master("Olena", -40);
        signIn(client("Ann"), 2);
        FragmentActivity profile = profileOf(master);
        menu(profile, "Share");
        Intent chooser = next(profile);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Olena"));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.indexOf("https://"))));
        ResolveInfo handler = Host.app().getPackageManager().queryIntentActivities(link, 0).get(0);
        link.setComponent(new ComponentName(handler.activityInfo.packageName, handler.activityInfo.name));
        FragmentActivity opened = Host.<FragmentActivity>start(link).get();
        assertTrue(opened instanceof MasterFullProfileInfoActivity);
        assertTrue(shows(await(opened, "Haircut"), "Olena"));

        Host.start(link.setData(Uri.parse("https://live.service.example/master?id=" + user().id)));
        dialogShowing(Host.app().getString(R.string.api_error_not_default));
    }

    /** A guest who rates, writes or keeps a master is asked to sign up first. */
    @Test
    public void guestIsAskedToSignUp() throws Exception {
        Account master = master("Olena", -40);
        tap(Host.start(Host.launcherIntent()).get().findViewById(R.id.txt_skip));
        FragmentActivity profile = profileOf(master);
        Host.await(() -> profile.findViewById(R.id.view_master_full_profile_info_start_review_layout).isShown());
        StarsView stars = (StarsView) profile.findViewById(R.id.view_master_full_profile_info_start_review);

        tapStar(stars, 4);
        TrimDialog ask = dialog(profile, RegistrationDialog.class);
        dialogShowing(profile.getString(R.string.registration_dialog_header));
        assertEquals(4f, stars.getStar(), 0);
        tap(ask.getView().findViewById(R.id.dialog_button_cancel));
        assertEquals(0f, stars.getStar(), 0);

        click(profile, "Message");
        tap(dialog(profile, RegistrationDialog.class).getView().findViewById(R.id.dialog_button_cancel));
        menu(profile, "Add to favorites");
        tap(dialog(profile, RegistrationDialog.class).getView().findViewById(R.id.dialog_button_done));
        assertEquals("registration", started(AuthActivity.class).getStringExtra("typeActivity"));
    }

    /** A client writes to the master (booking the picked services: BookingTest). */
    @Test
    public void clientWritesToTheMaster() throws Exception {
        Account master = master("Olena", -40);
        signIn(client("Ann"), 2);
        FragmentActivity profile = profileOf(master);
        click(profile, "Message");
        Intent chat = started(PrivateChatActivity.class);
        assertEquals(master.id, chat.getLongExtra("userId", 0));
        assertEquals("Olena", chat.getStringExtra("fromName"));
    }

    /** The master's own rule: one who takes no bookings in the app gets the code's refusal. */
    @Test
    public void masterWhoTakesNoBookingsRefusesOne() throws Exception {
        Account master = master("Olena", -40);
        http(master, "PUT", "/api/v3/doerInfo/rest/" + master.id, "{\"clientsCanRegisterByApp\":0}");
        signIn(client("Ann"), 2);
        FragmentActivity profile = profileOf(master);
        tap(profile.findViewById(R.id.cell_master_service_select_icon));
        click(profile, "Book");
        dialogShowing(profile.getString(R.string.cannot_order_to_master));
        assertNull(next(profile));
    }

    /** On a profile that could not be loaded, keeping, sharing and complaining do nothing. */
    @Test
    public void menuWaitsForTheProfile() throws Exception {
        signIn(client("Ann"), 2);
        Account noMaster = user();
        FragmentActivity profile = Host.<FragmentActivity>start(opened(a -> MasterFullProfileInfoActivity.start(a, noMaster.id))).get();
        dialogShowing(Host.app().getString(R.string.api_error_not_default));
        menu(profile, "Add to favorites");
        menu(profile, "Share");
        menu(profile, "Complain");
        assertNull(next(profile));
    }
}
