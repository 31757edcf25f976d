package mobi.lorviro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.my.records.RecordsFragment;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import ua.raldara.TrimApp;
import ua.raldara.trim.dialogs.BookingConfirmDialog;
import ua.raldara.trim.dialogs.DialogConfirmation;
import ua.raldara.trim.dialogs.DialogError;
import ua.raldara.trim.dialogs.DialogInfo;
import ua.raldara.trim.dialogs.SelectDateDialog;
import ua.raldara.trim.dialogs.SelectTimeDialog;
import ua.raldara.trim.fragments.AddOrderFragment;
import ua.raldara.trim.fragments.DetailsOrderFragment;
import ua.raldara.trim.fragments.DetailsOrderNotificationFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.NotificationsFragment;
import ua.raldara.trim.fragments.client.ClientDateTimeFragment;
import ua.raldara.trim.fragments.doer.DoerClientProfileFragment;
import ua.raldara.trim.fragments.doer.DoerMainFragment;
import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.network.response.notification.NotificationUser;
import ua.raldara.trim.network.response.orders.AddOrderRequest;
import ua.raldara.trim.network.response.orders.AddOrderResponse;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.service.pushnotification.GcmService;
import ua.raldara.trim.storage.dao.UserNotificationsDao;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.view.DrumPicker;
import ua.raldara.view.calendarview.CalendarView;
import ua.raldara.view.picker.LoopView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static mobi.lorviro.Host.withText;
import static org.robolectric.Shadows.shadowOf;

/** Bookings, records, orders and notifications, reached as the app reaches them. */
@RunWith(HostRunner.class)
public class BookingTest {

    private static final String PASSWORD = "secret1";
    private static final String[] WEEK = {"mo", "tu", "we", "th", "fr", "sa", "su"};
    private static final LocalDate TOMORROW = LocalDate.now().plusDays(1);

    // ---- the server, seen from outside the app

