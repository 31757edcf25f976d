/*
 * Robolectric tests that drive the client home of the main screen through its real views, against
 * accounts and masters seeded over HTTP with the Profiles helpers. home() goes from the launcher
 * past the tutorial into MainActivity and waits for the categories. addressPicker() builds on
 * home() and choose() to leave the location picker at its pin-map step. Each test taps views and
 * then waits with Host.await until the screen shows what the asynchronous loads brought. Results
 * between activities are handed over by hand with receiveResult, so a test must read the child's
 * result code and intent before passing them to the parent.
 */
package mobi.lorviro;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.ui.autocomplete.location.location.LocationSelectActivity;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;
import pro.i_it.trim.ui.client.profile.edit.ClientRegistrationActivity;
import pro.i_it.trim.ui.main.activity.MainActivity;
import pro.i_it.trim.ui.map.select.SelectPinMapActivity;
import pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoActivity;
import pro.i_it.trim.ui.masters.show.subcategorys.ShowSubCategoryMastersActivity;

import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The client's home: categories, top and recently viewed masters, search, the address and pin pickers. */
@RunWith(HostRunner.class)
public class ClientHomeTest {

    static final String DEVICE = "356938035643809";

    @Before
    public void device() {
        // Runs before every test, so each activity started reads the same device id and the
        // phone-state permission is already granted when it does.
        shadowOf((android.app.Application) Host.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
    }

    /** A master signed up on the stand-in with one priced service in a sub-category; its user id. */
    static int seedMaster(String name, long subCategory, double lat, double lng, int price) throws Exception {
        Account a = user();
        // The JSON is built by concatenation with no escaping, so names must not contain quotes;
        // the price goes as a string, e.g. price 500 becomes "500" and subCategory 301 becomes
        // categories [301].
        http(a, "POST", "/api/v3/doerInfo/rest/" + a.id, "{\"name\":\"" + name + "\",\"lat\":" + lat + ",\"lng\":" + lng
                + ",\"categories\":[" + subCategory + "],\"services\":[{\"title\":\"Service\",\"price\":\"" + price + "\"}]}");
        return a.id;
    }

    static String unique(String word) {
        // Appends the first six characters of a random UUID, e.g. "Recent" + "3f2a9c", so masters
        // seeded by earlier tests on the same server don't match the texts asserted here.
        return word + UUID.randomUUID().toString().substring(0, 6);
    }

    /** The app from the launcher, skipping the tutorial as a guest: the client home. */
    static ActivityController<MainActivity> home() throws Exception {
        // The launcher activity shows the tutorial; the skip tap only records the MainActivity
        // intent, which started() fetches and Host.start then actually creates.
        tap(Host.start(Host.launcherIntent()).get().findViewById(R.id.txt_skip));
        ActivityController<MainActivity> main = Host.start(started(MainActivity.class));
        View categories = main.get().findViewById(R.id.view_category_client_recycle_category);
        Host.await(() -> Host.visibleTexts(categories).contains("Massage"));
        return main;
    }

    /**
     * Looks only at attached children, so a row scrolled out of the RecyclerView is not found; the
     * error lists what was visible.
     */
    static View itemWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.visibleTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + Host.visibleTexts(list));
    }

    @Test
    public void homeShowsCategoriesTopAndRecentMastersAndOpensThem() throws Exception {
        String name = unique("Recent");
        int master = seedMaster(name, 201, 50.45, 30.52, 300);
        http(null, "GET", "/api/v3/doerInfo/rest/" + master + "?uuid=" + DEVICE, null);
        JsonArray top = http(null, "GET", "/api/v3/topDoers", null).getAsJsonObject().getAsJsonArray("topDoers");
        String first = top.get(0).getAsJsonObject().get("name").getAsString();

        MainActivity main = home().get();
        RecyclerView topList = (RecyclerView) main.findViewById(R.id.view_category_client_recycle_masters);
        RecyclerView recentList = (RecyclerView) main.findViewById(R.id.view_category_client_recycle_masters_last);
        // Both lists load on their own, so the wait covers the recent name and a top adapter
        // holding as many items as the server returned.
        Host.await(() -> Host.visibleTexts(recentList).contains(name) && topList.getAdapter().getItemCount() == top.size());
        assertTrue(Host.visibleTexts(topList).contains(first));
        assertEquals("[Hair, Nails, Make-up, Massage]",
                Host.visibleTexts(main.findViewById(R.id.view_category_client_recycle_category)).toString());
        // The home must also have stored the categories: id 2 is read from the local database and
        // must be Nails with its three sub-categories.
        WorkCategory stored = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager()
                .getDBManager().getCategoryDao().getById(2L);
        assertEquals("Nails", stored.getTitle());
        assertEquals(3, stored.getSubCategories().size());

        tap(itemWithText((RecyclerView) main.findViewById(R.id.view_category_client_recycle_category), "Nails"));
        assertEquals(2, started(ShowSubCategoryMastersActivity.class).getIntExtra("categoryId", 0));
        tap(main.findViewById(R.id.view_category_client_search));
        assertEquals(-1, started(ShowSubCategoryMastersActivity.class).getIntExtra("categoryId", 0));
        tap(itemWithText(recentList, name));
        // The profile screen gets the master's user id as a long extra, so getLongExtra is needed
        // even though seedMaster returns an int.
        assertEquals(master, started(MasterFullProfileInfoActivity.class).getLongExtra("doerInfo", 0));

        // The location field is tapped with the drawer open.
        openDrawer(main, R.id.view_category_client_drawer_layout);

        tap(main.findViewById(R.id.view_category_client_auto_location));
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LocationSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals("address", picker.intent.getStringExtra("type"));
        // the picker closed without a choice: the home keeps its location
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick leaves the field as it was, empty here.
        assertEquals("", ((EditText) main.findViewById(R.id.view_category_client_auto_location)).getText().toString());
    }

    @Test
    public void homeWithoutAConnectionSaysSo() throws Exception {
        // The launcher activity is created while still online; only the skip and the home start
        // run offline.
        Activity start = Host.start(Host.launcherIntent()).get();
        setOnline(false);
        try {
            tap(start.findViewById(R.id.txt_skip));
            Host.start(started(MainActivity.class));
            dialogWith(Host.app().getString(R.string.no_internet_connection));
        } finally {
            // In finally so a failed assertion doesn't leave later tests without a connection.
            setOnline(true);
        }
    }

    @Test
    public void topMastersShownOnTheHomeAreReportedUnderTheirListingWhenItStops() throws Exception {
        seedMaster(unique("Top"), 301, 50.45, 30.52, 500);
        ActivityController<MainActivity> home = home();
        RecyclerView topList = (RecyclerView) home.get().findViewById(R.id.view_category_client_recycle_masters);
        Host.await(() -> topList.getChildCount() > 0);
        // Clears earlier logs so the message read below can only come from the stop.
        ShadowLog.clear();
        // Pause then stop, the order the platform uses; the presenter logs its report on the stop.
        home.pause().stop();
        // the stand-in answers 200 only for the token of the listing the masters came with
        String sent = Host.await(() -> ShadowLog.getLogsForTag("CategoryClientPresenter").isEmpty() ? null
                : ShadowLog.getLogsForTag("CategoryClientPresenter").get(0).msg);
        // The message ends with "doersSize:N"; the regex drops everything up to it, e.g. "...
        // doersSize:7" gives 7, which must lie between 1 and the number of top masters shown.
        int shown = Integer.parseInt(sent.replaceAll(".*doersSize:", ""));
        assertTrue(sent, shown >= 1 && shown <= topList.getAdapter().getItemCount());
    }

    /** A device fix at a point, from the platform's location service. */
    static void deviceAt(double lat, double lng) {
        // Both location permissions are granted before the fix is set, so a screen reading the
        // last known location is not refused.
        shadowOf((android.app.Application) Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix carries the current time so it counts as recent.
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Types the text into a location picker (LocationSelectActivity) and taps the row of the place Places finds. */
    static void choose(Activity picker, String text, String row) throws Exception {
        // Marks the presenter's googleApiClient as connected, which lets the typed text reach
        // Places before the row is clicked.
        Host.connected(ReflectionHelpers.getField(picker, "presenter"), "googleApiClient");
        type(picker, R.id.view_auto_complete_location_edit_text, text);
        click(picker.findViewById(R.id.view_auto_complete_location_recycle), row);
    }

    @Test
    @Config(shadows = Host.DeviceGeocoder.class)
    public void cityChoiceDetectsTheDeviceCityOrATypedOneAndReturnsIt() throws Exception {
        signIn(user(), 2);
        deviceAt(50.4501, 30.5234);
        Activity profile = Host.start(ClientRegistrationActivity.getStartIntent(Host.app())).get();
        tap(profile.findViewById(R.id.location));
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(LocationSelectActivity.class.getName(), pick.intent.getComponent().getClassName());

        Activity cities = Host.start(pick.intent).get();
        TextView detected = (TextView) cities.findViewById(R.id.view_auto_complete_location_auto_detect_text);
        // The detected text holds a comma only once the country and city are filled in, so the
        // wait stops on the final text.
        Host.await(() -> detected.getText().toString().contains(","));
        assertEquals("Ukraine, Kyiv", detected.getText().toString());
        tap(cities.findViewById(R.id.view_auto_complete_location_auto_detect_click));
        assertTrue(cities.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        LocationModel city = shadowOf(cities).getResultIntent().getParcelableExtra(LocationSelectActivity.LOCATION_RESULT);
        assertEquals("Ukraine, Kyiv", city.getLocation());
        // The returned coordinates are the device fix itself, hence the 1e-9 tolerance.
        assertEquals(50.4501, city.getLatLng().latitude, 1e-9);
        assertEquals(30.5234, city.getLatLng().longitude, 1e-9);

        // opened again: a city that Places does not know shows "not found", a typed one its row, which returns it
        tap(profile.findViewById(R.id.location));
        cities = Host.start(shadowOf(profile).getNextStartedActivityForResult().intent).get();
        // A city Places doesn't know must show the not-found layout before a known city is tried
        // in the same picker.
        type(cities, R.id.view_auto_complete_location_edit_text, "Atlantis");
        View notFound = cities.findViewById(R.id.view_auto_complete_location_not_fount_layout);
        Host.await(() -> notFound.getVisibility() == View.VISIBLE);
        choose(cities, "Lviv", "Lviv, Ukraine");
        city = shadowOf(cities).getResultIntent().getParcelableExtra(LocationSelectActivity.LOCATION_RESULT);
        assertEquals("Lviv, Ukraine", city.getLocation());
        assertEquals(49.8397, city.getLatLng().latitude, 1e-9);
        assertEquals(24.0297, city.getLatLng().longitude, 1e-9);
    }

    /** The place Places finds for the typed street "Khreshchatyk": its address line and coordinates. */
    static final LocationModel STREET = new LocationModel(50.4470, 30.5220, "Khreshchatyk St, 22, Kyiv, Ukraine");

    /** The address picker the home opens, once the row of the typed street is tapped. */
    static Activity addressPicker(MainActivity home) throws Exception {
        // Opens the picker from the home and runs it for real; after the street row is tapped it
        // starts the pin map for a result.
        tap(home.findViewById(R.id.view_category_client_auto_location));
        Activity picker = Host.start(shadowOf(home).getNextStartedActivityForResult().intent).get();
        choose(picker, "Khreshchatyk", STREET.getLocation());
        return picker;
    }

    @Test
    public void addressChosenOnThePinBecomesTheHomeSearchPlace() throws Exception {
        MainActivity home = home().get();
        Activity picker = addressPicker(home);
        ShadowActivity.IntentForResult pin = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(SelectPinMapActivity.class.getName(), pin.intent.getComponent().getClassName());

        Activity map = Host.start(pin.intent).get();
        tap(map.findViewById(R.id.view_select_address_map_done));
        shadowOf(picker).receiveResult(pin.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(home).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(STREET.getLocation(), ((EditText) home.findViewById(R.id.view_category_client_auto_location)).getText().toString());
    }

    @Test
    public void pinMapMarksTheChosenPlaceAndGoesBackWithoutIt() throws Exception {
        shadowOf((android.app.Application) Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity home = home().get();
        Activity picker = addressPicker(home);
        Activity pin = Host.start(shadowOf(picker).getNextStartedActivityForResult().intent).get();
        assertEquals(STREET.getLocation(), ((EditText) pin.findViewById(R.id.view_select_address_map_text)).getText().toString());

        MapsHost maps = MapsHost.answer((MapView) pin.findViewById(R.id.view_select_address_map_view));
        // Idling the main looper lets the map callback run and record its calls.
        shadowOf(Looper.getMainLooper()).idle();
        // Compared as sets, so the order of the two calls does not matter: the camera goes to the
        // street at zoom 15 and my-location is on.
        assertEquals(new HashSet<>(Arrays.asList("moveCamera newLatLngZoom [" + STREET.getLatLng() + ", 15.0]",
                "setMyLocationEnabled [true]")), new HashSet<>(maps.calls));
        assertEquals(1, maps.markers.size());
        assertEquals(STREET.getLatLng(), maps.markers.values().iterator().next().getPosition());

        // back: the picker gets no place and stays open
        tap(pin.findViewById(R.id.view_select_address_map_back));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pin).getResultCode());
        // The cancelled result is delivered by hand; the picker must then stay open rather than
        // finish without a place.
        shadowOf(picker).receiveResult(pin.getIntent(), Activity.RESULT_CANCELED, null);
        assertFalse(picker.isFinishing());
    }
}
