/*
 * Drives the app's booking, records, notifications, order details and master calendar screens by
 * clicks and taps on the main looper. It also sets up and reads the server state through HTTP
 * helpers. Each test creates masters, clients and bookings on the server, signs one user in, walks
 * the screens, then checks both what is shown and what the server holds afterwards. Host.await is
 * used wherever a screen or server value arrives asynchronously, so tests wait for state rather
 * than for time.
 */
package mobi.lorviro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.main.activity.MainActivity;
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
import ua.raldara.trim.fragments.doer.DoerMainFragment;
import ua.raldara.trim.storage.dao.UserNotificationsDao;
import ua.raldara.view.DrumPicker;
import ua.raldara.view.calendarview.CalendarView;
import ua.raldara.view.picker.LoopView;

import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static mobi.lorviro.Host.withText;
import static org.robolectric.Shadows.shadowOf;

/** Bookings, records, orders and notifications, reached as the app reaches them. */
@RunWith(HostRunner.class)
public class BookingTest {

    /**
     * Weekday keys in ISO order, Monday first, as the server's workDays object names them.
     */
    private static final String[] WEEK = {"mo", "tu", "we", "th", "fr", "sa", "su"};

    /** The day the bookings take, two days on from the test's start: in the future whatever the hour. */
    private final LocalDate bookingDay = LocalDate.now().plusDays(2);

    // ---- the server, seen from outside the app

    private static String weekday(LocalDate day) {
        // ISO day numbers run 1 for Monday to 7 for Sunday, so a Wednesday (3) gives WEEK[2],
        // "we".
        return WEEK[day.getDayOfWeek().getValue() - 1];
    }

    /** A hairdresser with one 30-minute service who works 09:00-18:00 on the given weekdays only. */
    private static Account master(String... weekdays) throws Exception {
        // Every master made this way has the same 09:00 to 18:00 hours; callers choose only the
        // days.
        return masterWorking("09:00=18:00", weekdays);
    }

    /** A hairdresser with one 30-minute service who works the hours ("09:00=18:00") on the given weekdays only. */
    private static Account masterWorking(String hours, String... weekdays) throws Exception {
        StringBuilder week = new StringBuilder();
        // Builds the entries of the JSON object, each preceded by a comma: two days give
        // ,"mo":"09:00=18:00","fr":"09:00=18:00".
        for (String day : weekdays) week.append(",\"").append(day).append("\":\"").append(hours).append('"');
        Account master = user();
        // substring(1) drops the first comma; at least one weekday is needed, since an empty
        // builder makes substring(1) throw.
        http(master, "POST", "/api/v3/doerInfo/rest/" + master.id, "{\"name\":\"Olena\",\"countryId\":1,\"cityId\":1,"
                + "\"clientsCanRegisterByApp\":1,\"categories\":[101],\"services\":[{\"title\":\"Haircut\",\"price\":\"300\",\"len\":30}],"
                + "\"workDays\":{" + week.substring(1) + "}}");
        return master;
    }

    /** The client books the master's service on the booking day at hh:mm; returns the booking's id. */
    private int book(Account client, Account master, String hhmm) throws Exception {
        // The master's first listed service is the one booked, read back from the server so its id
        // is the server's own.
        String service = doer(master).getAsJsonArray("services").get(0).getAsJsonObject().get("id").getAsString();
        // LocalDate prints as yyyy-MM-dd, giving a time string such as 2024-…-… 09:30:00 in the
        // format the request endpoint takes.
        return http(client, "POST", "/api/v3/request/rest", "{\"services\":[{\"id\":" + service + "}],\"time\":\""
                + bookingDay + " " + hhmm + ":00\"}").getAsJsonObject().get("id").getAsInt();
    }

    private static JsonObject booking(Account who, int id) throws Exception {
        // The booking as that account sees it; tests read flags such as isRejected and the viewed
        // marks from it.
        return http(who, "GET", "/api/v3/request/rest/" + id, null).getAsJsonObject();
    }

    // ---- the app

