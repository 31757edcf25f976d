package mobi.lorviro;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.widget.Switch;
import android.view.View;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import pro.i_it.trim.ui.autocomplete.model.LocationModel;
import pro.i_it.trim.ui.client.profile.view.ClientFullProfileActivity;
import pro.i_it.trim.ui.dialog.base.TrimDialog;
import pro.i_it.trim.ui.map.select.SelectPinMapActivity;
import pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoActivity;
import pro.i_it.trim.ui.masters.show.profile.view.header.HeaderMasterFragment;

import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Master and client profiles: a master's full profile, one's own profile tabs, a client's profile. */
@RunWith(HostRunner.class)
public class ProfileTest {

    @Before
    public void grantPermissions() {
        // the device's user has allowed the phone state (device id) and calls
        shadowOf((Application) Host.app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CALL_PHONE);
    }

    /** A client opens a master from a search list (with the search location) and sees every section. */
    @Test
    public void masterProfileShowsItsSections() throws Exception {
        double lat = -45;
        Account master = master("Olena", lat);
        Account similar = master("Iryna", lat + 0.01);
        review(master, client("Taras"), "Neat and quick", 5);
        signIn(client("Ann"), 2);

        Intent intent = opened(a -> MasterFullProfileInfoActivity.start(a, master.id, new LocationModel(lat, 30.52, "here")));
        FragmentActivity profile = Host.<FragmentActivity>start(intent).get();
        // the reviews and the similar masters come with requests of their own
        await(profile, "Iryna");
        List<String> texts = await(profile, "Neat and quick");
        assertTrue(texts.toString(), shows(texts, "Olena", "Haircut", "1 h 0 min", "300 UAH", "00:00-23:59", "0.00",
                "Reviews", "Iryna", "1.1"));

        // a similar master replaces this profile
        click(profile, "Iryna");
        Intent next = started(MasterFullProfileInfoActivity.class);
        assertEquals(similar.id, next.getLongExtra("doerInfo", 0));
        assertEquals(lat, ((LocationModel) next.getParcelableExtra("location-key")).getLatLng().latitude, 1e-9);
        assertTrue(profile.isFinishing());
    }

    /** Back on a master's profile, the similar masters are those of the new answer: a newcomer nearer the place comes first. */
    @Test
    public void similarMastersFollowTheAnswerWhenTheProfileComesBack() throws Exception {
        double lat = -35;
        Account master = nailer("Olena", lat);
        // her profile names no city or country
        http(master, "PUT", "/api/v3/doerInfo/rest/" + master.id, "{\"cityId\":null,\"countryId\":null}");
        nailer("Iryna", lat + 0.01);
        signIn(client("Ann"), 2);
        ActivityController<FragmentActivity> profile = Host.start(opened(a -> MasterFullProfileInfoActivity.start(a, master.id,
                new LocationModel(lat, 30.52, "here"))));
        await(profile.get(), "Iryna");

        // the client leaves the profile for a while, and a master nearer the place signs up
        profile.pause().stop();
        nailer("Petro", lat + 0.005);
        profile.start().resume();
        List<String> texts = await(profile.get(), "Petro");
        assertTrue(texts.toString(), shows(texts, "Iryna"));
    }

    /** A master who does nails (the other tests' masters do massage). */
    private static Account nailer(String name, double lat) throws Exception {
        Account a = master(name, lat);
        http(a, "PUT", "/api/v3/doerInfo/rest/" + a.id, "{\"categories\":[201]}");
        return a;
    }

