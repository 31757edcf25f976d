package mobi.lorviro;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.android.gms.maps.MapView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import ua.raldara.TrimApp;
import ua.raldara.trim.activity.MainActivity;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.client.ClientMapFragment;
import ua.raldara.trim.fragments.doer.DoerClientProfileFragment;
import ua.raldara.trim.fragments.doer.DoerFragment;
import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.volley.VolleyProvider;
import ua.raldara.trim.service.location.LocationDataConstants;
import ua.raldara.trim.service.location.LocationNameDetectionService;
import ua.raldara.trim.storage.dao.UserFavoritesDao;
import ua.raldara.trim.tools.PreferenceUser;

import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The client screens of ua.raldara.trim.fragments.client and the pickers and search they open, from
 * the older host (ua MainActivity, which shows the signed-in client's dashboard) or from the screen
 * that opens them: the dashboard and its home, the masters of a category with the date filter and
 * the map, a master's card with its tabs, the own profile and its editor with the country and city
 * pickers, a client's profile as a master sees it, and the master search.
 */
@RunWith(HostRunner.class)
public class ClientScreensTest {

    // ---- the server stand-in: other accounts

    /** A master with one service, working Monday to Friday 09:00-18:00; returns the user id. */
    private static int master(String name, long subCategory, int cityId) throws Exception {
        Account a = user();
        String week = "\"mo\":\"09:00=18:00\",\"tu\":\"09:00=18:00\",\"we\":\"09:00=18:00\","
                + "\"th\":\"09:00=18:00\",\"fr\":\"09:00=18:00\"";
        http(a, "PUT", "/api/v3/doerInfo/rest/" + a.id, "{\"name\":\"" + name + "\",\"categories\":[" + subCategory
                + "],\"cityId\":" + cityId + ",\"countryId\":1,\"additionalPhones\":[\"+380501112233\"],"
                + "\"address\":\"Central Square 1\",\"lat\":50.45,\"lng\":30.52,\"comment\":\"Only by appointment\","
                + "\"services\":[{\"title\":\"Treatment\",\"price\":\"300\",\"len\":60}],\"workDays\":{" + week + "}}");
        return a.id;
    }

    /** An account with a client profile in Kyiv (or none without a name); returns the user id. */
    private static int client(String name) throws Exception {
        Account a = user();
        if (name != null) {
            http(a, "PUT", "/api/v3/clientInfo/rest/" + a.id, "{\"name\":\"" + name
                    + "\",\"cityId\":1,\"countryId\":1,\"additionalPhones\":[\"+380631234567\"]}");
        }
        return a.id;
    }

    // ---- the app's side

    /** A client with a profile in Kyiv, signed in through the app's own client as a sign-in leaves it. */
    private static Account signedInClient(String name) throws Exception {
        return signedInClient(name, 1);
    }

    private static Account signedInClient(String name, int cityId) throws Exception {
        Account user = user();
        http(user, "PUT", "/api/v3/clientInfo/rest/" + user.id, "{\"name\":\"" + name + "\",\"cityId\":" + cityId
                + ",\"countryId\":1,\"address\":\"Lesi Ukrainky 5\",\"additionalPhones\":[\"+380671234567\"]}");
        signIn(user, 2);
        signedInFlags();
        PreferenceUser.setRegisterFlag(Host.app(), true);
        return user;
    }

    /** Host.await, once the main loop's clock has passed the screens' own delays (the dashboard builds its pages 600 ms late). */
    private static <T> T await(Callable<T> condition) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return Host.await(condition);
    }

    private static Activity startLegacyHost() throws Exception {
        return legacyHost().get();
    }

    private static ActivityController<Activity> legacyHost() throws Exception {
        return Host.startOlderHost();
    }

    private static CharSequence error(View field) {
        return ((TextInputLayout) field.getParent().getParent()).getError();
    }

    /** The own client profile as stored on the server. */
    private static JsonObject storedClient(Account user) throws Exception {
        return http(user, "GET", "/api/v3/clientInfo/rest/" + user.id, null).getAsJsonObject();
    }

    /** Starts the next screen the app started, as the system does. */
    private static Activity next() throws Exception {
        return Host.start(started(OneFragmentActivity.class)).get();
    }

    private static String texts(Activity activity) {
        return String.valueOf(Host.visibleTexts(activity.getWindow().getDecorView()));
    }

    private static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The text the view shows, or null while it is not on the screen. */
    private static String text(Activity activity, int id) {
        View view = view(activity, id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static boolean visible(Activity activity, int id) {
        View view = view(activity, id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** The dashboard's pager, once its pages are built (600 ms after the dashboard). */
    private static ViewPager dashboard(Activity activity) throws Exception {
        return await(() -> {
            ViewPager pager = (ViewPager) view(activity, R.id.pager);
            return pager != null && pager.getAdapter() != null ? pager : null;
        });
    }

    /** Picks a day in the filter's calendar, in the month shown or (a swipe) the next one. */
    private static void pickDay(Activity activity, int day, boolean nextMonth) throws Exception {
        ViewPager months = (ViewPager) ((ViewGroup) view(activity, R.id.calendar)).getChildAt(0);
        if (nextMonth) months.setCurrentItem(months.getCurrentItem() + 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        for (int i = 0; i < months.getChildCount(); i++) {
            if (months.getChildAt(i).getLeft() == months.getScrollX()) page = months.getChildAt(i);
        }
        tap(cell(page, String.valueOf(day)));
    }

    private static View cell(View view, String day) {
        if (view.getTag() != null && view instanceof ViewGroup
                && Host.visibleTexts(view).equals(Collections.singletonList(day))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The drawable resource the image shows, or 0 while it shows none. */
    private static int shownIcon(Activity activity, int id) {
        Drawable icon = ((ImageView) view(activity, id)).getDrawable();
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
    }

    /** The texts of the grid's rows (the masters found), once the grid is shown. */
    private static String rows(Activity activity, int id) {
        RecyclerView list = (RecyclerView) view(activity, id);
        if (list == null || !list.isShown()) return "";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) texts.append(Host.visibleTexts(list.getChildAt(i)));
        return texts.toString();
    }

    /** Opens the profile's menu, taps its complaint and gives the id the complaint screen reads. */
    private static long complaintAbout(Activity profile, int menu) throws Exception {
        tap(view(profile, menu));
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.complaint_item, 0);
        Intent complaint = started(OneFragmentActivity.class);
        assertEquals(FactoryFragment.ID.SEND_COMPLAINT, complaint.getSerializableExtra("fragmentId"));
        return complaint.getBundleExtra("bundle").getLong("KEY_CLIENT_ID", -1);
    }

    /** The view of the dialog shown under the tag, in any of the activity's fragment managers. */
    private static View dialog(Activity activity, String tag) {
        List<FragmentManager> managers = new ArrayList<>();
        managers.add(((FragmentActivity) activity).getSupportFragmentManager());
        for (int i = 0; i < managers.size(); i++) {
            Fragment found = managers.get(i).findFragmentByTag(tag);
            if (found != null && found.getView() != null) return found.getView();
            for (Fragment f : managers.get(i).getFragments()) managers.add(f.getChildFragmentManager());
        }
        return null;
    }

    /** Taps the grid's row that shows the text. */
    private static void tapGridRow(Activity activity, int id, String text) throws Exception {
        RecyclerView list = (RecyclerView) view(activity, id);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.visibleTexts(list.getChildAt(i)).contains(text)) {
                tap(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The master's card, once it shows her services: it rebuilds itself 300 ms after the server's answer about her. */
    private static Activity card(Intent opened) throws Exception {
        RequestQueue queue = VolleyProvider.getInstance().getRequestQueue();
        List<String> answered = new CopyOnWriteArrayList<>();
        RequestQueue.RequestFinishedListener<Object> listener = request -> answered.add(request.getUrl());
        queue.addRequestFinishedListener(listener);
        Activity card = Host.start(opened).get();
        Host.await(() -> answered.stream().anyMatch(url -> url.contains("/doerInfo/rest/")));
        queue.removeRequestFinishedListener(listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Host.await(() -> texts(card).contains("Treatment"));
        return card;
    }

    /** The master's card, opened from the client home's category list as a client taps it. */
    private static Activity masterCard(String name, String category) throws Exception {
        Activity home = startLegacyHost();
        await(() -> texts(home).contains(category));
        tapRow(home, R.id.listview, category);
        Activity list = next();
        await(() -> rows(list, R.id.doers_rv).contains(name));
        tapGridRow(list, R.id.doers_rv, name);
        return card(started(OneFragmentActivity.class));
    }

    @Test
    public void dashboardOpensOnTheCategoriesAndItsTabsWaitForThem() throws Exception {
        Account user = signedInClient("Olena");
        Activity activity = startLegacyHost();
        ViewPager pager = dashboard(activity);
        // The categories the host asked for at its start.
        await(() -> texts(activity).contains("Hair") && texts(activity).contains("Massage"));
        tap(view(activity, R.id.l_profile));
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, ((MainActivity) activity).getSelectedPage());
        await(() -> texts(activity).contains("OLENA") && texts(activity).contains("ID " + user.id));

        tap(view(activity, R.id.l_main));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(texts(activity).contains(activity.getString(R.string.search_master)));
        // No categories stored: the tab tap is ignored.
        ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getDBManager().getCategoryDao().clearAllTableData();
        tap(view(activity, R.id.l_profile));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    @Config(shadows = Host.DeviceGeocoder.class)
    public void categoryRowListsItsMastersOfTheClientsCityByDateAndOnTheMap() throws Exception {
        String tag = UUID.randomUUID().toString().substring(0, 6);
        master("Anna " + tag, 401, 3);
        master("Bella " + tag, 201, 3);
        int chris = master("Chris " + tag, 402, 1);
        signedInClient("Olena", 3);
        Activity home = startLegacyHost();
        await(() -> texts(home).contains("Massage"));
        tapRow(home, R.id.listview, "Massage");
        Activity list = next();
        await(() -> rows(list, R.id.doers_rv).contains("Anna " + tag));
        assertFalse(rows(list, R.id.doers_rv).contains("Bella " + tag));
        assertFalse(rows(list, R.id.doers_rv).contains("Chris " + tag));
        assertEquals("Odesa", text(list, R.id.tv_city));
        assertEquals(list.getString(R.string.title_date), text(list, R.id.tv_date));

        // The date filter: a Sunday of next month, when Anna does not work, shows the empty stub.
        Calendar sunday = Calendar.getInstance();
        sunday.add(Calendar.MONTH, 1);
        sunday.set(Calendar.DAY_OF_MONTH, 1);
        while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) sunday.add(Calendar.DAY_OF_MONTH, 1);
        tap(view(list, R.id.tv_date));
        pickDay(list, sunday.get(Calendar.DAY_OF_MONTH), true);
        tap(view(list, R.id.done_button));
        String day = new SimpleDateFormat("d MMM", Locale.getDefault()).format(sunday.getTime());
        await(() -> day.equals(text(list, R.id.tv_date))
                && visible(list, R.id.no_items_stub));
        assertFalse(rows(list, R.id.doers_rv).contains("Anna " + tag));

        // The filter opens on the day chosen; the Monday after it, she is free.
        tap(view(list, R.id.tv_date));
        pickDay(list, sunday.get(Calendar.DAY_OF_MONTH) + 1, false);
        tap(view(list, R.id.done_button));
        sunday.add(Calendar.DAY_OF_MONTH, 1);
        String monday = new SimpleDateFormat("d MMM", Locale.getDefault()).format(sunday.getTime());
        await(() -> rows(list, R.id.doers_rv).contains("Anna " + tag));
        assertEquals(monday, text(list, R.id.tv_date));

        // Its search looks in the same city and category.
        tap(view(list, R.id.l_image_search));
        Activity search = next();
        type(search, R.id.search_edit, tag);
        await(() -> rows(search, R.id.users_rv).contains("Anna " + tag));
        assertFalse(rows(search, R.id.users_rv).contains("Bella " + tag) || rows(search, R.id.users_rv).contains("Chris " + tag));

        // The map of the list: it goes as far as Google's map and location services.
        tap(view(list, R.id.l_location));
        Intent shown = started(OneFragmentActivity.class);
        Bundle args = shown.getBundleExtra("bundle");
        assertEquals("Odesa", args.getString("city"));
        assertEquals(3, args.getInt("city_id"));
        assertEquals(monday, args.getString("date"));
        assertEquals("Massage", ((WorkCategory) args.getSerializable("category")).getTitle());
        // The device allows the location; its fix is in Kyiv, where Chris works. Google's map service answers
        // the map within the screen's start, before the location service's connection.
        shadowOf((Application) Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<OneFragmentActivity> screen = Robolectric.buildActivity(OneFragmentActivity.class, shown).create().start();
        assertTrue(screen.get().getSupportFragmentManager().getFragments().get(0) instanceof ClientMapFragment);
        MapsHost maps = MapsHost.answer((MapView) view(screen.get(), R.id.map));
        screen.resume().visible();
        Robolectric.buildIntentService(LocationNameDetectionService.class, namingService()).handleIntent();
        await(() -> maps.markers.size() == 1);
        assertEquals("Kyiv", text(screen.get(), R.id.tv_city));
        maps.tapMarker(maps.markers.values().iterator().next());
        User pinned = (User) started(OneFragmentActivity.class).getBundleExtra("bundle").getSerializable(DoerClientProfileFragment.USER_DATA);
        assertEquals(chris, (int) pinned.getId());
    }

    @Test
    public void mapScreenWaitsForAMapThatComesAfterTheLocationService() throws Exception {
        signedInClient("Olena", 3);
        shadowOf((Application) Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WorkCategory massage = new WorkCategory();
        massage.setId(4L);
        Bundle args = new Bundle();
        args.putSerializable("category", massage);
        ActivityController<OneFragmentActivity> screen = Robolectric.buildActivity(OneFragmentActivity.class,
                OneFragmentActivity.getIntent(Host.app(), FactoryFragment.ID.CLIENT_LOCATION, args)).create().start().resume().visible();
        Host.connected(screen.get().getSupportFragmentManager().getFragments().get(0), "mGoogleApiClient");
        shadowOf(Looper.getMainLooper()).idle();
        MapsHost maps = MapsHost.answer((MapView) view(screen.get(), R.id.map));
        assertTrue(maps.calls.contains("setMyLocationEnabled [true]"));
    }

    /** The start of the naming service that a screen asks about its fix, once asked. */
    private static Intent namingService() throws Exception {
        return Host.await(() -> {
            for (Intent naming; (naming = shadowOf((Application) Host.app()).getNextStartedService()) != null; ) {
                if (naming.getComponent() != null
                        && LocationNameDetectionService.class.getName().equals(naming.getComponent().getClassName())) return naming;
            }
            return null;
        });
    }

    @Test
    public void mastersCardShowsHerTabsBooksServicesAndKeepsHerAsFavourite() throws Exception {
        String name = "Anna " + UUID.randomUUID().toString().substring(0, 6);
        int anna = master(name, 401, 3);
        Account client = signedInClient("Olena", 3);
        Activity card = masterCard(name, "Massage");
        String shown = texts(card);
        assertTrue(shown, shown.contains(name.toUpperCase()) && shown.contains("ID " + anna)
                && shown.contains("Ukraine, Odesa") && shown.contains("Massage"));
        assertTrue(shown.contains("300 " + card.getString(R.string.currency)));

        // Services: a tap chooses one and brings the bar that goes on to the booking screen; a second
        // tap unchooses it and the bar goes.
        Host.click(view(card, R.id.tv_service));
        await(() -> view(card, android.support.design.R.id.snackbar_text) != null);
        Host.click(view(card, R.id.tv_service));
        await(() -> view(card, android.support.design.R.id.snackbar_text) == null);
        Host.click(view(card, R.id.tv_service));
        TextView bar = await(() -> (TextView) view(card, android.support.design.R.id.snackbar_text));
        assertEquals(card.getString(R.string.add_order), bar.getText().toString());
        Host.click(bar);
        Intent booking = started(OneFragmentActivity.class);
        assertEquals(FactoryFragment.ID.CLIENT_DATE_TIME, booking.getSerializableExtra("fragmentId"));
        Bundle chosen = booking.getBundleExtra("bundle");
        assertEquals("Treatment", ((List<Service>) chosen.getSerializable("services")).get(0).getTitle());
        assertEquals(anna, ((DoerInfo) chosen.getSerializable(DoerClientProfileFragment.USER_DATA)).getUserId());
        assertEquals("Massage", ((WorkCategory) chosen.getSerializable("category")).getTitle());

        // The menu's complaint names her to the complaint screen.
        assertEquals(anna, complaintAbout(card, R.id.l_menu));

        // The portfolio and the information tabs.
        ViewPager tabs = (ViewPager) view(card, R.id.pager);
        tabs.setCurrentItem(1);
        await(() -> texts(card).contains(card.getString(R.string.portfolio_empty_client_stub_text)));
        tabs.setCurrentItem(2);
        await(() -> texts(card).contains("Central Square 1"));
        assertTrue(texts(card).contains("+380501112233") && texts(card).contains("Only by appointment"));

        // Favourite: kept on the server and locally, and the star fills; taken away after the confirmation.
        assertEquals(R.drawable.star_empty_01, shownIcon(card, R.id.img_favor));
        tap(view(card, R.id.r_favor));
        await(() -> UserFavoritesDao.isUserFavorite(anna, 2));
        assertTrue(favourites(client, false).contains(anna));
        assertEquals(R.drawable.star_full_01, shownIcon(card, R.id.img_favor));
        tap(view(card, R.id.r_favor));
        tap(await(() -> dialog(card, BaseFragment.CONFIRMATION_DIALOG_TAG)).findViewById(R.id.img_done));
        await(() -> !UserFavoritesDao.isUserFavorite(anna, 2));
        assertFalse(favourites(client, false).contains(anna));
        assertEquals(card.getString(R.string.favo_removed_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownProfileShowsTheClientAndItsEditSavesToTheServer() throws Exception {
        Account user = signedInClient("Olena");
        ActivityController<Activity> host = legacyHost();
        Activity home = host.get();
        dashboard(home);
        tap(view(home, R.id.l_profile));
        await(() -> texts(home).contains("OLENA"));
        String shown = texts(home);
        assertTrue(shown, shown.contains("ID " + user.id) && shown.contains("Ukraine, Kyiv")
                && shown.contains("+380671234567") && shown.contains("Lesi Ukrainky 5")
                && shown.contains(home.getString(R.string.visible_address)));

        // No master profile yet: the row offers to make one.
        tap(view(home, R.id.l_allow_second_profile));
        assertEquals(FactoryFragment.ID.TWO_PROFILE, started(OneFragmentActivity.class).getSerializableExtra("fragmentId"));

        tap(view(home, R.id.r_edit));
        Activity edit = next();
        await(() -> "Olena".equals(text(edit, R.id.name)));
        assertEquals("Ukraine, Kyiv", text(edit, R.id.location));
        // A blank name is refused on its field; the form stores the profile before it sends it, and stores nothing.
        type(edit, R.id.name, "  ");
        tap(view(edit, R.id.l_done));
        assertEquals(edit.getString(R.string.no_empty), String.valueOf(error(view(edit, R.id.name))));
        assertEquals("Olena", keyStore().getUser().getClientInfo().getName());

        type(edit, R.id.name, "Olena Petrenko");
        tap(view(edit, R.id.add_phone));
        ViewGroup phones = (ViewGroup) view(edit, R.id.list_phones);
        ((TextView) phones.findViewById(R.id.phones_item_masked_edit_text)).setText("+380509998877");
        tap(view(edit, R.id.l_done));
        await(() -> edit.isFinishing());
        JsonObject stored = storedClient(user);
        assertEquals("Olena Petrenko", stored.get("name").getAsString());
        assertEquals(2, stored.getAsJsonArray("additionalPhones").size());
        assertEquals("Olena Petrenko", keyStore().getUser().getClientInfo().getName());

        // Back on the own profile, it shows what was saved.
        host.pause().resume();
        await(() -> texts(home).contains("OLENA PETRENKO") && texts(home).contains("+380509998877"));
    }

    @Test
    public void ownProfileOffersToOpenTheMasterProfileOnceItIsMade() throws Exception {
        signedInClient("Olena");
        ActivityController<Activity> host = legacyHost();
        Activity home = host.get();
        dashboard(home);
        tap(view(home, R.id.l_profile));
        await(() -> texts(home).contains("OLENA"));
        assertFalse(view(home, R.id.l_open_second_profile).isShown());
        // The master profile is made in the screens the allow row opens; back on the own profile, the row opens it.
        PreferenceUser.setUsedSecondProfile(Host.app());
        host.pause().resume();
        await(() -> view(home, R.id.l_open_second_profile).isShown());
        assertFalse(view(home, R.id.l_allow_second_profile).isShown());
    }

    @Test
    public void firstClientProfileTakesCountryAndCityFromThePickersAndOpensTheDashboard() throws Exception {
        Account user = user();
        signIn(user, 2);
        // The app's start from the older launcher entry, where the registration is; the start stores the categories.
        startLegacyHost();
        signedInFlags();
        // Opened as the registration opens it.
        Activity edit = Host.start(OneFragmentActivity.getIntent(Host.app(), FactoryFragment.ID.CLIENT_PROFILE_EDIT, null)).get();
        type(edit, R.id.name, "Marta");
        type(edit, R.id.phone, "+380671112233");
        tap(view(edit, R.id.location));

        await(() -> texts(edit).contains("Poland"));
        // Without a location fix (the permission asked for is not given), the detected place at the
        // top does nothing: once the cities asked for after it have come, the picker is still open
        // and has shown no error.
        while (shadowOf(edit).getNextStartedActivityForResult() != null) continue;
        shadowOf((ListView) view(edit, R.id.country_list)).performItemClick(0);
        tapRow(edit, R.id.country_list, "Poland");
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(FactoryFragment.ID.GEOLOCATION_SELECT_CITY, request.intent.getSerializableExtra("fragmentId"));
        Activity cities = Host.start(request.intent).get();
        await(() -> texts(cities).contains("Krakow"));
        assertTrue(visible(edit, R.id.country_list) && dialog(edit, BaseFragment.ERROR_DIALOG_TAG) == null);
        assertFalse(texts(cities).contains("Kyiv"));
        tapRow(cities, R.id.list_city, "Krakow");
        assertTrue(cities.isFinishing());
        shadowOf(edit).receiveResult(request.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        await(() -> "Poland, Krakow".equals(text(edit, R.id.location)));

        type(edit, R.id.address, "Rynek Glowny 1");
        shadowOf(edit).clearNextStartedActivities();
        tap(view(edit, R.id.l_done));
        Activity dashboard = page(FactoryFragment.ID.CLIENT);
        JsonObject stored = storedClient(user);
        assertEquals("Marta", stored.get("name").getAsString());
        assertEquals(6, stored.get("cityId").getAsInt());
        assertEquals("Rynek Glowny 1", stored.get("address").getAsString());
        assertTrue(PreferenceUser.getRegisterFlag(edit));

        // The client dashboard, here in its own one-fragment screen.
        ViewPager pager = dashboard(dashboard);
        await(() -> texts(dashboard).contains("Hair"));
        tap(view(dashboard, R.id.l_profile));
        assertEquals(3, pager.getCurrentItem());
        await(() -> texts(dashboard).contains("MARTA") && texts(dashboard).contains("Poland, Krakow"));
    }

    @Test
    public void listsPlacePickerDetectsTheClientsCityAndTheListFollowsIt() throws Exception {
        String name = "Chris " + UUID.randomUUID().toString().substring(0, 6);
        master(name, 402, 2);
        signedInClient("Olena", 3);
        // The device allows the location and has a fix in Lviv.
        shadowOf((Application) Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.8419);
        fix.setLongitude(24.0315);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Activity home = startLegacyHost();
        await(() -> texts(home).contains("Massage"));
        tapRow(home, R.id.listview, "Massage");
        Activity list = next();
        await(() -> visible(list, R.id.no_items_stub) || rows(list, R.id.doers_rv).length() > 0);
        assertFalse(rows(list, R.id.doers_rv).contains(name));
        tap(view(list, R.id.l_place));
        await(() -> texts(list).contains(list.getString(R.string.determing_user_location_msg)));
        // The picker asked the naming service about the fix. The system runs it; the device's
        // geocoder (a Google service) names nothing here, and the header keeps waiting.
        Intent naming = namingService();
        Location asked = naming.getParcelableExtra(LocationDataConstants.LOCATION_DATA_EXTRA);
        assertEquals(49.8419, asked.getLatitude(), 1e-6);
        assertEquals(24.0315, asked.getLongitude(), 1e-6);
        Robolectric.buildIntentService(LocationNameDetectionService.class, naming).handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list).contains(list.getString(R.string.determing_user_location_msg)));

        // A tap on the detected place asks the server for it: the list moves to Lviv, and searches there.
        shadowOf((ListView) view(list, R.id.country_list)).performItemClick(0);
        await(() -> "Lviv".equals(text(list, R.id.tv_city)));
        await(() -> rows(list, R.id.doers_rv).contains(name));
    }

    @Test
    public void masterSearchFindsByNameAndOpensTheCard() throws Exception {
        String tag = UUID.randomUUID().toString().substring(0, 6);
        int zoryana = master("Zoryana " + tag, 401, 3);
        master("Zlata " + tag, 201, 2);
        signedInClient("Olena", 3);
        Activity home = startLegacyHost();
        await(() -> texts(home).contains("Massage"));
        tapRow(home, R.id.listview, home.getString(R.string.search_master));
        Activity search = next();
        // A query nothing matches shows the empty stub.
        type(search, R.id.search_edit, "nobody-" + tag);
        await(() -> visible(search, R.id.no_results_layout));

        type(search, R.id.search_edit, tag);
        await(() -> rows(search, R.id.users_rv).contains("Zoryana " + tag) && rows(search, R.id.users_rv).contains("Zlata " + tag));
        tapGridRow(search, R.id.users_rv, "Zoryana " + tag);
        Intent opened = started(OneFragmentActivity.class);
        assertEquals(FactoryFragment.ID.CLIENT_DOER_PROFILE, opened.getSerializableExtra("fragmentId"));
        assertEquals(0, opened.getBundleExtra("bundle").getInt("fragment_mode", -1));
        // The card finds her category itself, also one stored without its colour.
        ContentValues noColour = new ContentValues();
        noColour.put("background", "");
        TrimApp.getInstance().getDatabaseManager().getWritableDatabase().update("WorkCategory", noColour, "id=?", new String[]{"4"});
        Activity card = card(opened);
        assertTrue(texts(card).contains("ZORYANA " + tag.toUpperCase()) && texts(card).contains("ID " + zoryana)
                && texts(card).contains("Massage"));

        tap(view(search, R.id.control_clear));
        await(() -> !rows(search, R.id.users_rv).contains("Zoryana " + tag));
    }

    @Test
    public void clientsProfileSeenByAMasterCallsAndKeepsTheClientAsFavourite() throws Exception {
        String name = "Iryna " + UUID.randomUUID().toString().substring(0, 6);
        int iryna = client(name);
        Account me = user();
        http(me, "PUT", "/api/v3/doerInfo/rest/" + me.id, "{\"name\":\"Taras\",\"categories\":[101],\"cityId\":1}");
        signIn(me, 1);

        // Opened with the user a search row carries, as the search opens it.
        Activity profile = clientProfile(iryna);
        await(() -> texts(profile).contains(name.toUpperCase()));
        assertTrue(texts(profile).contains("ID " + iryna) && texts(profile).contains("Ukraine, Kyiv"));
        Host.click(view(profile, R.id.phone));
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+380631234567", dial.getDataString());

        assertEquals(iryna, complaintAbout(profile, R.id.l_delete));

        assertEquals(R.drawable.star_empty_01, shownIcon(profile, R.id.img_favor));
        tap(view(profile, R.id.r_favor));
        await(() -> UserFavoritesDao.isUserFavorite(iryna, 1));
        assertTrue(favourites(me, true).contains(iryna));
        assertEquals(R.drawable.star_full_01, shownIcon(profile, R.id.img_favor));

        // A user with no client profile can't be kept: the server's answer is shown.
        Activity other = clientProfile(client(null));
        tap(view(other, R.id.r_favor));
        View refusal = await(() -> dialog(other, BaseFragment.ERROR_DIALOG_TAG));
        assertTrue(Host.visibleTexts(refusal).contains("This user has no client profile"));
    }

    private static Activity clientProfile(int userId) throws Exception {
        Bundle data = new Bundle();
        data.putSerializable(DoerClientProfileFragment.USER_DATA,
                new Gson().fromJson(http(device(), "GET", "/api/v3/user/rest/" + userId, null), User.class));
        return Host.start(OneFragmentActivity.getIntent(Host.app(), FactoryFragment.ID.DOER_CLIENT_PROFILE, data)).get();
    }

    @Test
    public void ownProfileIsFetchedWhenTheStoredOneLacksItsNameAndSavingNeedsTheNetwork() throws Exception {
        Account user = signedInClient("Olena");
        // The stored self user has a client profile without its name.
        User stored = keyStore().getUser();
        stored.getClientInfo().setName(null);
        keyStore().saveUser(stored);
        Activity home = startLegacyHost();
        dashboard(home);
        tap(view(home, R.id.l_profile));
        await(() -> texts(home).contains("OLENA"));
        assertEquals("Olena", keyStore().getUser().getClientInfo().getName());

        tap(view(home, R.id.r_edit));
        Activity edit = next();
        await(() -> "Olena".equals(text(edit, R.id.name)));
        ConnectivityManager network = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        type(edit, R.id.name, "Olga");
        tap(view(edit, R.id.l_done));
        View refusal = await(() -> dialog(edit, BaseFragment.ERROR_DIALOG_TAG));
        assertTrue(Host.visibleTexts(refusal).contains(edit.getString(R.string.network_issue_message)));
        assertEquals("Olena", storedClient(user).get("name").getAsString());
    }

    @Test
    public void profileFormRefusesShortPhonesEmptyFieldsAndAMissingAddress() throws Exception {
        Account user = signedInClient("Olena");
        // Opened as the own profile opens it.
        Activity edit = Host.start(OneFragmentActivity.getIntent(Host.app(), FactoryFragment.ID.CLIENT_PROFILE_EDIT, null)).get();
        await(() -> "Olena".equals(text(edit, R.id.name)));
        String empty = edit.getString(R.string.no_empty);

        // The editor's Next on an emptied name marks it at once.
        TextView name = (TextView) view(edit, R.id.name);
        name.setText("");
        name.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(empty, String.valueOf(error(name)));
        name.setText("Olena");

        // A phone of fewer than 12 digits: no second phone row, and no saving.
        type(edit, R.id.phone, "+38067");
        ViewGroup phones = (ViewGroup) view(edit, R.id.list_phones);
        int rows = phones.getChildCount();
        tap(view(edit, R.id.add_phone));
        assertEquals(rows, phones.getChildCount());
        assertEquals(empty, String.valueOf(error(view(edit, R.id.phone))));
        tap(view(edit, R.id.l_done));
        assertEquals(empty, String.valueOf(error(view(edit, R.id.phone))));

        // With the phone right but no address, the form asks for the location.
        type(edit, R.id.phone, "+380671234567");
        type(edit, R.id.address, "");
        tap(view(edit, R.id.l_done));
        View refusal = await(() -> dialog(edit, BaseFragment.ERROR_DIALOG_TAG));
        assertTrue(Host.visibleTexts(refusal).contains(edit.getString(R.string.fill_location_message)));
        assertEquals("Lesi Ukrainky 5", storedClient(user).get("address").getAsString());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void clientWithAMasterProfileTooSwitchesToTheMasterDashboard() throws Exception {
        Account user = signedInClient("Olena");
        http(user, "PUT", "/api/v3/doerInfo/rest/" + user.id, "{\"name\":\"Olena\",\"categories\":[101],\"cityId\":1}");
        PreferenceUser.setUsedSecondProfile(Host.app());
        Activity home = startLegacyHost();
        dashboard(home);
        tap(view(home, R.id.l_profile));
        await(() -> view(home, R.id.l_open_second_profile) != null && view(home, R.id.l_open_second_profile).isShown());
        assertFalse(view(home, R.id.l_allow_second_profile).isShown());
        tap(view(home, R.id.r_setting));
        assertEquals(FactoryFragment.ID.SETTINGS, started(OneFragmentActivity.class).getSerializableExtra("fragmentId"));

        tap(view(home, R.id.l_open_second_profile));
        assertEquals(1, keyStore().getRole());
        assertTrue(PreferenceUser.isDoer(home));
        assertTrue(((MainActivity) home).getSupportFragmentManager().findFragmentByTag(MainActivity.RALDARA
                + FactoryFragment.ID.DOER) instanceof DoerFragment);
    }
}