    /** Plain HTTP to the stand-in; the session cookie travels in who[0]. */
    private static JsonElement call(String method, String path, String json, String[] who) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(HostRunner.SERVER_PROPERTY) + path).openConnection();
        c.setRequestMethod(method);
        if (who[0] != null) c.setRequestProperty("Cookie", who[0]);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (c.getHeaderField("Set-Cookie") != null) who[0] = c.getHeaderField("Set-Cookie").split(";")[0];
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        }
        return new JsonParser().parse(body.toString("UTF-8"));
    }

    /** A new account with a profile; who = {cookie, e-mail, id}. */
    private static String[] account(boolean doer, String profile) throws IOException {
        String[] who = {null, UUID.randomUUID() + "@example.com", null};
        who[2] = call("POST", "/api/v3/user/rest", "{\"email\":\"" + who[1] + "\",\"password\":\"" + PASSWORD + "\"}", who)
                .getAsJsonObject().get("id").getAsString();
        call("POST", "/api/v3/" + (doer ? "doerInfo" : "clientInfo") + "/rest/" + who[2], profile, who);
        return who;
    }

    /** A hairdresser with one 30-minute service who works 09:00-18:00 on tomorrow's weekday only. */
    private static String[] master() throws IOException {
        return account(true, "{\"name\":\"Olena\",\"countryId\":1,\"cityId\":1,\"clientsCanRegisterByApp\":1,\"categories\":[101],"
                + "\"services\":[{\"title\":\"Haircut\",\"price\":\"300\",\"len\":30}],"
                + "\"workDays\":{\"" + WEEK[TOMORROW.getDayOfWeek().getValue() - 1] + "\":\"09:00=18:00\"}}");
    }

    private static String[] client(String name) throws IOException {
        return account(false, "{\"name\":\"" + name + "\",\"countryId\":1,\"cityId\":1,\"address\":\"Khreshchatyk 1\"}");
    }

    /** The client books the master's service tomorrow at hh:mm; returns the booking's id. */
    private static int book(String[] client, String[] master, String hhmm) throws IOException {
        JsonObject doer = call("GET", "/api/v3/doerInfo/rest/" + master[2], null, client).getAsJsonObject();
        String service = doer.getAsJsonArray("services").get(0).getAsJsonObject().get("id").getAsString();
        return call("POST", "/api/v3/request/rest", "{\"services\":[{\"id\":" + service + "}],\"time\":\""
                + TOMORROW + " " + hhmm + ":00\"}", client).getAsJsonObject().get("id").getAsInt();
    }

    private static JsonObject booking(String[] who, int id) throws IOException {
        return call("GET", "/api/v3/request/rest/" + id, null, who).getAsJsonObject();
    }

    // ---- the app

    private static IServerApi api() {
        return ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
    }

    private static IKeyStoreManager keyStore() {
        return ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
    }

    /** Signs in through the app's own client and keeps the user and role, as its login does. */
    private static void signIn(String[] who, int role) {
        keyStore().saveUser(api().login(who[1], PASSWORD).blockingGet());
        keyStore().setRole(role);
    }

    private ActivityController<FragmentActivity> main;

    /** The launcher brings a signed-in user to the main screen; its drawer opens the page. */
    private <T extends Fragment> T fromTheDrawer(int page, Class<T> type) throws Exception {
        Activity welcome = Host.start(Host.launcherIntent()).get();
        main = Host.start(shadowOf(welcome).getNextStartedActivity());
        FragmentActivity main = this.main.get();
        View drawer = main.findViewById(R.id.drawer_main_recycle);
        View item = Host.await(() -> withText(drawer, main.getString(page)));
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        return shown(main, type);
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) throws Exception {
        return Host.await(() -> find(activity.getSupportFragmentManager().getFragments(), type));
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            T child = find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** The list as a tall screen shows it: every row bound, the paging row too. */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    private static String texts(Fragment fragment) {
        return Host.visibleTexts(fragment.getView()).toString();
    }

    /** A finger drags the wheel up by the given number of rows and lets go. */
    private static void turn(LoopView wheel, int rows) {
        float row = 2.2f * 18 * wheel.getResources().getDisplayMetrics().scaledDensity;
        long t = android.os.SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        for (int i = 1; i <= 4; i++) {
            wheel.onTouchEvent(MotionEvent.obtain(t, t + 200 * i, MotionEvent.ACTION_MOVE, 50, 400 - rows * row * i / 4, 0));
        }
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, 400 - rows * row, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    // ---- 1. book a master

    /** As MasterFullProfileInfoPresenter.writeToMaster opens the day and slot picker. */
    private static FragmentActivity bookingScreen(String[] master) throws Exception {
        DoerInfo doer = api().getDoerInfoByUserId(Long.valueOf(master[2]), null).blockingGet();
        Bundle bundle = new Bundle();
        bundle.putSerializable("services", new ArrayList<Service>(doer.getServices()));
        bundle.putSerializable(DoerClientProfileFragment.USER_DATA, doer);
        bundle.putSerializable("category", new WorkCategory());
        FragmentActivity activity = (FragmentActivity) Host.start(
                OneFragmentActivity.getIntent(Host.app(), FactoryFragment.ID.CLIENT_DATE_TIME, bundle)).get();
        shown(activity, ClientDateTimeFragment.class);
        return activity;
    }

    @Test
    public void clientBooksTheFirstFreeSlotOfTheMastersNextWorkingDay() throws Exception {
        String[] master = master();
        book(client("Rival"), master, "09:00");
        signIn(client("Ivan"), 2);
        FragmentActivity activity = bookingScreen(master);

        DrumPicker slots = (DrumPicker) activity.findViewById(R.id._picker);
        assertEquals("09:30", Host.await(slots::getSelectTime));
        TextView day = (TextView) activity.findViewById(R.id.calendar_title);
        assertTrue(day.getText().toString(), day.getText().toString().endsWith(", " + TOMORROW.getDayOfMonth()));
        activity.findViewById(R.id.done_button).performClick();
        BookingConfirmDialog confirm = shown(activity, BookingConfirmDialog.class);
        assertTrue(texts(confirm), texts(confirm).contains("09:30, Haircut, 300 UAH"));
        confirm.getView().findViewById(R.id.img_done).performClick();

        assertEquals(activity.getString(R.string.you_have_written),
                ((TextView) shown(activity, DialogInfo.class).getView().findViewById(R.id.tv_content)).getText().toString());
        JsonArray rows = call("GET", "/api/v3/request/asDoer?page=0", null, master).getAsJsonObject().getAsJsonArray("rows");
        assertEquals(2, rows.size());
        assertEquals(TOMORROW + "T09:30:00", rows.get(0).getAsJsonObject().get("time").getAsString());
        assertEquals("Haircut", rows.get(0).getAsJsonObject().getAsJsonArray("services").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void aSlotTakenMeanwhileGetsTheServersAnswerAndNoBooking() throws Exception {
        String[] master = master();
        signIn(client("Ivan"), 2);
        FragmentActivity activity = bookingScreen(master);
        assertEquals("09:00", Host.await(((DrumPicker) activity.findViewById(R.id._picker))::getSelectTime));
        book(client("Rival"), master, "09:00");

        activity.findViewById(R.id.done_button).performClick();
        shown(activity, BookingConfirmDialog.class).getView().findViewById(R.id.img_done).performClick();
        DialogError error = shown(activity, DialogError.class);
        assertEquals("The master is not free at this time", ((TextView) error.getView().findViewById(R.id.tv_content)).getText().toString());
        assertEquals(1, call("GET", "/api/v3/request/asDoer?page=0", null, master).getAsJsonObject().get("total_entries").getAsInt());
    }

    // ---- 2. records

    @Test
    public void masterPagesThroughTheRecordsFromTheDrawer() throws Exception {
        String[] master = master();
        String[] client = client("Ivan");
        for (int i = 0; i < 12; i++) book(client, master, String.format("%02d:%02d", 9 + i / 2, i % 2 * 30));
        signIn(master, 1);
        RecordsFragment records = fromTheDrawer(R.string.my_posts, RecordsFragment.class);
        RecyclerView list = (RecyclerView) records.getView().findViewById(R.id.recycler);

        Host.await(() -> list.getAdapter().getItemCount() == 11); // the first page of 10 and the paging row
        assertEquals(10, Host.visibleTexts(laidOut(list)).stream().filter("IVAN"::equals).count());
        Host.await(() -> list.getAdapter().getItemCount() == 12); // the second page, no paging row
        laidOut(list);
        assertEquals(12, Host.visibleTexts(list).stream().filter("IVAN"::equals).count());
    }

    @Test
    public void clientRecordsStayFromTheStoredCopyWhenTheSessionHasEnded() throws Exception {
        String[] master = master();
        String[] client = client("Ivan");
        book(client, master, "11:00");
        signIn(client, 2);
        RecordsFragment records = fromTheDrawer(R.string.my_posts, RecordsFragment.class);
        RecyclerView list = (RecyclerView) records.getView().findViewById(R.id.recycler);
        Host.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(records), texts(records).contains("Olena"));
        Host.await(() -> new UserNotificationsDao().fetchAllEntitiesForRole( // the stored copy
                TrimApp.getInstance().getDatabaseManager().getReadableDatabase(), false).size() == 1);

        String[] app = {keyStore().getCookie().split(";")[0]};
        call("POST", "/logout", "{}", app);
        main.pause().resume(); // back to the app: the records load again
        Host.await(() -> {
            Intent next = shadowOf(records.getActivity()).getNextStartedActivity();
            return next != null && next.getComponent() != null && AuthActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(-1, keyStore().getRole());
        Host.await(() -> {
            laidOut(list);
            return texts(records).contains("Olena");
        });
    }

    // ---- 3. the older notifications list

    /** The older host from its launcher entry, for a signed-in user: its dashboard's notifications tab with its rows. */
    private static NotificationsFragment notificationsTab(FragmentActivity[] host, int rows) throws Exception {
        PreferenceUser.setFirstRunFlag(Host.app(), true);
        PreferenceUser.setLoginFlag(Host.app(), true);
        FragmentActivity main = Host.<FragmentActivity>startOlderHost().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the dashboard builds its pages late
        main.findViewById(R.id.l_notif).performClick();
        host[0] = main;
        NotificationsFragment notifications = shown(main, NotificationsFragment.class);
        RecyclerView list = (RecyclerView) notifications.getView().findViewById(R.id.recycler);
        Host.await(() -> list.getAdapter().getItemCount() == rows);
        laidOut(list);
        return notifications;
    }

    @Test
    public void clientNotificationsOpenACancelledBookingAndMarkItRead() throws Exception {
        String[] master = master();
        String[] client = client("Ivan");
        int id = book(client, master, "10:00");
        call("PATCH", "/api/v3/request/rest/" + id, "{\"isRejected\":true}", master);
        signIn(client, 2);
        FragmentActivity[] main = new FragmentActivity[1];
        NotificationsFragment notifications = notificationsTab(main, 1);
        View row = ((RecyclerView) notifications.getView().findViewById(R.id.recycler)).getChildAt(0);
        assertTrue(texts(notifications), texts(notifications).contains("Hair"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.canceled).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread_marker).getVisibility());

        // the older host shows the details in place of its dashboard
        row.findViewById(R.id.r_view).performClick();
        DetailsOrderNotificationFragment shownDetails = shown(main[0], DetailsOrderNotificationFragment.class);
        assertTrue(texts(shownDetails), texts(shownDetails).contains("OLENA"));
        assertEquals(View.VISIBLE, shownDetails.getView().findViewById(R.id.canceled).getVisibility());
        Host.await(() -> booking(client, id).get("isClientViewed").getAsBoolean());
    }

    @Test
    public void masterNotificationsShowNewAndCancelledBookingsAndOpenOneAsRead() throws Exception {
        String[] master = master();
        book(client("Ivan"), master, "10:00");
        String[] maria = client("Maria");
        int cancelled = book(maria, master, "11:00");
        call("PATCH", "/api/v3/request/rest/" + cancelled, "{\"isRejected\":true}", maria);
        signIn(master, 1);
        FragmentActivity[] main = new FragmentActivity[1];
        NotificationsFragment notifications = notificationsTab(main, 2);
        FragmentActivity dashboard = main[0];
        RecyclerView list = (RecyclerView) notifications.getView().findViewById(R.id.recycler);
        assertEquals(Arrays.asList("MARIA", "IVAN"), Arrays.asList(
                ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString(),
                ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString()));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.canceled).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.canceled).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.unread_marker).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.unread_marker).getVisibility()); // the tab's mark

        // The cancelled one opens as cancelled, with no cancel to offer, and is marked read.
        list.getChildAt(0).findViewById(R.id.r_view).performClick();
        DetailsOrderNotificationFragment shownDetails = shown(dashboard, DetailsOrderNotificationFragment.class);
        assertTrue(texts(shownDetails), texts(shownDetails).contains("MARIA"));
        assertTrue(texts(shownDetails), texts(shownDetails).contains("11:00 - 11:30"));
        assertEquals(View.VISIBLE, shownDetails.getView().findViewById(R.id.canceled).getVisibility());
        assertEquals(View.INVISIBLE, shownDetails.getView().findViewById(R.id.l_delete).getVisibility());
        Host.await(() -> booking(master, cancelled).get("isDoerViewed").getAsBoolean());
    }

    // ---- 4. order and notification details

    @Test
    public void masterOpensABookingFromTheRecordsAndCancelsItOnSecondThought() throws Exception {
        String[] master = master();
        String[] client = client("Ivan");
        int id = book(client, master, "12:00");
        signIn(master, 1);
        RecordsFragment records = fromTheDrawer(R.string.my_posts, RecordsFragment.class);
        RecyclerView list = (RecyclerView) records.getView().findViewById(R.id.recycler);
        Host.await(() -> list.getAdapter().getItemCount() == 1);
        laidOut(list).getChildAt(0).findViewById(R.id.r_view).performClick();
        StartedForResult opened = new StartedForResult(records.getActivity());

        FragmentActivity details = (FragmentActivity) Host.start(opened.intent).get();
        DetailsOrderNotificationFragment screen = shown(details, DetailsOrderNotificationFragment.class);
        assertTrue(texts(screen), texts(screen).contains("IVAN"));
        assertTrue(texts(screen), texts(screen).contains("12:00 - 12:30"));
        Host.await(() -> booking(master, id).get("isDoerViewed").getAsBoolean());

        details.findViewById(R.id.l_delete).performClick();
        shown(details, DialogConfirmation.class).getView().findViewById(R.id.img_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(booking(master, id).get("isRejected").getAsBoolean());
        details.findViewById(R.id.l_delete).performClick();
        shown(details, DialogConfirmation.class).getView().findViewById(R.id.img_done).performClick();
        Intent result = Host.await(() -> shadowOf(details).getResultIntent());
        assertTrue(booking(master, id).get("isRejected").getAsBoolean());
        assertEquals(View.VISIBLE, details.findViewById(R.id.canceled).getVisibility());

        opened.deliver(shadowOf(details).getResultCode(), result);
        assertEquals(View.VISIBLE, laidOut(list).getChildAt(0).findViewById(R.id.canceled).getVisibility());
    }

    /** An activity the caller started for a result, and the way its result comes back. */
    private static final class StartedForResult {
        final Activity caller;
        final Intent intent;
        final int requestCode;

        StartedForResult(Activity caller) {
            this.caller = caller;
            ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
            this.intent = started.intent;
            this.requestCode = started.requestCode;
        }

        void deliver(int resultCode, Intent data) {
            shadowOf(caller).receiveResult(intent, resultCode, data);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void masterCancelsAManualOrderFromItsDetails() throws Exception {
        String[] master = master();
        signIn(master, 1);
        AddOrderRequest order = new AddOrderRequest();
        order.setName("Petro");
        order.setPhone("+380501234567");
        order.setTime(TOMORROW + " 15:00:00");
        order.setLen(45);
        AddOrderResponse made = api().createOrder(order).blockingGet();

        // As DoerMainFragment opens a manual order of the day.
        NotificationUser user = new NotificationUser();
        user.setId(Integer.parseInt(made.getId()));
        user.setName(made.getName());
        user.setPhone(made.getPhone());
        user.setLen(made.getLen());
        user.setTime(made.getTime());
        user.setComment(made.getComment());
        Bundle bundle = new Bundle();
        bundle.putParcelable("notificationUser", user);
        bundle.putInt(GcmService.CODE_NOTIFICATION, 1);
        FragmentActivity details = (FragmentActivity) Host.start(
                OneFragmentActivity.getIntent(Host.app(), FactoryFragment.ID.DETAILS_ORDER, bundle)).get();
        DetailsOrderFragment screen = shown(details, DetailsOrderFragment.class);
        assertTrue(texts(screen), texts(screen).contains("PETRO"));
        assertTrue(texts(screen), texts(screen).contains("15:00 - 15:45"));
        assertTrue(texts(screen), texts(screen).contains("+380501234567"));

        details.findViewById(R.id.l_delete).performClick();
        shown(details, DialogConfirmation.class).getView().findViewById(R.id.img_done).performClick();
        Host.await(details::isFinishing);
        assertEquals(0, call("GET", "/api/v3/request/asDoer/" + TOMORROW, null, master).getAsJsonObject()
                .getAsJsonArray("manualRequests").size());
    }

    // ---- 5. a master's manual order

    @Test
    public void masterAddsAManualOrderOnAChosenDayTimeAndLength() throws Exception {
        String[] master = master();
        signIn(master, 1);
        // As DoerMainFragment's add button opens it for the day picked in its calendar (today).
        Bundle bundle = new Bundle();
        bundle.putLong("SelectedDate", System.currentTimeMillis());
        bundle.putString("phoneCode", "380");
        FragmentActivity screen = (FragmentActivity) Host.start(
                OneFragmentActivity.getIntent(Host.app(), FactoryFragment.ID.ADDORDERS, bundle)).get();
        AddOrderFragment form = shown(screen, AddOrderFragment.class);
        TextView time = (TextView) screen.findViewById(R.id.time);
        Host.await(() -> "09:00".equals(time.getText().toString())); // the next working day's first start

        // A day later than tomorrow gives the working day a week after; at a month's end the wheel
        // has no later day, so today is picked, which gives tomorrow.
        boolean later = TOMORROW.plusDays(1).getMonth() == TOMORROW.getMonth();
        LocalDate weekAfter = later ? TOMORROW.plusDays(7) : TOMORROW;
        screen.findViewById(R.id.set_date).performClick();
        SelectDateDialog dates = shown(screen, SelectDateDialog.class);
        turn((LoopView) dates.getView().findViewById(R.id.begin_picker), later ? 1 : -1);
        dates.getView().findViewById(R.id.img_done).performClick();
        Host.await(() -> texts(form).contains(", " + weekAfter.getDayOfMonth()) && "09:00".equals(time.getText().toString()));

        screen.findViewById(R.id.set_time).performClick();
        SelectTimeDialog times = shown(screen, SelectTimeDialog.class);
        turn((LoopView) times.getView().findViewById(R.id.begin_picker), 2);
        times.getView().findViewById(R.id.img_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("09:10", time.getText().toString());
        Spinner length = (Spinner) screen.findViewById(R.id.spinner_len);
        length.setSelection(3);
        assertTrue((String) length.getSelectedItem(), ((String) length.getSelectedItem()).startsWith("0:30"));

        screen.findViewById(R.id.l_done).performClick(); // no name yet
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(form), texts(form).contains(screen.getString(R.string.no_empty)));
        ((EditText) screen.findViewById(R.id.et_name)).setText("Petro");
        screen.findViewById(R.id.l_done).performClick();
        Host.await(screen::isFinishing);
        JsonObject made = call("GET", "/api/v3/request/asDoer/" + weekAfter, null, master).getAsJsonObject()
                .getAsJsonArray("manualRequests").get(0).getAsJsonObject();
        assertEquals("Petro", made.get("name").getAsString());
        assertEquals(weekAfter + "T09:10:00", made.get("time").getAsString());
        assertEquals(30, made.get("len").getAsInt());
    }

    // ---- 6. the master's calendar page

    @Test
    public void theMastersCalendarGivesTodayTheHoursOfItsOwnWeekday() throws Exception {
        String today = WEEK[LocalDate.now().getDayOfWeek().getValue() - 1];
        StringBuilder week = new StringBuilder("\"even\":false,\"odd\":false");
        for (String day : WEEK) week.append(",\"").append(day).append("\":").append(day.equals(today) ? "\"09:00=18:00\"" : "false");
        signIn(account(true, "{\"name\":\"Olena\",\"countryId\":1,\"cityId\":1,\"workDays\":{" + week + "}}"), 1);
        DoerMainFragment calendar = fromTheDrawer(R.string.calendar, DoerMainFragment.class);
        DoerScreensTest.today((CalendarView) calendar.getView().findViewById(R.id.calendar)).performClick();
        Host.await(() -> texts(calendar).contains("09:00"));
    }

    @Test
    public void theMastersCalendarListsTheDaysOrderAndOpensIt() throws Exception {
        StringBuilder week = new StringBuilder();
        for (String day : WEEK) week.append(",\"").append(day).append("\":\"09:00=18:00\"");
        String[] master = account(true, "{\"name\":\"Olena\",\"countryId\":1,\"cityId\":1,\"workDays\":{" + week.substring(1) + "}}");
        call("POST", "/api/v3/manualRequest/rest", "{\"name\":\"Petro\",\"len\":30,\"time\":\"" + LocalDate.now() + " 12:00:00\"}", master);
        signIn(master, 1);
        DoerMainFragment calendar = fromTheDrawer(R.string.calendar, DoerMainFragment.class);
        DoerScreensTest.today((CalendarView) calendar.getView().findViewById(R.id.calendar)).performClick();
        Host.click(Host.await(() -> withText(calendar.getView(), "Petro")));
        Intent details = SignInTest.started(OneFragmentActivity.class);
        assertTrue(Host.visibleTexts(Host.start(details).get().getWindow().getDecorView()).contains("PETRO"));
    }
}