    private ActivityController<FragmentActivity> main;

    /** The launcher brings a signed-in user to the main screen; its drawer opens the page. */
    private <T extends Fragment> T fromTheDrawer(int page, Class<T> type) throws Exception {
        // The launcher intent is run first, as a user opening the app would, before the main
        // activity is started.
        Host.start(Host.launcherIntent());
        main = Host.start(started(MainActivity.class));
        drawer(main.get(), page);
        // The drawer's page may show later, so this waits for the fragment rather than reading it
        // at once.
        return shown(main.get(), type);
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) throws Exception {
        // Retried until a matching fragment with a created view exists in the activity or any
        // nested fragment manager.
        return Host.await(() -> find(activity.getSupportFragmentManager().getFragments(), type));
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            // A fragment without a view is passed over, so one still being created does not count
            // as shown.
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            // The search goes depth first, so nested fragments are found as well as top-level
            // ones.
            T child = find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** The list as a tall screen shows it: every row bound, the paging row too. */
    private static RecyclerView laidOut(RecyclerView list) {
        // An exact 480×8000 size gives room for every row, so the RecyclerView binds them all, the
        // paging row included.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    private static String texts(Fragment fragment) {
        // The visible texts are joined into one string so assertions can search it and print it on
        // failure.
        return Host.visibleTexts(fragment.getView()).toString();
    }

    /** A finger drags the wheel up by the given number of rows and lets go. */
    private static void turn(LoopView wheel, int rows) {
        // The same row height as LoopView computes (18sp × 2.2), using scaledDensity as sp
        // conversion does.
        float row = 2.2f * 18 * wheel.getResources().getDisplayMetrics().scaledDensity;
        long t = android.os.SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves of a quarter of the distance each, 200 ms apart; moving the finger up
            // advances the wheel by that many rows.
            wheel.onTouchEvent(MotionEvent.obtain(t, t + 200 * i, MotionEvent.ACTION_MOVE, 50, 400 - rows * row * i / 4, 0));
        }
        // The release comes 1.2 s after the last move at the same point, too slow for a fling, so
        // the wheel settles on the nearest row.
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, 400 - rows * row, 0));
        // Three seconds of looper time let the settling steps run and the selection be reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    // ---- 1. book a master

    /** The master's profile, as a client sees it: its Book button, with the service picked, opens the day and slot picker. */
    private static FragmentActivity bookingScreen(Account master) throws Exception {
        // the device's user has allowed the phone state (the device id the profile sends)
        shadowOf((Application) Host.app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // The profile here is opened for the master's account, as the signed-in user sees it.
        FragmentActivity profile = profileOf(master);
        // The service must be selected before Book is clicked.
        tap(profile.findViewById(R.id.cell_master_service_select_icon));
        click(profile, "Book");
        // Opens the screen for the CLIENT_DATE_TIME page and waits until its fragment has a view.
        FragmentActivity activity = page(FactoryFragment.ID.CLIENT_DATE_TIME);
        shown(activity, ClientDateTimeFragment.class);
        return activity;
    }

    @Test
    public void clientBooksTheFirstFreeSlotOfTheMastersNextWorkingDay() throws Exception {
        // The master works only on the booking day's weekday, so that day is the next day offered.
        Account master = master(weekday(bookingDay));
        // Another client takes 09:00 first, so the first free 30-minute slot is 09:30.
        book(client("Rival"), master, "09:00");
        // Signs the booking client in; 2 is the role used here for clients and 1 for masters.
        signIn(client("Ivan"), 2);
        FragmentActivity activity = bookingScreen(master);

        DrumPicker slots = (DrumPicker) activity.findViewById(R.id._picker);
        // The picker gets its slots once the schedule has loaded, so the selection is awaited.
        assertEquals("09:30", Host.await(slots::getSelectTime));
        TextView day = (TextView) activity.findViewById(R.id.calendar_title);
        // The calendar title ends with ", " and the day of the month, and the failure message
        // prints the whole title.
        assertTrue(day.getText().toString(), day.getText().toString().endsWith(", " + bookingDay.getDayOfMonth()));
        activity.findViewById(R.id.done_button).performClick();
        BookingConfirmDialog confirm = shown(activity, BookingConfirmDialog.class);
        // The summary row joins the time, the service and its price.
        assertTrue(texts(confirm), texts(confirm).contains("09:30, Haircut, 300 UAH"));
        confirm.getView().findViewById(R.id.img_done).performClick();

        // The success dialog's text is compared with the app's own string resource, not a literal.
        assertEquals(activity.getString(R.string.you_have_written),
                ((TextView) shown(activity, DialogInfo.class).getView().findViewById(R.id.tv_content)).getText().toString());
        JsonArray rows = http(master, "GET", "/api/v3/request/asDoer?page=0", null).getAsJsonObject().getAsJsonArray("rows");
        // The master now has two bookings: the earlier one and this one.
        assertEquals(2, rows.size());
        // The server reports times in ISO form with a T between date and time.
        assertEquals(bookingDay + "T09:30:00", rows.get(0).getAsJsonObject().get("time").getAsString());
        assertEquals("Haircut", rows.get(0).getAsJsonObject().getAsJsonArray("services").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void aSlotTakenMeanwhileGetsTheServersAnswerAndNoBooking() throws Exception {
        Account master = master(weekday(bookingDay));
        signIn(client("Ivan"), 2);
        FragmentActivity activity = bookingScreen(master);
        // 09:00 is free when the screen loads; it is taken only afterwards, behind the screen's
        // back.
        assertEquals("09:00", Host.await(((DrumPicker) activity.findViewById(R.id._picker))::getSelectTime));
        book(client("Rival"), master, "09:00");

        activity.findViewById(R.id.done_button).performClick();
        shown(activity, BookingConfirmDialog.class).getView().findViewById(R.id.img_done).performClick();
        DialogError error = shown(activity, DialogError.class);
        // The server's refusal is shown as it stands in the error dialog.
        assertEquals("The master is not free at this time", ((TextView) error.getView().findViewById(R.id.tv_content)).getText().toString());
        // Only the other client's booking exists, so the refused attempt created nothing.
        assertEquals(1, http(master, "GET", "/api/v3/request/asDoer?page=0", null).getAsJsonObject().get("total_entries").getAsInt());
    }

    @Test
    public void aTapOnTheSlotBelowTheSelectedOneSelectsIt() throws Exception {
        Account master = master(weekday(bookingDay));
        signIn(client("Ivan"), 2);
        DrumPicker slots = (DrumPicker) bookingScreen(master).findViewById(R.id._picker);
        assertEquals("09:00", Host.await(slots::getSelectTime));
        // rows are 28 px high and the selected one is the second, so y 70 is the next slot, 5 minutes on
        long t = android.os.SystemClock.uptimeMillis();
        // A down and up at the same point 100 ms apart make a tap, not a drag.
        slots.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 70, 0));
        slots.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 70, 0));
        // One second of looper time lets the picker move to the tapped slot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("09:05", slots.getSelectTime());
    }

    @Test
    public void theBookingCalendarOffersTodayWhenTheMastersDayStartsLaterToday() throws Exception {
        // a start ten minutes on leaves half an hour of today for the service before 23:59
        Assume.assumeTrue(LocalTime.now().isBefore(LocalTime.of(23, 0)));
        LocalTime start = LocalTime.now().plusMinutes(10);
        // The start is written as HH:mm, the format the work hours use.
        String from = String.format("%02d:%02d", start.getHour(), start.getMinute());
        // WEEK holds all seven keys, so every day, today included, uses these hours.
        Account master = masterWorking(from + "=23:59", WEEK); // every day, from later today on
        signIn(client("Ivan"), 2);
        FragmentActivity activity = bookingScreen(master);

        DrumPicker slots = (DrumPicker) activity.findViewById(R.id._picker);
        CalendarView calendar = (CalendarView) activity.findViewById(R.id.calendar);
        // the schedule has come and the calendar has built its months again
        Host.await(() -> slots.getSelectTime() != null && calendar.viewPager.getChildCount() == 4);
        TextView day = (TextView) activity.findViewById(R.id.calendar_title);
        assertTrue(day.getText().toString(), day.getText().toString().endsWith(", " + LocalDate.now().getDayOfMonth()));
        // The first slot offered today is the start of the master's hours.
        assertEquals(from, slots.getSelectTime());
    }

    /** Calls back when the app shows the fragment's view, before the main loop runs on. */
    private static void whenShown(Class<? extends Fragment> type, Consumer<View> then) {
        // onFragmentViewCreated runs when a fragment's view exists, before the rest of the main
        // loop's work.
        FragmentManager.FragmentLifecycleCallbacks shown = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                // Fragments of other types are ignored, so the consumer sees only views of the
                // requested type.
                if (type.isInstance(f)) then.accept(v);
            }
        };
        ((Application) Host.app()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Registered on the application, the hook reaches every activity created afterwards;
            // it is never removed within the test.
            @Override public void onActivityCreated(Activity a, Bundle state) {
                // The true flag also reports fragments nested in other fragments.
                if (a instanceof FragmentActivity) ((FragmentActivity) a).getSupportFragmentManager().registerFragmentLifecycleCallbacks(shown, true);
            }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    @Test
    public void theBookingCalendarStaysOnTheMonthTheClientTurnedBackToBeforeTheScheduleCame() throws Exception {
        // With every day working, today is already offered, so a later jump cannot come from the
        // schedule looking for a free day.
        Account master = master(WEEK); // every day: today is offered, so the calendar jumps to no other day
        signIn(client("Ivan"), 2);
        // the screen shows its months, and the client turns back to last month before the master's schedule has come
        whenShown(ClientDateTimeFragment.class, view -> {
            CalendarView months = (CalendarView) view.findViewById(R.id.calendar);
            // The calendar is given a size before it is shown, so its pager can turn pages at
            // once.
            months.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(months.getCalendarHeigth(), View.MeasureSpec.EXACTLY));
            months.layout(0, 0, 480, months.getCalendarHeigth());
            // Item 0 is last month; turning there happens before the schedule arrives.
            months.viewPager.setCurrentItem(0);
        });
        FragmentActivity activity = bookingScreen(master);

        DrumPicker slots = (DrumPicker) activity.findViewById(R.id._picker);
        CalendarView calendar = (CalendarView) activity.findViewById(R.id.calendar);
        // Waits until the slots are set and the pager has been rebuilt, which is when a jump could
        // take place.
        Host.await(() -> slots.getSelectTime() != null && calendar.viewPager.getChildCount() == 4);
        assertEquals(0, calendar.viewPager.getCurrentItem());
        // month_label is indexed from 0, so last month's number minus 1 picks its label.
        String lastMonth = activity.getResources().getStringArray(R.array.month_label)[LocalDate.now().minusMonths(1).getMonthValue() - 1];
        assertEquals(lastMonth, ((TextView) activity.findViewById(R.id.calendar_title)).getText().toString());
    }

    // ---- 2. records

    /** A master with twelve bookings of Ivan's opens the records from the drawer. */
    private RecyclerView twelveRecords() throws Exception {
        Account master = master(weekday(bookingDay));
        Account client = client("Ivan");
        // Twelve half-hour slots from 09:00: i = 0 is 09:00, i = 1 is 09:30, and i = 11 is 14:30,
        // all inside the working hours.
        for (int i = 0; i < 12; i++) book(client, master, String.format("%02d:%02d", 9 + i / 2, i % 2 * 30));
        signIn(master, 1);
        // The master is signed in and opens the records, which list the twelve bookings.
        return (RecyclerView) fromTheDrawer(R.string.my_posts, RecordsFragment.class).getView().findViewById(R.id.recycler);
    }

    @Test
    public void masterPagesThroughTheRecordsFromTheDrawer() throws Exception {
        RecyclerView list = twelveRecords();
        Host.await(() -> list.getAdapter().getItemCount() == 11); // the first page of 10 and the paging row
        // Every row shows the client's name in capitals, so counting that text counts rows.
        assertEquals(10, Host.visibleTexts(laidOut(list)).stream().filter("IVAN"::equals).count());
        Host.await(() -> list.getAdapter().getItemCount() == 12); // the second page, no paging row
        // The new rows are bound only after another layout pass at full height.
        laidOut(list);
        assertEquals(12, Host.visibleTexts(list).stream().filter("IVAN"::equals).count());
    }

    @Test
    public void aRecordsPageThatFailsAddsNoRows() throws Exception {
        RecyclerView list = twelveRecords();
        Host.await(() -> list.getAdapter().getItemCount() == 11); // the first page of 10 and the paging row
        // Waits until the first page is stored, so the failed second page is judged against ten
        // stored rows.
        Host.await(() -> new UserNotificationsDao().fetchAllEntitiesForRole( // the stored copy
                TrimApp.getInstance().getDatabaseManager().getReadableDatabase(), true).size() == 10);

        setOnline(false); // the second page fails: the first page's rows stay, once each, with no paging row
        // Laid out on each try so the count is read after the adapter has dropped the paging row.
        Host.await(() -> laidOut(list).getAdapter().getItemCount() == 10);
        // Each of the first ten rows is shown once, not repeated.
        assertEquals(10, Host.visibleTexts(laidOut(list)).stream().filter("IVAN"::equals).count());
    }

    @Test
    public void clientRecordsStayFromTheStoredCopyWhenTheSessionHasEnded() throws Exception {
        Account master = master(weekday(bookingDay));
        Account client = client("Ivan");
        book(client, master, "11:00");
        // This time the client signs in, and its records show the booked master.
        signIn(client, 2);
        RecordsFragment records = fromTheDrawer(R.string.my_posts, RecordsFragment.class);
        RecyclerView list = (RecyclerView) records.getView().findViewById(R.id.recycler);
        Host.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(records), texts(records).contains("Olena"));
        Host.await(() -> new UserNotificationsDao().fetchAllEntitiesForRole( // the stored copy
                TrimApp.getInstance().getDatabaseManager().getReadableDatabase(), false).size() == 1);

        // The session is ended on the server for this device, as if it had ended elsewhere.
        http(device(), "POST", "/logout", "{}");
        // Pausing and resuming the main activity makes the records load again with no session.
        main.pause().resume(); // back to the app: the records load again
        started(AuthActivity.class);
        // A role of −1 shows that the app has dropped the signed-in user.
        assertEquals(-1, keyStore().getRole());
        Host.await(() -> {
            // Laying out on each try rebinds the rows, so texts that appear after a later update
            // are seen.
            laidOut(list);
            return texts(records).contains("Olena");
        });
    }

    // ---- 3. the older notifications list

    /** The older host from its launcher entry, for a signed-in user: its dashboard's notifications tab with its rows. */
    private static NotificationsFragment notificationsTab(FragmentActivity[] host, int rows) throws Exception {
        // Sets the stored flags of a signed-in user before the older host starts.
        signedInFlags();
        FragmentActivity main = Host.<FragmentActivity>startOlderHost().get();
        Host.await(() -> { // the dashboard builds its pages 0.6 s after it shows: frames pass until then
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            View pages = main.findViewById(R.id.pager);
            // isShown needs the pager and all its ancestors to be visible, not only to exist.
            return pages != null && pages.isShown();
        });
        main.findViewById(R.id.l_notif).performClick();
        // The host activity is returned through the array, since the method's own return value is
        // the fragment.
        host[0] = main;
        NotificationsFragment notifications = shown(main, NotificationsFragment.class);
        RecyclerView list = (RecyclerView) notifications.getView().findViewById(R.id.recycler);
        Host.await(() -> list.getAdapter().getItemCount() == rows);
        // Laid out so that the rows exist and can be read as children of the list.
        laidOut(list);
        return notifications;
    }

    @Test
    public void clientNotificationsOpenACancelledBookingAndMarkItRead() throws Exception {
        Account master = master(weekday(bookingDay));
        Account client = client("Ivan");
        int id = book(client, master, "10:00");
        // The master rejects the booking, so the client sees it as cancelled.
        http(master, "PATCH", "/api/v3/request/rest/" + id, "{\"isRejected\":true}");
        signIn(client, 2);
        FragmentActivity[] main = new FragmentActivity[1];
        NotificationsFragment notifications = notificationsTab(main, 1);
        // With one notification, child 0 is its row.
        View row = ((RecyclerView) notifications.getView().findViewById(R.id.recycler)).getChildAt(0);
        assertTrue(texts(notifications), texts(notifications).contains("Hair"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.canceled).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread_marker).getVisibility());

        // the older host shows the details in place of its dashboard
        row.findViewById(R.id.r_view).performClick();
        DetailsOrderNotificationFragment shownDetails = shown(main[0], DetailsOrderNotificationFragment.class);
        assertTrue(texts(shownDetails), texts(shownDetails).contains("OLENA"));
        assertEquals(View.VISIBLE, shownDetails.getView().findViewById(R.id.canceled).getVisibility());
        // Opening the details marks the booking as viewed by the client on the server, which may
        // happen after the screen shows.
        Host.await(() -> booking(client, id).get("isClientViewed").getAsBoolean());
    }

    @Test
    public void masterNotificationsShowNewAndCancelledBookingsAndOpenOneAsRead() throws Exception {
        Account master = master(weekday(bookingDay));
        book(client("Ivan"), master, "10:00");
        Account maria = client("Maria");
        int cancelled = book(maria, master, "11:00");
        // The second client cancels their own booking, so the master sees one cancelled and one
        // new booking.
        http(maria, "PATCH", "/api/v3/request/rest/" + cancelled, "{\"isRejected\":true}");
        signIn(master, 1);
        FragmentActivity[] main = new FragmentActivity[1];
        NotificationsFragment notifications = notificationsTab(main, 2);
        FragmentActivity dashboard = main[0];
        RecyclerView list = (RecyclerView) notifications.getView().findViewById(R.id.recycler);
        // The cancelled booking's row comes first, then the new one.
        assertEquals(Arrays.asList("MARIA", "IVAN"), Arrays.asList(
                ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString(),
                ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString()));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.canceled).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.canceled).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.unread_marker).getVisibility());
        // The tab itself carries an unread mark while any booking is unread.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.l_notif).findViewById(R.id.unread_marker).getVisibility()); // the tab's mark

        // The cancelled one opens as cancelled, with no cancel to offer, and is marked read.
        list.getChildAt(0).findViewById(R.id.r_view).performClick();
        DetailsOrderNotificationFragment shownDetails = shown(dashboard, DetailsOrderNotificationFragment.class);
        assertTrue(texts(shownDetails), texts(shownDetails).contains("MARIA"));
        assertTrue(texts(shownDetails), texts(shownDetails).contains("11:00 - 11:30"));
        assertEquals(View.VISIBLE, shownDetails.getView().findViewById(R.id.canceled).getVisibility());
        // The cancel action is INVISIBLE, not GONE, on a booking that is already cancelled.
        assertEquals(View.INVISIBLE, shownDetails.getView().findViewById(R.id.l_delete).getVisibility());
        Host.await(() -> booking(master, cancelled).get("isDoerViewed").getAsBoolean());
    }

    // ---- 4. order details

    @Test
    public void masterOpensABookingFromTheRecordsAndCancelsItOnSecondThought() throws Exception {
        Account master = master(weekday(bookingDay));
        Account client = client("Ivan");
        int id = book(client, master, "12:00");
        signIn(master, 1);
        RecordsFragment records = fromTheDrawer(R.string.my_posts, RecordsFragment.class);
        RecyclerView list = (RecyclerView) records.getView().findViewById(R.id.recycler);
        Host.await(() -> list.getAdapter().getItemCount() == 1);
        laidOut(list).getChildAt(0).findViewById(R.id.r_view).performClick();
        // The details open in a separate activity started for a result, whose intent is captured
        // here.
        Intent opened = started(OneFragmentActivity.class); // for a result

        // The captured intent is started by hand so the test holds the details activity.
        FragmentActivity details = Host.<FragmentActivity>start(opened).get();
        DetailsOrderNotificationFragment screen = shown(details, DetailsOrderNotificationFragment.class);
        assertTrue(texts(screen), texts(screen).contains("IVAN"));
        assertTrue(texts(screen), texts(screen).contains("12:00 - 12:30"));
        // Opening the details marks the booking as viewed by the master.
        Host.await(() -> booking(master, id).get("isDoerViewed").getAsBoolean());

        details.findViewById(R.id.l_delete).performClick();
        DialogConfirmation ask = shown(details, DialogConfirmation.class);
        // The first two texts of the dialog are its title and the client's name in capitals.
        assertEquals(Arrays.asList(details.getString(R.string.confirmation_title), "IVAN"), Host.visibleTexts(ask.getView()).subList(0, 2));
        tap(ask.getView().findViewById(R.id.img_cancel));
        // Tapping cancel closes the dialog.
        assertFalse(ask.isAdded());
        // asked again, the booking still stands: a cancel sent on the first answer would have been answered by now
        details.findViewById(R.id.l_delete).performClick();
        DialogConfirmation again = shown(details, DialogConfirmation.class);
        // Read after the second dialog is shown, so any request from the first answer has had time
        // to be answered.
        assertFalse(booking(master, id).get("isRejected").getAsBoolean());
        again.getView().findViewById(R.id.img_done).performClick();
        // A result is set only after the cancel has succeeded.
        Intent result = Host.await(() -> shadowOf(details).getResultIntent());
        assertTrue(booking(master, id).get("isRejected").getAsBoolean());
        assertEquals(View.VISIBLE, details.findViewById(R.id.canceled).getVisibility());

        // The details' result is passed back to the records activity, which updates its row.
        shadowOf(records.getActivity()).receiveResult(opened, shadowOf(details).getResultCode(), result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, laidOut(list).getChildAt(0).findViewById(R.id.canceled).getVisibility());
    }

    // ---- 5. a master's manual order

    @Test
    public void masterAddsAManualOrderOnAChosenDayTimeAndLength() throws Exception {
        // The 10th of next month is his working day whatever the hour; the next one is a week later.
        LocalDate tenth = LocalDate.now().plusMonths(1).withDayOfMonth(10);
        // He works on the 10th's weekday only, so his next working day after it is a week later.
        LocalDate weekAfter = tenth.plusDays(7);
        Account master = master(weekday(tenth));
        signIn(master, 1);
        // His calendar page, a swipe on to next month, gives the 10th its own weekday's hours; its add button opens the form.
        DoerMainFragment calendar = fromTheDrawer(R.string.calendar, DoerMainFragment.class);
        CalendarView month = (CalendarView) calendar.getView().findViewById(R.id.calendar);
        // One page on is next month, where the 10th lies.
        month.viewPager.setCurrentItem(month.viewPager.getCurrentItem() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        CalendarView.DaysMonth days = month.getInformDay();
        // beginDay is the cell index of the month's first day, so the 10th is nine cells after it.
        tap(days.informDays[days.beginDay + 9].cell);
        Host.await(() -> texts(calendar).contains("09:00"));
        tap(calendar.getView().findViewById(R.id.add_client));
        FragmentActivity screen = page(FactoryFragment.ID.ADDORDERS);
        AddOrderFragment form = shown(screen, AddOrderFragment.class);
        TextView date = (TextView) screen.findViewById(R.id.tv_date);
        TextView time = (TextView) screen.findViewById(R.id.time);
        // The form starts on the chosen day at the first hour of that day.
        Host.await(() -> date.getText().toString().endsWith(", 10") && "09:00".equals(time.getText().toString()));

        // a later day on the wheel gives the next working day from it
        screen.findViewById(R.id.set_date).performClick();
        SelectDateDialog dates = shown(screen, SelectDateDialog.class);
        // One row on the date wheel moves to the next working day from the 10th.
        turn((LoopView) dates.getView().findViewById(R.id.begin_picker), 1);
        dates.getView().findViewById(R.id.img_done).performClick();
        Host.await(() -> date.getText().toString().endsWith(", " + weekAfter.getDayOfMonth()) && "09:00".equals(time.getText().toString()));

        screen.findViewById(R.id.set_time).performClick();
        SelectTimeDialog times = shown(screen, SelectTimeDialog.class);
        // Two rows on the time wheel from 09:00 give 09:10, so the wheel steps in five minutes.
        turn((LoopView) times.getView().findViewById(R.id.begin_picker), 2);
        times.getView().findViewById(R.id.img_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("09:10", time.getText().toString());
        Spinner length = (Spinner) screen.findViewById(R.id.spinner_len);
        // Index 3 of the length list is a 30-minute length.
        length.setSelection(3);
        assertTrue((String) length.getSelectedItem(), ((String) length.getSelectedItem()).startsWith("0:30"));

        // Saving without a name shows the no_empty message and keeps the form open.
        screen.findViewById(R.id.l_done).performClick(); // no name yet
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(form), texts(form).contains(screen.getString(R.string.no_empty)));
        ((EditText) screen.findViewById(R.id.et_name)).setText("Petro");
        screen.findViewById(R.id.l_done).performClick();
        Host.await(screen::isFinishing);
        // The manual order is read back from the master's day on the server, the first of its
        // manual requests.
        JsonObject made = http(master, "GET", "/api/v3/request/asDoer/" + weekAfter, null).getAsJsonObject()
                .getAsJsonArray("manualRequests").get(0).getAsJsonObject();
        assertEquals("Petro", made.get("name").getAsString());
        assertEquals(weekAfter + "T09:10:00", made.get("time").getAsString());
        assertEquals(30, made.get("len").getAsInt());
    }

    // ---- 6. the master's calendar page

    @Test
    public void theMastersCalendarListsTheDaysOrderWhoseDetailsCancelIt() throws Exception {
        // Every weekday works, so today shows on the master's calendar.
        Account master = master(WEEK); // every weekday; no even or odd days set
        LocalDate today = LocalDate.now();
        // A manual order today at 15:00 lasting 45 minutes, placed directly on the server.
        http(master, "POST", "/api/v3/manualRequest/rest", "{\"name\":\"Petro\",\"phone\":\"+380501234567\",\"len\":45,\"time\":\""
                + today + " 15:00:00\"}");
        signIn(master, 1);
        DoerMainFragment calendar = fromTheDrawer(R.string.calendar, DoerMainFragment.class);
        // Selecting today's cell lists the orders of the day.
        DoerScreensTest.today((CalendarView) calendar.getView().findViewById(R.id.calendar)).performClick();
        Host.click(Host.await(() -> withText(calendar.getView(), "Petro")));
        FragmentActivity details = page(FactoryFragment.ID.DETAILS_ORDER);
        DetailsOrderFragment screen = shown(details, DetailsOrderFragment.class);
        assertTrue(texts(screen), texts(screen).contains("PETRO"));
        // The length of 45 minutes appears as the end time 15:45.
        assertTrue(texts(screen), texts(screen).contains("15:00 - 15:45"));
        assertTrue(texts(screen), texts(screen).contains("+380501234567"));

        details.findViewById(R.id.l_delete).performClick();
        shown(details, DialogConfirmation.class).getView().findViewById(R.id.img_done).performClick();
        // A confirmed cancel closes the details screen.
        Host.await(details::isFinishing);
        // No manual order is left on today's date on the server.
        assertEquals(0, http(master, "GET", "/api/v3/request/asDoer/" + today, null).getAsJsonObject()
                .getAsJsonArray("manualRequests").size());
    }
}