    /** Contacts and services: the map, a call, an e-mail and a service's comment. */
    @Test
    public void contactsAndServiceCommentReachTheirServices() throws Exception {
        double lat = -40;
        Account master = master("Olena", lat);
        signIn(client("Ann"), 2);
        FragmentActivity profile = profileOf(master);

        // the Maps SDK answers getMapAsync with the map: the master's pin and address show
        MapsHost maps = MapsHost.answer((MapView) profile.findViewById(R.id.view_master_contacts_map));
        List<String> texts = await(profile, "Khreshchatyk 1");
        assertTrue(texts.toString(), shows(texts, master.email, "380501112233"));
        MarkerOptions pin = maps.markers.values().iterator().next();
        assertEquals(new LatLng(lat, 30.52), pin.getPosition());

        maps.tapMap(pin.getPosition());
        LocationModel shown = started(SelectPinMapActivity.class).getParcelableExtra("location");
        assertEquals(lat, shown.getLatLng().latitude, 1e-9);

        click(profile, "380501112233");
        Intent dial = Host.await(() -> shadowOf((Application) Host.app()).getNextStartedActivity());
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:380501112233", dial.getDataString());

        click(profile, master.email);
        Intent mail = ((Intent) next(profile).getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(master.email, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(profile, "Haircut");
        dialogShowing("Haircut", "Bring a photo");
    }

    /** Contacts: a master with a country and a city but no street shows just those two. */
    @Test
    public void contactsShowAnAddressWithoutAStreet() throws Exception {
        Account master = master("Olena", -40);
        http(master, "PUT", "/api/v3/doerInfo/rest/" + master.id, "{\"countryText\":\"Ukraine\",\"cityText\":\"Kyiv\",\"address\":null}");
        signIn(client("Ann"), 2);
        FragmentActivity profile = profileOf(master);
        MapsHost.answer((MapView) profile.findViewById(R.id.view_master_contacts_map));
        await(profile, "Ukraine, Kyiv");
    }

    /** A master's own profile tab turns in-app booking off; the cover-photo icon is for professionals only. */
    @Test
    public void ownProfileTabSwitchesBookingInTheApp() throws Exception {
        Account master = master("Olena", -40);
        FragmentActivity main = signedInMain(master, 1);
        await(main, "Olena");
        Switch booking = (Switch) main.findViewById(R.id.view_master_full_profile_info_order_of_services);
        assertTrue(booking.isShown() && booking.isChecked());
        assertEquals(View.GONE, main.findViewById(R.id.view_master_header_cover_ico).getVisibility());
        // one's own profile offers no rating, message or similar masters
        for (int id : new int[]{R.id.view_master_full_profile_info_start_review_layout, R.id.view_master_full_profile_info_message_layout,
                R.id.view_master_full_profile_info_other_master_layout}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }

        tap(booking);
        Host.await(() -> doer(master).get("clientsCanRegisterByApp").getAsInt() == 0);
        Host.await(() -> !keyStore().getUser().getDoerInfo().getClientsCanRegisterByApp());
    }

    /** A master's own profile tab shows how far the master's place is from the device. */
    @Test
    public void ownProfileTabShowsTheDistanceFromTheDevice() throws Exception {
        Account master = master("Olena", -40);
        shadowOf((Application) Host.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        FragmentActivity main = signedInMain(master, 1);
        await(main, "Olena");
        // the device's fix is in Kyiv's centre
        float[] metres = new float[1];
        Location.distanceBetween(50.4501, 30.5234, -40, 30.52, metres);
        String km = String.format("%.2f", metres[0] / 1000);
        Host.await(() -> text(main, R.id.view_master_status_distance).equals(km));
    }

    /** A professional master picks a cover photo from the gallery and it is uploaded. */
    @Test
    public void ownProfileTabUploadsAProfessionalsCoverPhoto() throws Exception {
        Account master = master("Olena", -40);
        FragmentActivity main = signedInMain(master, 1);
        await(main, "Olena");
        // professional status is paid for and the stand-in refuses every purchase, so the test
        // stands in for the server's answer
        header(main.getSupportFragmentManager()).setProfessionalStatus(true);
        tap(main.findViewById(R.id.view_master_header_cover_ico));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(112, pick.requestCode);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Host.picture())));
        Host.await(() -> doer(master).has("coverPhoto"));
    }

