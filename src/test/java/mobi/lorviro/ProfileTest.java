package mobi.lorviro;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.Switch;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.View;
import android.view.WindowManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

import mobi.lorviro.R;
import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.chat.private_chat.PrivateChatActivity;
import pro.i_it.trim.ui.custom.StarsView;
import pro.i_it.trim.ui.dialog.base.TrimDialog;
import pro.i_it.trim.ui.dialog.guest.RegistrationDialog;
import pro.i_it.trim.ui.category.view.client.CategoryClientFragment;
import pro.i_it.trim.ui.client.profile.view.ClientFullProfileActivity;
import pro.i_it.trim.ui.gallery.grid_gallery.GridGalleryActivity;
import pro.i_it.trim.ui.main.activity.MainActivity;
import pro.i_it.trim.ui.masters.edit.MasterEditProfileActivity;
import pro.i_it.trim.ui.map.select.SelectPinMapActivity;
import pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoActivity;
import pro.i_it.trim.ui.masters.show.profile.view.contacts.ContactMasterFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.doer.DoerClientProfileFragment;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.network.response.user.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        shadowOf((Application) Host.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
    }

    /** Job 1: a client opens a master from a search list (with the search location) and sees every section. */
    @Test
    public void masterProfileShowsItsSections() throws Exception {
        double lat = -40 - Math.random() * 10;
        Account master = master("Olena", lat);
        Account similar = master("Iryna", lat + 0.01);
        photo(master);
        review(master, account("Taras", false, true), "Neat and quick", "Great haircut, careful and on time, will come again", 5);
        signIn(account("Ann", false, true), 2);

        Intent intent = opened(a -> MasterFullProfileInfoActivity.start(a, master.id, new LocationModel(lat, 30.52, "here")));
        FragmentActivity profile = Host.<FragmentActivity>start(intent).get();
        List<String> texts = await(profile, "Neat and quick");
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Olena", "Haircut", "1 h 0 min", "300 UAH",
                "00:00-23:59", "0.00", "Reviews", "Iryna", "1.1")));

        // a portfolio photo opens the master's gallery; a similar master replaces this profile
        RecyclerView strip = (RecyclerView) profile.findViewById(R.id.view_master_gallery_horizontal_recycle);
        Host.await(() -> strip.getAdapter().getItemCount() == 1);
        tap(profile.findViewById(R.id.view_master_gallery_horizontal_look_all));
        Intent gallery = next(profile);
        assertEquals(GridGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(master.id, gallery.getIntExtra("userId", 0));
        click(profile, "Iryna");
        Intent next = next(profile);
        assertEquals(similar.id, next.getLongExtra("doerInfo", 0));
        assertEquals(lat, ((LocationModel) next.getParcelableExtra("location-key")).getLatLng().latitude, 1e-9);
        assertTrue(profile.isFinishing());
    }

    /** Job 1, contacts and services: the map, a call, an e-mail and a service's comment. */
    @Test
    public void contactsAndServiceCommentReachTheirServices() throws Exception {
        double lat = -40 - Math.random() * 10;
        Account master = master("Olena", lat);
        signIn(account("Ann", false, true), 2);
        FragmentActivity profile = Host.<FragmentActivity>start(opened(a -> MasterFullProfileInfoActivity.start(a, master.id))).get();
        await(profile, "Haircut");

        // the Maps SDK answers getMapAsync with the map: the master's pin and address show
        ContactMasterFragment contacts = (ContactMasterFragment) profile.getSupportFragmentManager()
                .findFragmentById(R.id.view_master_full_profile_info_contact_info);
        List<Object[]> mapCalls = new ArrayList<>();
        contacts.onMapReady(fakeMap(mapCalls));
        List<String> texts = await(profile, "Khreshchatyk 1");
        assertTrue(texts.toString(), texts.contains(master.email) && texts.contains("380501112233"));
        MarkerOptions pin = (MarkerOptions) call(mapCalls, "addMarker")[0];
        assertEquals(new LatLng(lat, 30.52), pin.getPosition());

        Object mapClick = call(mapCalls, "setOnMapClickListener")[0];
        Method onMapClick = mapClick.getClass().getMethod("onMapClick", LatLng.class);
        onMapClick.setAccessible(true);
        onMapClick.invoke(mapClick, pin.getPosition());
        Intent map = shadowOf((Application) Host.app()).getNextStartedActivity();
        assertEquals(SelectPinMapActivity.class.getName(), map.getComponent().getClassName());
        LocationModel shown = map.getParcelableExtra("location");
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
        Dialog comment = Host.await(ShadowDialog::getLatestDialog);
        assertTrue(Host.visibleTexts(comment.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Haircut", "Bring a photo")));
    }

    /** Job 9: a guest who rates, writes or keeps a master is asked to sign up first. */
    @Test
    public void guestIsAskedToSignUp() throws Exception {
        Account master = master("Olena", -40);
        Activity welcome = Host.start(Host.launcherIntent()).get();
        tap(welcome.findViewById(R.id.txt_skip));
        FragmentActivity profile = Host.<FragmentActivity>start(opened(a -> MasterFullProfileInfoActivity.start(a, master.id))).get();
        await(profile, "Rate the master");
        StarsView stars = (StarsView) profile.findViewById(R.id.view_master_full_profile_info_start_review);

        tapStar(stars, 4);
        TrimDialog ask = registrationDialog(profile);
        assertEquals(4f, stars.getStar(), 0);
        tap(ask.getView().findViewById(R.id.dialog_button_cancel));
        assertEquals(0f, stars.getStar(), 0);

        click(profile, "Message");
        tap(registrationDialog(profile).getView().findViewById(R.id.dialog_button_cancel));
        tap(profile.findViewById(R.id.view_master_full_profile_info_edit_profile));
        clickMenuItem(profile, "Add to favorites");
        tap(registrationDialog(profile).getView().findViewById(R.id.dialog_button_done));
        Intent auth = next(profile);
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("registration", auth.getStringExtra("typeActivity"));
        assertEquals(0, http(master, "GET", "/api/v3/favorite/" + master.id + "?doer=1", null, true).getAsJsonArray().size());
    }

    /** Job 10: a client writes to the master, and books the services picked on the profile. */
    @Test
    public void clientWritesToAndBooksTheMaster() throws Exception {
        Account master = master("Olena", -40);
        signIn(account("Ann", false, true), 2);
        FragmentActivity profile = Host.<FragmentActivity>start(opened(a -> MasterFullProfileInfoActivity.start(a, master.id))).get();
        await(profile, "Haircut");
        click(profile, "Message");
        Intent chat = next(profile);
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(master.id, chat.getLongExtra("userId", 0));
        assertEquals("Olena", chat.getStringExtra("fromName"));

        tap(profile.findViewById(R.id.cell_master_service_select_icon));
        click(profile, "Book");
        Intent booking = next(profile);
        assertEquals(FactoryFragment.ID.CLIENT_DATE_TIME, booking.getSerializableExtra("fragmentId"));
        Bundle extras = booking.getBundleExtra("bundle");
        assertEquals("Haircut", ((List<Service>) extras.getSerializable("services")).get(0).getTitle());
        assertEquals(master.id, ((DoerInfo) extras.getSerializable(DoerClientProfileFragment.USER_DATA)).getUserId());
        assertNotNull(extras.getSerializable("category"));
    }

    /** Job 10, the master's own rule: one who takes no bookings in the app gets the code's refusal. */
    @Test
    public void masterWhoTakesNoBookingsRefusesOne() throws Exception {
        Account master = master("Olena", -40);
        http(master, "PUT", "/api/v3/doerInfo/rest/" + master.id, "{\"clientsCanRegisterByApp\":0}");
        signIn(account("Ann", false, true), 2);
        FragmentActivity profile = Host.<FragmentActivity>start(opened(a -> MasterFullProfileInfoActivity.start(a, master.id))).get();
        await(profile, "Haircut");
        tap(profile.findViewById(R.id.cell_master_service_select_icon));
        click(profile, "Book");
        assertEquals(null, next(profile));
        assertTrue(dialogTexts().contains(profile.getString(R.string.cannot_order_to_master)));
    }

    /** Job 5: a client keeps a master among favourites, and drops them after confirming. */
    @Test
    public void clientKeepsAndDropsAMaster() throws Exception {
        Account master = master("Olena", -40);
        Account client = account("Ann", false, true);
        signIn(client, 2);
        FragmentActivity profile = clientOnProfile(master);
        menu(profile, "Add to favorites");
        Host.await(() -> favourites(client, false).contains(master.id));

        menu(profile, "Remove from favorites");
        assertTrue(dialogTexts().containsAll(java.util.Arrays.asList("Remove from favorites?", "Olena")));
        tap(trimDialog(profile).getView().findViewById(R.id.dialog_button_cancel));
        assertTrue(favourites(client, false).contains(master.id));
        menu(profile, "Remove from favorites");
        tap(trimDialog(profile).getView().findViewById(R.id.dialog_button_done));
        Host.await(() -> favourites(client, false).isEmpty());
    }

    /** Job 6: a complaint about a master, refused while empty, is sent with the master's id. */
    @Test
    public void clientComplainsAboutAMaster() throws Exception {
        Account master = master("Olena", -40);
        signIn(account("Ann", false, true), 2);
        FragmentActivity profile = clientOnProfile(master);
        menu(profile, "Complain");
        Intent intent = next(profile);
        assertEquals(FactoryFragment.ID.SEND_COMPLAINT, intent.getSerializableExtra("fragmentId"));
        assertEquals(master.id, intent.getBundleExtra("bundle").getLong("KEY_CLIENT_ID"));
        FragmentActivity complaint = Host.<FragmentActivity>start(intent).get();
        tap(complaint.findViewById(R.id.send_btn));
        assertEquals(complaint.getString(R.string.no_empty),
                String.valueOf(((TextInputLayout) complaint.findViewById(R.id.input_layout_comment)).getError()));
        ((EditText) complaint.findViewById(R.id.comment_input)).setText("Did not come to the booked visit");
        tap(complaint.findViewById(R.id.send_btn));
        Host.await(complaint::isFinishing);
    }

    /** Job 7: the shared text carries the master's link, and the link opens that master. */
    @Test
    public void sharedLinkOpensTheMaster() throws Exception {
        Account master = master("Olena", -40);
        signIn(account("Ann", false, true), 2);
        FragmentActivity profile = clientOnProfile(master);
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
        await(opened, "Haircut");
        assertTrue(Host.visibleTexts(opened.getWindow().getDecorView()).contains("Olena"));
    }

    /** Job 2: a master's own profile tab turns in-app booking off; the cover icon stays for professionals. */
    @Test
    public void ownProfileTabSwitchesBookingInTheApp() throws Exception {
        Account master = master("Olena", -40);
        FragmentActivity main = signedInMain(master, 1);
        await(main, "Olena");
        Switch booking = (Switch) main.findViewById(R.id.view_master_full_profile_info_order_of_services);
        assertTrue(booking.isShown() && booking.isChecked());
        assertEquals(View.GONE, main.findViewById(R.id.view_master_header_cover_ico).getVisibility());

        tap(booking);
        Host.await(() -> http(master, "GET", "/api/v3/doerInfo/rest/" + master.id, null).get("clientsCanRegisterByApp").getAsInt() == 0);
        Host.await(() -> !keyStore().getUser().getDoerInfo().getClientsCanRegisterByApp());
    }

    /** Job 2: a vacation, refused without dates, is set through HollyDayDialog and taken off again. */
    @Test
    public void ownProfileTabSetsAndEndsAVacation() throws Exception {
        Account master = master("Olena", -40);
        FragmentActivity main = signedInMain(master, 1);
        await(main, "Olena");
        Switch holiday = (Switch) main.findViewById(R.id.view_master_work_time_holiday);
        tap(holiday);
        Dialog vacation = Host.await(ShadowDialog::getLatestDialog);
        tap(vacation.findViewById(R.id.img_done));
        assertTrue(Host.visibleTexts(vacation.getWindow().getDecorView()).contains(main.getString(R.string.no_empty)));

        tap(vacation.findViewById(R.id.field_date_from));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.img_done));
        tap(vacation.findViewById(R.id.field_date_to));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.img_done));
        tap(vacation.findViewById(R.id.img_done));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(confirm.getWindow().getDecorView()).contains(main.getString(R.string.before_vacation_schedule_check_alert)));
        tap(confirm.findViewById(R.id.img_done));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        Host.await(() -> http(master, "GET", "/api/v3/doerInfo/rest/" + master.id, null).has("vacationDateTo"));
        assertTrue(await(main, main.getString(R.string.from) + " " + today + " " + main.getString(R.string.to) + " " + today) != null);

        tap(holiday);
        Host.await(() -> !http(master, "GET", "/api/v3/doerInfo/rest/" + master.id, null).has("vacationDateFrom"));
    }

    /** Job 8: a master sees a client's profile and keeps the client among favourites, then drops them. */
    @Test
    public void masterSeesAndKeepsAClient() throws Exception {
        Account master = master("Olena", -40);
        Account client = account("Ann", false, true);
        signIn(master, 1);
        FragmentActivity profile = Host.<FragmentActivity>start(opened(a -> ClientFullProfileActivity.start(a, client.id))).get();
        assertTrue(await(profile, "Ann").containsAll(java.util.Arrays.asList("Kyiv, Ukraine", "380671234567")));
        menu(profile, "Add to favorites");
        Host.await(() -> favourites(master, true).contains(client.id));
        menu(profile, "Remove from favorites");
        tap(trimDialog(profile).getView().findViewById(R.id.dialog_button_done));
        Host.await(() -> favourites(master, true).isEmpty());
    }

    /** Job 8: a client's own tab, and its way to a master profile through the two-profiles screen. */
    @Test
    public void ownClientTabLeadsToAMasterProfile() throws Exception {
        Account client = account("Ann", false, true);
        FragmentActivity main = signedInMain(client, 2);
        openDrawer(main, R.id.view_category_client_drawer_layout);
        ((RecyclerView) main.findViewById(R.id.drawer_main_recycle)).scrollToPosition(5);
        click(main, main.getString(R.string.my_profile));
        List<String> texts = await(main, "Kyiv, Ukraine");
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Ann", "" + client.id, "380671234567")));
        tap(main.findViewById(R.id.view_client_full_profile_info_setup_master_layout));
        Intent two = next(main);
        assertEquals(FactoryFragment.ID.TWO_PROFILE, two.getSerializableExtra("fragmentId"));
        assertEquals(client.id, two.getBundleExtra("bundle").getLong("KEY_CLIENT_ID"));
        FragmentActivity become = Host.<FragmentActivity>start(two).get();
        click(become, become.getString(R.string.become_doer_2));
        assertEquals(MasterEditProfileActivity.class.getName(), next(become).getComponent().getClassName());
        assertTrue(become.isFinishing());
    }

    /** Job 8: on one's own master tab, the bottom button switches to the client role in place. */
    @Test
    public void ownMasterTabSwitchesToTheClientRole() throws Exception {
        Account master = master("Olena", -40);
        http(master, "POST", "/api/v3/clientInfo/rest/" + master.id, "{\"name\":\"Olena\"}");
        FragmentActivity main = signedInMain(master, 1);
        await(main, "Olena");
        click(main, main.getString(R.string.client_profile));
        assertEquals(2, keyStore().getRole());
        Host.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content) instanceof CategoryClientFragment);
    }

    // ---- helpers

    /**
     * Taps the screen's menu button, which starts the drawer's slide; the host draws no frames
     * here, so the frames' scroll steps are run as time passes, until the drawer is open.
     */
    static void openDrawer(FragmentActivity main, int button) throws Exception {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        tap(Host.await(() -> main.findViewById(button)));
        for (int frame = 0; frame < 100 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    static IKeyStoreManager keyStore() {
        return ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
    }

    /** Signs in, then starts the app from the launcher as a device does: the tutorial hands over to the main screen. */
    static FragmentActivity signedInMain(Account account, int role) throws Exception {
        signIn(account, role);
        Activity welcome = Host.start(Host.launcherIntent()).get();
        Intent main = next(welcome);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Host.<FragmentActivity>start(main).get();
    }

    static FragmentActivity clientOnProfile(Account master) throws Exception {
        FragmentActivity profile = Host.<FragmentActivity>start(opened(a -> MasterFullProfileInfoActivity.start(a, master.id))).get();
        await(profile, "Haircut");
        return profile;
    }

    /** Opens the profile's menu (its dots) and taps the item. */
    static void menu(FragmentActivity profile, String item) throws Exception {
        Host.await(() -> {
            View dots = profile.findViewById(R.id.view_master_full_profile_info_edit_profile);
            if (dots == null) dots = profile.findViewById(R.id.view_client_full_profile_info_edit);
            dots.performClick();
            try {
                clickMenuItem(profile, item);
                return true;
            } catch (AssertionError notYet) {
                dismissMenus(profile);
                return false;
            }
        });
    }

    static void dismissMenus(Activity activity) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View root : new ArrayList<>(windows.getViews())) {
            if (findList(root) != null) ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(root);
        }
    }

    static TrimDialog trimDialog(FragmentActivity activity) throws Exception {
        return Host.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof TrimDialog && f.getView() != null && f.isVisible()) return (TrimDialog) f;
            }
            return null;
        });
    }

    /** The ids of the users the account keeps: masters (a client's) or clients (a master's). */
    static List<Integer> favourites(Account owner, boolean clients) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (com.google.gson.JsonElement u : http(owner, "GET", "/api/v3/favorite/" + owner.id + "?doer=" + (clients ? 1 : 2), null, true)
                .getAsJsonArray()) {
            ids.add(u.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    /** The next screen the activity started, leaving out the platform's permission requests. */
    static Intent next(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    static void tapStar(StarsView stars, int n) throws Exception {
        List<View> images = new ArrayList<>();
        collectImages(stars, images);
        images.get(n - 1).performClick();
        Host.await(() -> true);
    }

    static void collectImages(View view, List<View> out) {
        if (view instanceof android.widget.ImageView) out.add(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectImages(((ViewGroup) view).getChildAt(i), out);
    }

    static TrimDialog registrationDialog(FragmentActivity activity) throws Exception {
        return Host.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof RegistrationDialog && f.getView() != null) return (TrimDialog) f;
            }
            return null;
        });
    }

    /** The texts of the dialog on top. */
    static List<String> dialogTexts() throws Exception {
        Dialog dialog = Host.await(ShadowDialog::getLatestDialog);
        return Host.visibleTexts(dialog.getWindow().getDecorView());
    }

    /** Clicks the item of the open popup menu that has the title, as a person taps it. */
    static void clickMenuItem(Activity activity, String title) throws Exception {
        Host.await(() -> true);
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View root : windows.getViews()) {
            AbsListView list = findList(root);
            if (list == null || !root.isShown()) continue;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (title.equals(String.valueOf(((MenuItemImpl) list.getAdapter().getItem(i)).getTitle()))) {
                    list.performItemClick(null, i, i);
                    Host.await(() -> true);
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    static AbsListView findList(View view) {
        if (view instanceof AbsListView) return (AbsListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static void tap(View view) throws Exception {
        view.performClick();
        Host.await(() -> true);
    }

    /** Clicks the view showing the text, as a person taps it (its nearest clickable ancestor). */
    static void click(Activity activity, String text) throws Exception {
        View view = Host.await(() -> find(activity.getWindow().getDecorView(), text));
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        Host.await(() -> true);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The arguments of the first recorded call of the method. */
    static Object[] call(List<Object[]> calls, String method) {
        for (Object[] c : calls) if (c[0].equals(method)) return java.util.Arrays.copyOfRange(c, 1, c.length);
        throw new AssertionError("not called: " + method);
    }

    /**
     * Google Maps as the Maps SDK hands it to onMapReady, without the Play services APK: the map, its
     * camera updates and marker icons record the calls the app makes (method name, then arguments).
     */
    static GoogleMap fakeMap(List<Object[]> calls) {
        java.lang.reflect.InvocationHandler record = (proxy, method, args) -> {
            Object[] call = new Object[1 + (args == null ? 0 : args.length)];
            call[0] = method.getName();
            if (args != null) System.arraycopy(args, 0, call, 1, args.length);
            calls.add(call);
            Class<?> type = method.getReturnType();
            if (type == IUiSettingsDelegate.class) return fake(IUiSettingsDelegate.class, calls);
            if (type.getName().endsWith("IObjectWrapper")) return ObjectWrapper.wrap(call);
            if (type == boolean.class) return false;
            if (type.isPrimitive() && type != void.class) return 0;
            return null;
        };
        CameraUpdateFactory.zza(fake(ICameraUpdateFactoryDelegate.class, record));
        BitmapDescriptorFactory.zza(fake(com.google.android.gms.internal.maps.zze.class, record));
        return new GoogleMap(fake(IGoogleMapDelegate.class, record));
    }

    static <T> T fake(Class<T> type, Object recorder) {
        java.lang.reflect.InvocationHandler handler = recorder instanceof java.lang.reflect.InvocationHandler
                ? (java.lang.reflect.InvocationHandler) recorder : (p, m, a) -> m.getReturnType() == boolean.class ? false : null;
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }

    interface Opener {
        void open(Activity from) throws Exception;
    }

    /** The intent a screen of the app starts when it opens the next one. */
    static Intent opened(Opener opener) throws Exception {
        Activity from = Host.start(Host.launcherIntent()).get();
        shadowOf(from).clearNextStartedActivities();
        opener.open(from);
        return shadowOf(from).getNextStartedActivity();
    }

    static List<String> await(Activity activity, String text) throws Exception {
        return Host.await(() -> {
            List<String> texts = Host.visibleTexts(activity.getWindow().getDecorView());
            return texts.contains(text) ? texts : null;
        });
    }

    // ---- seeding through the stand-in's HTTP API

    static final class Account {
        int id;
        String email;
        String cookie;
    }

    static Account master(String name, double lat) throws Exception {
        Account a = account(null, false, false);
        http(a, "POST", "/api/v3/doerInfo/rest/" + a.id, "{\"name\":\"" + name + "\",\"profileFilled\":true,\"additionalPhones\":[\"380501112233\"],"
                + "\"lat\":" + lat + ",\"lng\":30.52,\"address\":\"Khreshchatyk 1\",\"cityId\":1,\"countryId\":1,"
                + "\"clientsCanRegisterByApp\":1,\"categories\":[402],"
                + "\"services\":[{\"title\":\"Haircut\",\"price\":\"300\",\"len\":60,\"comment\":\"Bring a photo\"}],"
                + "\"workDays\":{\"mo\":\"00:00=23:59\",\"tu\":\"00:00=23:59\",\"we\":\"00:00=23:59\",\"th\":\"00:00=23:59\","
                + "\"fr\":\"00:00=23:59\",\"sa\":\"00:00=23:59\",\"su\":\"00:00=23:59\",\"even\":false,\"odd\":false}}");
        return a;
    }

    static Account account(String clientName, boolean unused, boolean client) throws Exception {
        Account a = new Account();
        a.email = "p" + UUID.randomUUID() + "@mail.example";
        a.id = http(a, "POST", "/api/v3/user/rest", "{\"email\":\"" + a.email + "\",\"password\":\"secret1\"}").get("id").getAsInt();
        if (client) {
            http(a, "POST", "/api/v3/clientInfo/rest/" + a.id, "{\"name\":\"" + clientName + "\",\"profileFilled\":true,\"cityText\":\"Kyiv\","
                    + "\"countryText\":\"Ukraine\",\"additionalPhones\":[\"380671234567\"]}");
        }
        return a;
    }

    /** A booking of the master's first service by the client, then the client's review of it. */
    static void review(Account master, Account client, String title, String message, int stars) throws Exception {
        book(master, client);
        http(client, "POST", "/api/v3/review/" + master.id, "{\"title\":\"" + title + "\",\"message\":\"" + message + "\","
                + "\"qualityRating\":" + stars + ",\"priceRating\":" + stars + ",\"hospitalityRating\":" + stars + "}");
    }

    private static int slot;

    static void book(Account master, Account client) throws Exception {
        JsonObject doer = http(client, "GET", "/api/v3/doerInfo/rest/" + master.id, null);
        slot++;
        String time = java.time.LocalDate.now().plusDays(1 + slot / 20) + " " + String.format("%02d:00:00", slot % 20);
        http(client, "POST", "/api/v3/request/rest", "{\"services\":[" + doer.getAsJsonArray("services").get(0).getAsJsonObject().get("id")
                + "],\"time\":\"" + time + "\"}");
    }

    static void photo(Account master) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(HostRunner.SERVER_PROPERTY)
                + "/api/v3/doerInfo/" + master.id + "/portfolio/photo").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Cookie", master.cookie);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"Photo.png\"\r\n"
                    + "Content-Type: image/png\r\n\r\nJPEG\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    static JsonObject http(Account as, String method, String path, String body) throws Exception {
        return http(as, method, path, body, false).getAsJsonObject();
    }

    static com.google.gson.JsonElement http(Account as, String method, String path, String body, boolean any) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(HostRunner.SERVER_PROPERTY) + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (as.cookie != null) c.setRequestProperty("Cookie", as.cookie);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        if (c.getHeaderField("Set-Cookie") != null) as.cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        if (c.getResponseCode() >= 400) throw new AssertionError(method + " " + path + ": " + text);
        return new JsonParser().parse(text);
    }

    /** Signs the app in as the account, as the login screen does, and takes the given role. */
    static User signIn(Account a, int role) {
        User user = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi()
                .login(a.email, "secret1").blockingGet();
        IKeyStoreManager keyStore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
        keyStore.saveUser(user);
        keyStore.setRole(role);
        return user;
    }
}
