package mobi.lorviro;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import ua.raldara.trim.activity.MainActivity;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.client.ClientMapFragment;
import ua.raldara.trim.fragments.doer.DoerClientProfileFragment;
import ua.raldara.trim.fragments.doer.DoerFragment;
import ua.raldara.trim.fragments.doer.DoerTabService;
import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.response.user.UserInfo;
import ua.raldara.trim.service.location.LocationDataConstants;
import ua.raldara.trim.service.location.LocationNameDetectionService;
import ua.raldara.trim.storage.dao.UserFavoritesDao;
import ua.raldara.trim.tools.PreferenceUser;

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

    private static final String SERVER = System.getProperty(HostRunner.SERVER_PROPERTY);

    /**
     * Each test is a new launch of the app: the services tab's process-wide instance starts empty,
     * as HostRunner has the app's other singletons do (a card left open by an earlier test would
     * still hold it).
     */
    @Before
    public void freshServicesTab() throws Exception {
        Field instance = DoerTabService.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    // ---- the server stand-in, through plain HTTP: other accounts and stored state

    /** One call; the reply's session cookie goes to cookie[0] when given. */
    private static String http(String method, String path, String[] cookie, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setRequestMethod(method);
        if (cookie != null && cookie[0] != null) c.setRequestProperty("Cookie", cookie[0]);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        String set = c.getHeaderField("Set-Cookie");
        if (cookie != null && set != null) cookie[0] = set.split(";")[0];
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) for (int b; (b = in.read()) >= 0; ) bytes.write(b);
        return bytes.toString("UTF-8");
    }

    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    private static String email() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@mail.test";
    }

    /** A master with one service, working Monday to Friday 09:00-18:00; returns the user id. */
    private static int master(String name, long subCategory, int cityId) throws Exception {
        String[] cookie = new String[1];
        int id = json(http("POST", "/api/v3/user/rest", cookie,
                "{\"email\":\"" + email() + "\",\"password\":\"secret1\"}")).get("id").getAsInt();
        String week = "\"mo\":\"09:00=18:00\",\"tu\":\"09:00=18:00\",\"we\":\"09:00=18:00\","
                + "\"th\":\"09:00=18:00\",\"fr\":\"09:00=18:00\"";
        http("PUT", "/api/v3/doerInfo/rest/" + id, cookie, "{\"name\":\"" + name + "\",\"categories\":[" + subCategory
                + "],\"cityId\":" + cityId + ",\"countryId\":1,\"additionalPhones\":[\"+380501112233\"],"
                + "\"address\":\"Central Square 1\",\"lat\":50.45,\"lng\":30.52,\"comment\":\"Only by appointment\","
                + "\"services\":[{\"title\":\"Treatment\",\"price\":\"300\",\"len\":60}],\"workDays\":{" + week + "}}");
        return id;
    }

    /** An account with a client profile in Kyiv (or none without a name); returns the user id. */
    private static int client(String name) throws Exception {
        String[] cookie = new String[1];
        int id = json(http("POST", "/api/v3/user/rest", cookie,
                "{\"email\":\"" + email() + "\",\"password\":\"secret1\"}")).get("id").getAsInt();
        if (name != null) {
            http("PUT", "/api/v3/clientInfo/rest/" + id, cookie, "{\"name\":\"" + name
                    + "\",\"cityId\":1,\"countryId\":1,\"additionalPhones\":[\"+380631234567\"]}");
        }
        return id;
    }

    // ---- the app's side

    private static IServerApi api() {
        return ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
    }

    private static IKeyStoreManager keyStore() {
        return ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
    }

    /** A client with a profile in Kyiv, signed in through the app's own client as a sign-in leaves it. */
    private static User signedInClient(String name) {
        return signedInClient(name, 1);
    }

    private static User signedInClient(String name, int cityId) {
        User user = api().registration(email(), "secret1").blockingGet();
        keyStore().saveUser(user);
        keyStore().setRole(2);
        UserInfo info = new Gson().fromJson("{\"name\":\"" + name + "\",\"cityId\":" + cityId
                + ",\"countryId\":1,\"address\":\"Lesi Ukrainky 5\",\"additionalPhones\":[\"+380671234567\"]}", UserInfo.class);
        api().clientCreate(info).blockingGet();
        user = api().selfUpdate().blockingGet();
        keyStore().saveUser(user);
        PreferenceUser.setFirstRunFlag(Host.app(), true);
        PreferenceUser.setLoginFlag(Host.app(), true);
        PreferenceUser.setRegisterFlag(Host.app(), true);
        return user;
    }

    /**
     * Host.await, with the main loop's clock moving on as it waits, for the screens' own delays
     * (the dashboard builds its pages 600 ms late, searches wait 200 ms).
     */
    private static <T> T await(Callable<T> condition) throws Exception {
        return Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    private static Activity startLegacyHost() throws Exception {
        return legacyHost().get();
    }

    private static ActivityController<Activity> legacyHost() throws Exception {
        return Host.startOlderHost();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    private static CharSequence error(View field) {
        return ((TextInputLayout) field.getParent().getParent()).getError();
    }

    /** The app's session, for plain calls to the server as the signed-in user. */
    private static String[] appSession() {
        return new String[]{keyStore().getCookie().split(";")[0]};
    }

    /** The own client profile as stored on the server. */
    private static JsonObject storedClient(User user) throws Exception {
        return json(http("GET", "/api/v3/clientInfo/rest/" + user.getId(), appSession(), null));
    }

    /** Starts the activity the given one asked for last, as the system does. */
    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Host.start(intent).get();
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

    /** A tap, then the main loop runs (ButterKnife's clicks stay off until it does). */
    private static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the home list's row that shows the text. */
    private static void tapRow(Activity activity, String text) {
        tapRow(activity, R.id.listview, text);
    }

    private static void tapRow(Activity activity, int id, String text) {
        ListView list = (ListView) view(activity, id);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Host.visibleTexts(list.getAdapter().getView(i, null, list)).contains(text)) {
                tapRow(list, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a day in the filter's calendar, in the month shown or (a swipe) the next one. */
    private static void pickDay(Activity activity, int day, boolean nextMonth) {
        ViewPager months = (ViewPager) ((ViewGroup) view(activity, R.id.calendar)).getChildAt(0);
        if (nextMonth) months.setCurrentItem(months.getCurrentItem() + 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        for (int i = 0; i < months.getChildCount(); i++) {
            if (months.getChildAt(i).getLeft() == months.getScrollX()) page = months.getChildAt(i);
        }
        click(cell(page, String.valueOf(day)));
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

    /** The texts of the grid's rows (the masters found), once the grid is shown. */
    private static String rows(Activity activity, int id) {
        RecyclerView list = (RecyclerView) view(activity, id);
        if (list == null || !list.isShown()) return "";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) texts.append(Host.visibleTexts(list.getChildAt(i)));
        return texts.toString();
    }

    /** Opens the profile's menu, taps its complaint and gives the id the complaint screen reads. */
    private static long complaintAbout(Activity profile, int menu) {
        click(view(profile, menu));
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.complaint_item, 0);
        Intent complaint = shadowOf(profile).getNextStartedActivity();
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

    /** A tap on the view's nearest part that takes taps (a row, a bar). */
    private static void clickOn(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        click(view);
    }

    /** Taps the grid's row that shows the text. */
    private static void tapGridRow(Activity activity, int id, String text) {
        RecyclerView list = (RecyclerView) view(activity, id);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.visibleTexts(list.getChildAt(i)).contains(text)) {
                click(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The master's card, opened from the client home's category list as a client taps it. */
    private static Activity masterCard(String name, String category) throws Exception {
        Activity home = startLegacyHost();
        await(() -> texts(home).contains(category));
        tapRow(home, category);
        Activity list = next(home);
        await(() -> rows(list, R.id.doers_rv).contains(name));
        tapGridRow(list, R.id.doers_rv, name);
        return next(list);
    }

    @Test
    public void dashboardOpensOnTheCategoriesAndItsTabsWaitForThem() throws Exception {
        User user = signedInClient("Olena");
        Activity activity = startLegacyHost();
        ViewPager pager = dashboard(activity);
        assertTrue(PreferenceUser.getLoginFlag(activity));
        // The categories the host asked for at its start.
        await(() -> texts(activity).contains("Hair") && texts(activity).contains("Massage"));
        click(view(activity, R.id.l_profile));
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, ((MainActivity) activity).getSelectedPage());
        await(() -> texts(activity).contains("OLENA") && texts(activity).contains("ID " + user.getId()));

        click(view(activity, R.id.l_main));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(texts(activity).contains(activity.getString(R.string.search_master)));
        // No categories stored: the tab tap is ignored.
        ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getDBManager().getCategoryDao().clearAllTableData();
        click(view(activity, R.id.l_profile));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void categoryRowListsItsMastersOfTheClientsCityByDateAndOnTheMap() throws Exception {
        String tag = UUID.randomUUID().toString().substring(0, 6);
        master("Anna " + tag, 401, 3);
        master("Bella " + tag, 201, 3);
        master("Chris " + tag, 402, 4);
        signedInClient("Olena", 3);
        Activity home = startLegacyHost();
        await(() -> texts(home).contains("Massage"));
        tapRow(home, "Massage");
        Activity list = next(home);
        assertTrue(list instanceof OneFragmentActivity);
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
        click(view(list, R.id.tv_date));
        pickDay(list, sunday.get(Calendar.DAY_OF_MONTH), true);
        click(view(list, R.id.done_button));
        String day = new SimpleDateFormat("d MMM", Locale.getDefault()).format(sunday.getTime());
        await(() -> day.equals(text(list, R.id.tv_date))
                && visible(list, R.id.no_items_stub));
        assertFalse(rows(list, R.id.doers_rv).contains("Anna " + tag));

        // The filter opens on the day chosen; the Monday after it, she is free.
        click(view(list, R.id.tv_date));
        pickDay(list, sunday.get(Calendar.DAY_OF_MONTH) + 1, false);
        click(view(list, R.id.done_button));
        sunday.add(Calendar.DAY_OF_MONTH, 1);
        String monday = new SimpleDateFormat("d MMM", Locale.getDefault()).format(sunday.getTime());
        await(() -> rows(list, R.id.doers_rv).contains("Anna " + tag));
        assertEquals(monday, text(list, R.id.tv_date));

        // Its search looks in the same city and category.
        click(view(list, R.id.l_image_search));
        Activity search = next(list);
        type(search, R.id.search_edit, tag);
        await(() -> rows(search, R.id.users_rv).contains("Anna " + tag));
        assertFalse(rows(search, R.id.users_rv).contains("Bella " + tag) || rows(search, R.id.users_rv).contains("Chris " + tag));

        // The map of the list: it goes as far as Google's map and location services.
        click(view(list, R.id.l_location));
        Bundle args = shadowOf(list).peekNextStartedActivity().getBundleExtra("bundle");
        assertEquals("Odesa", args.getString("city"));
        assertEquals(3, args.getInt("city_id"));
        assertEquals(monday, args.getString("date"));
        assertEquals("Massage", ((WorkCategory) args.getSerializable("category")).getTitle());
        Activity map = next(list);
        assertTrue(((OneFragmentActivity) map).getSupportFragmentManager().getFragments().get(0) instanceof ClientMapFragment);
        // The map view asked Google Play services for the map, which this host does not have.
        assertTrue(texts(map).contains(map.getString(R.string.common_google_play_services_unsupported_text,
                map.getString(R.string.app_name))));
    }

    @Test
    public void mastersCardShowsHerTabsBooksServicesAndKeepsHerAsFavourite() throws Exception {
        String name = "Anna " + UUID.randomUUID().toString().substring(0, 6);
        int anna = master(name, 401, 3);
        User client = signedInClient("Olena", 3);
        Activity card = masterCard(name, "Massage");
        await(() -> texts(card).contains("Treatment"));
        String shown = texts(card);
        assertTrue(shown, shown.contains(name.toUpperCase()) && shown.contains("ID " + anna)
                && shown.contains("Ukraine, Odesa") && shown.contains("Massage"));
        assertTrue(shown.contains("300 " + card.getString(R.string.currency)));

        // Services: a tap chooses one and brings the bar that goes on to the booking screen; a second
        // tap unchooses it and the bar goes.
        clickOn(view(card, R.id.tv_service));
        await(() -> view(card, android.support.design.R.id.snackbar_text) != null);
        clickOn(view(card, R.id.tv_service));
        await(() -> view(card, android.support.design.R.id.snackbar_text) == null);
        clickOn(view(card, R.id.tv_service));
        TextView bar = await(() -> (TextView) view(card, android.support.design.R.id.snackbar_text));
        assertEquals(card.getString(R.string.add_order), bar.getText().toString());
        clickOn(bar);
        Intent booking = shadowOf(card).getNextStartedActivity();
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

        // Favourite: kept on the server and locally; taken away after the confirmation.
        String[] cookie = appSession();
        click(view(card, R.id.r_favor));
        await(() -> UserFavoritesDao.isUserFavorite(anna, 2));
        assertTrue(http("GET", "/api/v3/favorite/" + client.getId() + "?doer=2", cookie, null).contains(name));
        click(view(card, R.id.r_favor));
        click(await(() -> dialog(card, BaseFragment.CONFIRMATION_DIALOG_TAG)).findViewById(R.id.img_done));
        await(() -> !UserFavoritesDao.isUserFavorite(anna, 2));
        assertFalse(http("GET", "/api/v3/favorite/" + client.getId() + "?doer=2", cookie, null).contains(name));
        assertEquals(card.getString(R.string.favo_removed_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownProfileShowsTheClientAndItsEditSavesToTheServer() throws Exception {
        User user = signedInClient("Olena");
        ActivityController<Activity> host = legacyHost();
        Activity home = host.get();
        dashboard(home);
        click(view(home, R.id.l_profile));
        await(() -> texts(home).contains("OLENA"));
        String shown = texts(home);
        assertTrue(shown, shown.contains("ID " + user.getId()) && shown.contains("Ukraine, Kyiv")
                && shown.contains("+380671234567") && shown.contains("Lesi Ukrainky 5")
                && shown.contains(home.getString(R.string.visible_address)));

        // No master profile yet: the row offers to make one.
        click(view(home, R.id.l_allow_second_profile));
        assertEquals(FactoryFragment.ID.TWO_PROFILE, shadowOf(home).getNextStartedActivity().getSerializableExtra("fragmentId"));

        click(view(home, R.id.r_edit));
        Activity edit = next(home);
        await(() -> "Olena".equals(text(edit, R.id.name)));
        assertEquals("Ukraine, Kyiv", text(edit, R.id.location));
        // A blank name is refused on its field, and nothing is sent.
        type(edit, R.id.name, "  ");
        click(view(edit, R.id.l_done));
        assertEquals(edit.getString(R.string.no_empty), String.valueOf(error(view(edit, R.id.name))));
        assertEquals("Olena", storedClient(user).get("name").getAsString());

        type(edit, R.id.name, "Olena Petrenko");
        click(view(edit, R.id.add_phone));
        ViewGroup phones = (ViewGroup) view(edit, R.id.list_phones);
        ((TextView) phones.findViewById(R.id.phones_item_masked_edit_text)).setText("+380509998877");
        click(view(edit, R.id.l_done));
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
    public void firstClientProfileTakesCountryAndCityFromThePickersAndOpensTheDashboard() throws Exception {
        User user = api().registration(email(), "secret1").blockingGet();
        keyStore().saveUser(user);
        keyStore().setRole(2);
        // The app's start from the older launcher entry, where the registration is; the start stores the categories.
        startLegacyHost();
        PreferenceUser.setFirstRunFlag(Host.app(), true);
        PreferenceUser.setLoginFlag(Host.app(), true);
        // Opened as the registration opens it.
        Activity edit = Host.start(OneFragmentActivity.getIntent(Host.app(), FactoryFragment.ID.CLIENT_PROFILE_EDIT, null)).get();
        type(edit, R.id.name, "Marta");
        type(edit, R.id.phone, "+380671112233");
        click(view(edit, R.id.location));

        await(() -> texts(edit).contains("Poland"));
        // Without a location fix (the permission asked for is not given), the detected place at the
        // top does nothing.
        while (shadowOf(edit).getNextStartedActivityForResult() != null) continue;
        tapRow((ListView) view(edit, R.id.country_list), 0);
        assertEquals(null, shadowOf(edit).peekNextStartedActivityForResult());
        tapRow(edit, R.id.country_list, "Poland");
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(FactoryFragment.ID.GEOLOCATION_SELECT_CITY, request.intent.getSerializableExtra("fragmentId"));
        Activity cities = Host.start(request.intent).get();
        await(() -> texts(cities).contains("Krakow"));
        assertFalse(texts(cities).contains("Kyiv"));
        tapRow(cities, R.id.list_city, "Krakow");
        assertTrue(cities.isFinishing());
        shadowOf(edit).receiveResult(request.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        await(() -> "Poland, Krakow".equals(text(edit, R.id.location)));

        type(edit, R.id.address, "Rynek Glowny 1");
        while (shadowOf(edit).getNextStartedActivity() != null) continue;
        click(view(edit, R.id.l_done));
        await(() -> shadowOf(edit).peekNextStartedActivity() != null);
        JsonObject stored = storedClient(user);
        assertEquals("Marta", stored.get("name").getAsString());
        assertEquals(6, stored.get("cityId").getAsInt());
        assertEquals("Rynek Glowny 1", stored.get("address").getAsString());
        assertTrue(PreferenceUser.getRegisterFlag(edit));

        // The client dashboard, here in its own one-fragment screen.
        Activity dashboard = next(edit);
        ViewPager pager = dashboard(dashboard);
        await(() -> texts(dashboard).contains("Hair"));
        click(view(dashboard, R.id.l_profile));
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
        tapRow(home, "Massage");
        Activity list = next(home);
        await(() -> visible(list, R.id.no_items_stub) || rows(list, R.id.doers_rv).length() > 0);
        assertFalse(rows(list, R.id.doers_rv).contains(name));
        click(view(list, R.id.l_place));
        await(() -> texts(list).contains(list.getString(R.string.determing_user_location_msg)));
        // The picker asked the naming service about the fix. The system runs it; the device's
        // geocoder (a Google service) names nothing here, and the header keeps waiting.
        Intent naming;
        do {
            naming = shadowOf((Application) Host.app()).getNextStartedService();
        } while (naming.getComponent() == null
                || !LocationNameDetectionService.class.getName().equals(naming.getComponent().getClassName()));
        Location asked = naming.getParcelableExtra(LocationDataConstants.LOCATION_DATA_EXTRA);
        assertEquals(49.8419, asked.getLatitude(), 1e-6);
        assertEquals(24.0315, asked.getLongitude(), 1e-6);
        Robolectric.buildIntentService(LocationNameDetectionService.class, naming).handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list).contains(list.getString(R.string.determing_user_location_msg)));

        // A tap on the detected place asks the server for it: the list moves to Lviv.
        tapRow((ListView) view(list, R.id.country_list), 0);
        await(() -> "Lviv".equals(text(list, R.id.tv_city))
                && rows(list, R.id.doers_rv).contains(name));
    }

    @Test
    public void masterSearchFindsByNameAndOpensTheCard() throws Exception {
        String tag = UUID.randomUUID().toString().substring(0, 6);
        int zoryana = master("Zoryana " + tag, 401, 3);
        master("Zlata " + tag, 201, 2);
        signedInClient("Olena", 3);
        Activity home = startLegacyHost();
        await(() -> texts(home).contains("Massage"));
        tapRow((ListView) view(home, R.id.listview), 0);
        Activity search = next(home);
        // A query nothing matches shows the empty stub.
        type(search, R.id.search_edit, "nobody-" + tag);
        await(() -> visible(search, R.id.no_results_layout));

        type(search, R.id.search_edit, tag);
        await(() -> rows(search, R.id.users_rv).contains("Zoryana " + tag) && rows(search, R.id.users_rv).contains("Zlata " + tag));
        tapGridRow(search, R.id.users_rv, "Zoryana " + tag);
        Intent opened = shadowOf(search).peekNextStartedActivity();
        assertEquals(FactoryFragment.ID.CLIENT_DOER_PROFILE, opened.getSerializableExtra("fragmentId"));
        assertEquals(0, opened.getBundleExtra("bundle").getInt("fragment_mode", -1));
        // The card finds her category itself.
        Activity card = next(search);
        await(() -> texts(card).contains("Treatment"));
        assertTrue(texts(card).contains("ZORYANA " + tag.toUpperCase()) && texts(card).contains("ID " + zoryana)
                && texts(card).contains("Massage"));

        click(view(search, R.id.control_clear));
        await(() -> !rows(search, R.id.users_rv).contains("Zoryana " + tag));
    }

    @Test
    public void clientsProfileSeenByAMasterCallsAndKeepsTheClientAsFavourite() throws Exception {
        String name = "Iryna " + UUID.randomUUID().toString().substring(0, 6);
        int iryna = client(name);
        User me = api().registration(email(), "secret1").blockingGet();
        keyStore().saveUser(me);
        keyStore().setRole(1);
        String[] cookie = appSession();
        http("PUT", "/api/v3/doerInfo/rest/" + me.getId(), cookie, "{\"name\":\"Taras\",\"categories\":[101],\"cityId\":1}");

        // Opened with the user a search row carries, as the search opens it.
        Activity profile = clientProfile(iryna);
        await(() -> texts(profile).contains(name.toUpperCase()));
        assertTrue(texts(profile).contains("ID " + iryna) && texts(profile).contains("Ukraine, Kyiv"));
        clickOn(view(profile, R.id.phone));
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+380631234567", dial.getDataString());

        assertEquals(iryna, complaintAbout(profile, R.id.l_delete));

        click(view(profile, R.id.r_favor));
        await(() -> UserFavoritesDao.isUserFavorite(iryna, 1));
        assertTrue(http("GET", "/api/v3/favorite/" + me.getId() + "?doer=1", cookie, null).contains(name));

        // A user with no client profile can't be kept: the server's answer is shown.
        Activity other = clientProfile(client(null));
        click(view(other, R.id.r_favor));
        View refusal = await(() -> dialog(other, BaseFragment.ERROR_DIALOG_TAG));
        assertTrue(Host.visibleTexts(refusal).contains("This user has no client profile"));
    }

    private static Activity clientProfile(int userId) throws Exception {
        Bundle data = new Bundle();
        data.putSerializable(DoerClientProfileFragment.USER_DATA,
                new Gson().fromJson(http("GET", "/api/v3/user/rest/" + userId,
                        appSession(), null), User.class));
        return Host.start(OneFragmentActivity.getIntent(Host.app(), FactoryFragment.ID.DOER_CLIENT_PROFILE, data)).get();
    }

    @Test
    public void ownProfileIsFetchedWhenTheStoredOneLacksItsNameAndSavingNeedsTheNetwork() throws Exception {
        User user = signedInClient("Olena");
        // The stored self user has a client profile without its name.
        User stored = keyStore().getUser();
        stored.getClientInfo().setName(null);
        keyStore().saveUser(stored);
        Activity home = startLegacyHost();
        dashboard(home);
        click(view(home, R.id.l_profile));
        await(() -> texts(home).contains("OLENA"));
        assertEquals("Olena", keyStore().getUser().getClientInfo().getName());

        click(view(home, R.id.r_edit));
        Activity edit = next(home);
        await(() -> "Olena".equals(text(edit, R.id.name)));
        ConnectivityManager network = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        type(edit, R.id.name, "Olga");
        click(view(edit, R.id.l_done));
        View refusal = await(() -> dialog(edit, BaseFragment.ERROR_DIALOG_TAG));
        assertTrue(Host.visibleTexts(refusal).contains(edit.getString(R.string.network_issue_message)));
        assertEquals("Olena", storedClient(user).get("name").getAsString());
    }

    @Test
    public void profileFormRefusesShortPhonesEmptyFieldsAndAMissingAddress() throws Exception {
        User user = signedInClient("Olena");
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
        click(view(edit, R.id.add_phone));
        assertEquals(rows, phones.getChildCount());
        assertEquals(empty, String.valueOf(error(view(edit, R.id.phone))));
        click(view(edit, R.id.l_done));
        assertEquals(empty, String.valueOf(error(view(edit, R.id.phone))));

        // With the phone right but no address, the form asks for the location.
        type(edit, R.id.phone, "+380671234567");
        type(edit, R.id.address, "");
        click(view(edit, R.id.l_done));
        View refusal = await(() -> dialog(edit, BaseFragment.ERROR_DIALOG_TAG));
        assertTrue(Host.visibleTexts(refusal).contains(edit.getString(R.string.fill_location_message)));
        assertEquals("Lesi Ukrainky 5", storedClient(user).get("address").getAsString());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void clientWithAMasterProfileTooSwitchesToTheMasterDashboard() throws Exception {
        User user = signedInClient("Olena");
        String[] cookie = appSession();
        http("PUT", "/api/v3/doerInfo/rest/" + user.getId(), cookie, "{\"name\":\"Olena\",\"categories\":[101],\"cityId\":1}");
        PreferenceUser.setUsedSecondProfile(Host.app());
        Activity home = startLegacyHost();
        dashboard(home);
        click(view(home, R.id.l_profile));
        await(() -> view(home, R.id.l_open_second_profile) != null && view(home, R.id.l_open_second_profile).isShown());
        assertFalse(view(home, R.id.l_allow_second_profile).isShown());
        click(view(home, R.id.r_setting));
        assertEquals(FactoryFragment.ID.SETTINGS, shadowOf(home).getNextStartedActivity().getSerializableExtra("fragmentId"));

        click(view(home, R.id.l_open_second_profile));
        assertEquals(1, keyStore().getRole());
        assertTrue(PreferenceUser.isDoer(home));
        assertTrue(((MainActivity) home).getSupportFragmentManager().findFragmentByTag(MainActivity.RALDARA
                + FactoryFragment.ID.DOER) instanceof DoerFragment);
    }
}