    private static HeaderMasterFragment header(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            HeaderMasterFragment header = fragment instanceof HeaderMasterFragment ? (HeaderMasterFragment) fragment
                    : header(fragment.getChildFragmentManager());
            if (header != null) return header;
        }
        return null;
    }

    /** A vacation, refused without dates, is set through HollyDayDialog and taken off again. */
    @Test
    public void ownProfileTabSetsAndEndsAVacation() throws Exception {
        Account master = master("Olena", -40);
        FragmentActivity main = signedInMain(master, 1);
        await(main, "Olena");
        Switch holiday = (Switch) main.findViewById(R.id.view_master_work_time_holiday);
        tap(holiday);
        Dialog vacation = Host.await(ShadowDialog::getLatestDialog);
        tap(vacation.findViewById(R.id.img_done));
        assertTrue(shows(texts(vacation), main.getString(R.string.no_empty)));

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String before = day.format(new Date());   // the pickers open on today: around midnight, on either day
        tap(vacation.findViewById(R.id.field_date_from));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.img_done));
        tap(vacation.findViewById(R.id.field_date_to));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.img_done));
        tap(vacation.findViewById(R.id.img_done));
        tap(dialogShowing(main.getString(R.string.before_vacation_schedule_check_alert)).findViewById(R.id.img_done));
        JsonObject set = Host.await(() -> doer(master).has("vacationDateTo") ? doer(master) : null);
        String from = set.get("vacationDateFrom").getAsString().split("T")[0], to = set.get("vacationDateTo").getAsString().split("T")[0];
        assertTrue(from + " " + to, Arrays.asList(before, day.format(new Date())).containsAll(Arrays.asList(from, to)));
        await(main, main.getString(R.string.from) + " " + from + " " + main.getString(R.string.to) + " " + to);

        tap(holiday);
        Host.await(() -> !doer(master).has("vacationDateFrom"));
    }

    /** A master sees a client's profile (one who has none gets the error) and keeps the client among favourites. */
    @Test
    public void masterSeesAndKeepsAClient() throws Exception {
        Account master = master("Olena", -40);
        Account client = client("Ann");
        signIn(master, 1);
        Host.start(opened(a -> ClientFullProfileActivity.start(a, user().id)));
        dialogShowing(Host.app().getString(R.string.api_error_not_default));
        FragmentActivity profile = Host.<FragmentActivity>start(opened(a -> ClientFullProfileActivity.start(a, client.id))).get();
        assertTrue(shows(await(profile, "Ann"), "Kyiv, Ukraine", "380671234567"));
        menu(profile, "Add to favorites");
        Host.await(() -> favourites(master, true).contains(client.id));
        menu(profile, "Remove from favorites");
        tap(dialog(profile, TrimDialog.class).getView().findViewById(R.id.dialog_button_done));
        Host.await(() -> favourites(master, true).isEmpty());
    }

    /** Back on a client's profile with no connection, the master is told so and still has the menu. */
    @Test
    public void clientProfileKeepsItsInfoWhenTheRefreshFails() throws Exception {
        Account master = master("Olena", -40);
        Account client = client("Ann");
        signIn(master, 1);
        ActivityController<FragmentActivity> profile = Host.start(opened(a -> ClientFullProfileActivity.start(a, client.id)));
        await(profile.get(), "Ann");
        setOnline(false);
        try {
            profile.pause().stop().start().resume();
            tap(dialogWith(Host.app().getString(R.string.no_internet_connection)).findViewById(R.id.img_done));
        } finally {
            setOnline(true);
        }
        menu(profile.get(), "Add to favorites");
        Host.await(() -> favourites(master, true).contains(client.id));
    }

    /** A client's own tab, opened from the drawer, shows the client's profile. */
    @Test
    public void ownClientTabShowsTheClientsProfile() throws Exception {
        Account client = client("Ann");
        FragmentActivity main = signedInMain(client, 2);
        openDrawer(main, R.id.view_category_client_drawer_layout);
        drawer(main, R.string.my_profile);
        List<String> texts = await(main, "Kyiv, Ukraine");
        assertTrue(texts.toString(), shows(texts, "Ann", "" + client.id, "380671234567"));
    }
}
