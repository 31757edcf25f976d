/*
 * Drives the master's screens under Robolectric with native graphics, against a server reached
 * through the Profiles helpers. Each test creates an account, posts a master profile over HTTP and
 * signs it in, then opens the dashboard or the profile editor, taps views and checks both what is
 * drawn and what the server stored. The main looper is advanced by hand through settle, and
 * anything that waits on a network reply is polled with Host.await, so a step after a tap must
 * wait rather than assert at once. Screens that a tap opens in OneFragmentActivity are mostly
 * checked through the started intent's fragment id and bundle. Several tests feed a wrong input
 * first and check that nothing is saved.
 */
package mobi.lorviro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import ua.raldara.trim.dialogs.DoerAddServiceDialog;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.client.ClientFragment;
import ua.raldara.trim.fragments.doer.DoerMainFragment;
import ua.raldara.trim.fragments.doer.DoerProfileEditFragment;
import ua.raldara.trim.fragments.doer.DoerProfileFragment;
import ua.raldara.trim.fragments.doer.DoerTabInform;
import ua.raldara.trim.network.response.notification.NotificationUser;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.view.calendarview.CalendarView;
import ua.raldara.view.listscroll.ListScroll;

import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The master screens of ua.raldara.trim.fragments.doer. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoerScreensTest {

    /**
     * A signed-in master (role 1) with one service, working the given days ("09:00=18:00"), as the
     * app leaves him.
     */
    private static Account master(String... workDays) throws Exception {
        // A fresh account from Profiles; its profile is posted straight to the doerInfo endpoint,
        // so the app starts with a complete master without going through the editor.
        Account user = user();
        StringBuilder days = new StringBuilder();
        // Builds the workDays object for all nine keys, the seven days plus even and odd: a listed
        // key gets the 09:00=18:00 range and every other key false. For master("mo") it yields
        // "mo":"09:00=18:00","tu":false and so on through "odd":false.
        for (String day : new String[]{"mo", "tu", "we", "th", "fr", "sa", "su", "even", "odd"}) {
            // The comma is added only once the builder already holds a key, so the first key has
            // none.
            days.append(days.length() == 0 ? "" : ",").append('"').append(day).append("\":")
                    .append(Arrays.asList(workDays).contains(day) ? "\"09:00=18:00\"" : "false");
        }
        // One category, one service priced 300 and lasting 60, a city whose country has phone code
        // 380, and one extra phone. Later tests expect these values on screen and in the editor.
        http(user, "POST", "/api/v3/doerInfo/rest/" + user.id, "{\"name\":\"Taras\",\"additionalPhones\":[\"+380501112233\"],"
                + "\"categories\":[101],\"city\":{\"title\":\"Kyiv\",\"country\":{\"title\":\"Ukraine\",\"phoneCode\":\"380\"}},\"cityText\":\"Kyiv\",\"countryText\":\"Ukraine\","
                + "\"lat\":50.45,\"lng\":30.52,\"address\":\"Khreshchatyk 1\","
                + "\"services\":[{\"title\":\"Haircut\",\"price\":\"300\",\"len\":60}],\"workDays\":{" + days + "}}");
        // Signing in comes last, so the session the app picks up belongs to a profile already
        // stored on the server.
        signIn(user, 1);
        return user;
    }

    /** The master's dashboard, as the older launcher entry opens it for a signed-in master. */
    private static FragmentActivity dashboard() throws Exception {
        // The signed-in flags are set before the host starts, since the launcher entry opens the
        // dashboard from them. The 700 ms of looper time then lets the pager and its first page be
        // built.
        signedInFlags();
        FragmentActivity host = Host.<FragmentActivity>startOlderHost().get();
        settle(700);
        return host;
    }

    private static void settle(long millis) {
        // Runs every main-looper task due within the given time; posts that the screens delay only
        // run through this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> texts(View view) {
        return Host.visibleTexts(view);
    }

    private static List<String> texts(FragmentActivity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Returns the first fragment of the given type among the manager's direct fragments, or null.
     * Nested managers are not searched, so callers must pass the child manager of the right
     * parent.
     */
    private static <T extends Fragment> T child(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    private static View dialogView(FragmentManager manager, String tag) {
        // Gives null both when no dialog has the tag and when it has no view yet, so Host.await
        // can poll on it.
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    /** Today's cell, as the calendar opens on it (drawn selected): the calendar's today, whatever the clock says since. */
    static View today(CalendarView calendar) {
        // Scans the month the calendar shows for the cell whose back_layout is visible, which is
        // how the selected day is drawn. Entries without a cell are skipped, and if none is
        // visible the test fails.
        for (CalendarView.InformDay day : calendar.getInformDay().informDays) {
            if (day.cell != null && day.cell.findViewById(R.id.back_layout).getVisibility() == View.VISIBLE) return day.cell;
        }
        throw new AssertionError("no day selected");
    }

    @Test
    public void dashboardOpensOnTheCalendarAndItsTabsTurnThePages() throws Exception {
        master("mo");
        FragmentActivity host = dashboard();
        ViewPager pager = (ViewPager) host.findViewById(R.id.pager);
        // The pager opens on page 0, the calendar; the four tab views map to pages 0 to 3, as the
        // taps below check.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(host.findViewById(R.id.calendar).isShown());

        tap(host.findViewById(R.id.l_profile));
        assertEquals(3, pager.getCurrentItem());
        // The profile page loads the master from the server, so the upper-cased name is awaited
        // before the next tab is tapped.
        Host.await(() -> texts(host).contains("TARAS"));
        tap(host.findViewById(R.id.l_notif));
        assertEquals(2, pager.getCurrentItem());
        tap(host.findViewById(R.id.l_favor));
        assertEquals(1, pager.getCurrentItem());
        tap(host.findViewById(R.id.l_calendar));
        assertEquals(0, pager.getCurrentItem());

        // the mistake: without the categories stored, the tabs wait
        ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getDBManager().getCategoryDao().clearAllTableData();
        // The profile tab worked a moment ago, so this shows that the category check runs on each
        // tap and not only when the dashboard starts.
        tap(host.findViewById(R.id.l_profile));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void calendarShowsTheDaysBookingsAndOpensThem() throws Exception {
        // With both even and odd set, every date counts as a working day, so either of the two
        // days posted below can take a booking.
        Account master = master("even", "odd");
        // today and tomorrow: the calendar opens on either, whatever the hour
        for (LocalDate day = LocalDate.now(), end = day.plusDays(2); day.isBefore(end); day = day.plusDays(1)) {
            // LocalDate prints as yyyy-MM-dd, the form the time field expects before ' 10:00:00'.
            // A 60-minute booking at 10:00 is what the day list later shows as 10:00 - 11:00.
            http(master, "POST", "/api/v3/manualRequest/rest", "{\"name\":\"Ivan\",\"phone\":\"+380671234567\",\"len\":60,"
                    + "\"time\":\"" + day + " 10:00:00\",\"comment\":\"first visit\"}");
        }
        FragmentActivity host = dashboard();
        // The dashboard's first fragment holds the pager pages in its child manager, and
        // DoerMainFragment is the calendar page among them.
        DoerMainFragment calendarPage = child(host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager(), DoerMainFragment.class);
        View today = today((CalendarView) calendarPage.getView().findViewById(R.id.calendar));
        // Tapping the selected cell loads that day's bookings into scroll_layout; they arrive
        // asynchronously, hence the await.
        tap(today);
        LinearLayout dayRows = (LinearLayout) calendarPage.getView().findViewById(R.id.scroll_layout);
        Host.await(() -> texts(dayRows).contains("Ivan"));
        assertTrue(texts(dayRows).contains("10:00 - 11:00"));

        View booking = null;
        // allViews lists parents before children, so the last clickable view that contains the
        // name is the innermost such row.
        for (View row : allViews(dayRows)) {
            if (row.hasOnClickListeners() && texts(row).contains("Ivan")) booking = row;
        }
        tap(booking);
        // started reads the next intent the host tried to start. Its bundle carries the booking as
        // a parcelable under notificationUser, and the screen id is under fragmentId.
        Intent details = started(OneFragmentActivity.class);
        Bundle args = details.getBundleExtra("bundle");
        assertEquals(FactoryFragment.ID.DETAILS_ORDER, details.getSerializableExtra("fragmentId"));
        assertEquals("Ivan", ((NotificationUser) args.getParcelable("notificationUser")).getName());

        // Add client passes the chosen day as millis under SelectedDate. Comparing its day of
        // month with the cell's first text ties it to today's cell, and the phone code must be the
        // master's country code.
        tap(calendarPage.getView().findViewById(R.id.add_client));
        Intent add = started(OneFragmentActivity.class);
        assertEquals(FactoryFragment.ID.ADDORDERS, add.getSerializableExtra("fragmentId"));
        Calendar chosen = Calendar.getInstance();
        chosen.setTimeInMillis(add.getBundleExtra("bundle").getLong("SelectedDate"));
        assertEquals(texts(today).get(0), String.valueOf(chosen.get(Calendar.DAY_OF_MONTH)));
        assertEquals("380", add.getBundleExtra("bundle").getString("phoneCode"));
    }

    @Test
    public void aLongPressOnADayLeavesTheOtherMonthsAsTheyAre() throws Exception {
        master("even", "odd"); // every day a working day
        FragmentActivity host = dashboard();
        DoerMainFragment calendarPage = child(host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager(), DoerMainFragment.class);
        CalendarView calendar = (CalendarView) calendarPage.getView().findViewById(R.id.calendar);
        // this month's first day, held down
        calendar.viewPager.setCurrentItem(1);
        settle(17);
        CalendarView.DaysMonth thisMonth = calendar.getInformDay();
        // beginDay is the index of the month's first day in informDays.
        thisMonth.informDays[thisMonth.beginDay].cell.performLongClick();

        // two months on, the 10th is taken as the 10th
        calendar.viewPager.setCurrentItem(3);
        settle(17);
        CalendarView.DaysMonth shown = calendar.getInformDay();
        // beginDay + 9 is the 10th, so the title must read that month's label followed by ', 10'.
        tap(shown.informDays[shown.beginDay + 9].cell);
        // month_label is indexed from 0, while getMonthValue runs 1 to 12, hence the minus one.
        String month = host.getResources().getStringArray(R.array.month_label)[LocalDate.now().plusMonths(2).getMonthValue() - 1];
        assertEquals(month + ", 10", ((TextView) calendarPage.getView().findViewById(R.id.calendar_title)).getText().toString());
    }

    @Test
    public void aDayOffTakesNoBooking() throws Exception {
        master();   // no working day: the calendar opens on a day off, whatever the hour
        FragmentActivity host = dashboard();
        DoerMainFragment calendarPage = child(host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager(), DoerMainFragment.class);
        // whatever the calendar asked the server about its days has been answered
        Host.await(() -> calendarPage.listRequests.stream().allMatch(r -> r.hasHadResponseDelivered()));
        // With only days off, add client must show error_add_order_day in an InfoDialog in the
        // page's child manager, and start nothing.
        tap(calendarPage.getView().findViewById(R.id.add_client));
        Host.await(() -> dialogView(calendarPage.getChildFragmentManager(), "InfoDialog") != null);
        assertTrue(texts(dialogView(calendarPage.getChildFragmentManager(), "InfoDialog"))
                .contains(host.getString(R.string.error_add_order_day)));
        // getNextStartedActivity gives null when no intent was recorded, so the booking screen was
        // not opened.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    /** The own profile, the dashboard's last page, once it shows the master. */
    private static DoerProfileFragment ownProfile(FragmentActivity host) throws Exception {
        tap(host.findViewById(R.id.l_profile));
        Host.await(() -> texts(host).contains("TARAS"));
        return child(host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager(), DoerProfileFragment.class);
    }

    private static FactoryFragment.ID startedScreen() throws Exception {
        // Reads the fragmentId extra of the next started OneFragmentActivity intent; callers
        // compare it with the screen a tap should open.
        return (FactoryFragment.ID) started(OneFragmentActivity.class).getSerializableExtra("fragmentId");
    }

    /** The profile editor, as the master's own profile page opens it. */
    private static FragmentActivity ownEditor() throws Exception {
        FragmentActivity host = dashboard();
        // The edit tap only records an intent; page then yields the activity for the
        // DOER_PROFILE_EDIT screen that the tap asked for.
        tap(ownProfile(host).getView().findViewById(R.id.r_edit));
        return page(FactoryFragment.ID.DOER_PROFILE_EDIT);
    }

    @Test
    public void ownProfileShowsTheMasterAndOpensSettingsEditAndSecondProfile() throws Exception {
        Account user = master("mo");
        FragmentActivity host = dashboard();
        DoerProfileFragment profile = ownProfile(host);
        View page = profile.getView();
        // Texts are matched whole, so the id line must read 'ID ' and the number, and the price
        // must read '300 UAH'.
        assertTrue(texts(page).containsAll(Arrays.asList("ID " + user.id, "Kyiv", "Hair", "Haircut", "300 UAH")));
        ((android.support.design.widget.TabLayout) page.findViewById(R.id.tabs)).getTabAt(2).select();
        // Tab 2 is DoerTabInform; its fields fill in after a load, so the email is awaited before
        // the schedule line is checked.
        Host.await(() -> texts(child(profile.getChildFragmentManager(), DoerTabInform.class).getView()).contains(user.email));
        assertTrue(texts(child(profile.getChildFragmentManager(), DoerTabInform.class).getView()).contains("09:00 - 18:00"));

        // Each tap records its own intent, and startedScreen reads them in the order they were
        // made.
        tap(page.findViewById(R.id.r_setting));
        assertEquals(FactoryFragment.ID.SETTINGS, startedScreen());
        tap(page.findViewById(R.id.r_edit));
        assertEquals(FactoryFragment.ID.DOER_PROFILE_EDIT, startedScreen());
        tap(page.findViewById(R.id.l_allow_second_profile));
        assertEquals(FactoryFragment.ID.TWO_PROFILE, startedScreen());
    }

    @Test
    public void editorSavesTheMastersNamePhonesAndSchedule() throws Exception {
        Account user = master("mo");
        FragmentActivity edit = ownEditor();
        // The editor fills from stored data after it opens, hence the wait on the name field.
        Host.await(() -> ((TextView) edit.findViewById(R.id.name)).getText().toString().equals("Taras"));
        assertEquals("Haircut", ((TextView) edit.findViewById(R.id.et_category)).getText().toString());
        // For this master the category field shows the service title and cannot be edited.
        assertFalse(edit.findViewById(R.id.et_category).isEnabled());
        // time_work sums up the working days; with only Monday set it reads Mon.
        assertEquals("Mon", ((TextView) edit.findViewById(R.id.time_work)).getText().toString());

        // the mistake: an empty name; the editor stores the profile before it sends it, and stores nothing
        ((EditText) edit.findViewById(R.id.name)).setText("");
        // Done must show no_empty, and the key store's user must still carry the old name.
        tap(edit.findViewById(R.id.l_done));
        assertTrue(texts(edit).contains(edit.getString(R.string.no_empty)));
        assertEquals("Taras", keyStore().getUser().getDoerInfo().getName());

        ((EditText) edit.findViewById(R.id.name)).setText("Taras Bulba");
        tap(edit.findViewById(R.id.add_phone));
        ListScroll phones = (ListScroll) edit.findViewById(R.id.list_phones);
        // After one tap the list holds exactly one row, which takes the new number; the saved
        // profile then has two additional phones, the new one second.
        assertEquals(1, phones.getListViews().size());
        ((EditText) phones.getView(0).findViewById(R.id.phones_item_masked_edit_text)).setText("380671112233");

        // time_work opens the schedule picker inside the same activity. Row 1 is Tuesday, and done
        // returns to the form with 'Mon, Tue'.
        tap(edit.findViewById(R.id.time_work));
        Host.await(() -> edit.findViewById(R.id.list_schedule) != null);
        tap(((ListScroll) edit.findViewById(R.id.list_schedule)).getView(1).findViewById(R.id.r_select_day));
        tap(edit.findViewById(R.id.l_done));
        Host.await(() -> edit.findViewById(R.id.time_work) != null
                && ((TextView) edit.findViewById(R.id.time_work)).getText().toString().equals("Mon, Tue"));

        // This done sends the profile, so the server copy is polled until the new name arrives.
        tap(edit.findViewById(R.id.l_done));
        Host.await(() -> "Taras Bulba".equals(doer(user).get("name").getAsString()));
        JsonObject stored = doer(user);
        assertEquals(2, stored.getAsJsonArray("additionalPhones").size());
        // Non-digits are stripped before comparing, so formatting around the stored number does
        // not matter.
        assertTrue(stored.getAsJsonArray("additionalPhones").get(1).getAsString().replaceAll("\\D", "").equals("380671112233"));
        // Tuesday was only selected, with no time set, and is stored with the 09:00=18:00 range.
        assertEquals("09:00=18:00", stored.getAsJsonObject("workDays").get("tu").getAsString());
        // A successful save then opens the DOER screen.
        assertEquals(FactoryFragment.ID.DOER, startedScreen());
    }

    @Test
    public void vacationIsSetThroughItsDialogAndClearedByTheSwitch() throws Exception {
        Account user = master("mo");
        FragmentActivity host = dashboard();
        DoerProfileFragment profile = ownProfile(host);
        ((android.support.design.widget.TabLayout) profile.getView().findViewById(R.id.tabs)).getTabAt(2).select();
        Host.await(() -> child(profile.getChildFragmentManager(), DoerTabInform.class).getView() != null);
        DoerTabInform info = child(profile.getChildFragmentManager(), DoerTabInform.class);
        // With no vacation set, l_click_holiday opens the vacation dialog under the InfoDialog tag
        // in the tab's child manager; pressed again below, it clears the vacation instead.
        tap(info.getView().findViewById(R.id.l_click_holiday));
        Host.await(() -> dialogView(info.getChildFragmentManager(), "InfoDialog") != null);
        DialogFragment vacation = (DialogFragment) info.getChildFragmentManager().findFragmentByTag("InfoDialog");

        // the mistake: no dates
        tap(vacation.getView().findViewById(R.id.img_done));
        // The dialog stays open and shows no_empty.
        assertTrue(texts(vacation.getView()).contains(host.getString(R.string.no_empty)));

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String before = day.format(new Date());   // the pickers open on today: around midnight, on either day
        // Each date field opens a picker tagged data in the dialog's child manager, and confirming
        // it unchanged takes its default date. The loop waits for the picker to close before it
        // opens the next field.
        for (int field : new int[]{R.id.field_date_from, R.id.field_date_to}) {
            tap(vacation.getView().findViewById(field));
            Host.await(() -> dialogView(vacation.getChildFragmentManager(), "data") != null);
            tap(dialogView(vacation.getChildFragmentManager(), "data").findViewById(R.id.img_done));
            Host.await(() -> vacation.getChildFragmentManager().findFragmentByTag("data") == null);
        }
        tap(vacation.getView().findViewById(R.id.img_done));
        // After saving, a new dialog under the same tag shows
        // before_vacation_schedule_check_alert.
        Host.await(() -> dialogView(info.getChildFragmentManager(), "InfoDialog") != null
                && texts(dialogView(info.getChildFragmentManager(), "InfoDialog")).contains(host.getString(R.string.before_vacation_schedule_check_alert)));
        // The first ten characters are the yyyy-MM-dd part of the stored values. Both must equal
        // either the date taken before the pickers or the date now, which covers a run that
        // crosses midnight.
        String from = doer(user).get("vacationDateFrom").getAsString().substring(0, 10);
        String to = doer(user).get("vacationDateTo").getAsString().substring(0, 10);
        assertTrue(from + " " + to, Arrays.asList(before, day.format(new Date())).containsAll(Arrays.asList(from, to)));
        // The tab shows the range as day.month pairs: substring(8) is the day and substring(5, 7)
        // the month of the yyyy-MM-dd string.
        assertTrue(texts(info.getView()).contains(host.getString(R.string.from) + " " + from.substring(8) + "." + from.substring(5, 7) + " "
                + host.getString(R.string.to) + " " + to.substring(8) + "." + to.substring(5, 7)));

        // Now that a vacation is set, the same tap clears it. The waits check in turn that the
        // swich_holiday seek bar is back at 0, that the server copy has no start date and that the
        // key store's user has none.
        tap(info.getView().findViewById(R.id.l_click_holiday));
        Host.await(() -> ((android.widget.SeekBar) info.getView().findViewById(R.id.swich_holiday)).getProgress() == 0);
        Host.await(() -> !doer(user).has("vacationDateFrom"));
        Host.await(() -> keyStore().getUser().getDoerInfo().getVacationDateFrom() == null);
    }

    /** The profile editor as the registration opens it. */
    private static FragmentActivity editor() throws Exception {
        // Starts the editor directly with no bundle and gives its window focus before settling.
        FragmentActivity edit = Host.<FragmentActivity>start(
                OneFragmentActivity.getIntent(Host.app(), FactoryFragment.ID.DOER_PROFILE_EDIT, null)).windowFocusChanged(true).get();
        settle(100);
        return edit;
    }

    @Test
    public void theEditorsNextOnAShortPhoneMarksThePhoneAndNoOtherField() throws Exception {
        // Signed in with no profile posted, so the editor opens empty.
        signIn(user(), 1);
        FragmentActivity edit = editor();
        TextView phone = (TextView) edit.findViewById(R.id.phone);
        phone.setText("38050");
        // '38050' is too short. IME next on the phone must put no_empty on its TextInputLayout,
        // two parents up, and must not put it on the address layout.
        phone.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        String empty = edit.getString(R.string.no_empty);
        assertEquals(empty, String.valueOf(((TextInputLayout) phone.getParent().getParent()).getError()));
        assertFalse(empty.equals(String.valueOf(((TextInputLayout) edit.findViewById(R.id.address).getParent().getParent()).getError())));
    }

    private static View serviceDialog(FragmentActivity edit) throws Exception {
        // The service dialog is tagged with its class's simple name in the activity's fragment
        // manager; the await returns its view once it exists.
        return Host.await(() -> dialogView(edit.getSupportFragmentManager(), DoerAddServiceDialog.class.getSimpleName()));
    }

    @Test
    @Config(shadows = Host.BackgroundFilter.class)
    public void newMasterFillsTheEditorAddsAServiceThroughItsDialogAndIsStored() throws Exception {
        // The BackgroundFilter shadow from Host is applied for this test only.
        Account user = user();
        signIn(user, 1);
        FragmentActivity edit = editor();
        ((EditText) edit.findViewById(R.id.name)).setText("Bohdan");
        ((EditText) edit.findViewById(R.id.phone)).setText("380501234567");

        // the place, through the country and city pickers
        tap(edit.findViewById(R.id.location));
        // Tapping location shows the country list inside the editor. Intents recorded so far are
        // drained, so the next one read is the city picker that choosing Ukraine opens.
        Host.await(() -> texts(edit).contains("Ukraine"));
        while (shadowOf(edit).getNextStartedActivityForResult() != null) continue;
        tapRow(edit, R.id.country_list, "Ukraine");
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        // The city picker is started from the recorded intent, and its result code and intent are
        // handed back with receiveResult, as the framework would on return.
        FragmentActivity cities = Host.<FragmentActivity>start(request.intent).get();
        Host.await(() -> texts(cities).contains("Kyiv"));
        tapRow(cities, R.id.list_city, "Kyiv");
        shadowOf(edit).receiveResult(request.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // The location field then reads 'country, city'.
        Host.await(() -> edit.findViewById(R.id.location) != null
                && "Ukraine, Kyiv".equals(((TextView) edit.findViewById(R.id.location)).getText().toString()));
        // the address from the rows Places finds for a typed street
        edit.findViewById(R.id.address).requestFocus();
        // The address adapter's googleApiClient is marked connected before typing, so suggestions
        // can load; the chosen drop-down row supplies the address and coordinates checked after
        // saving.
        Host.connected(((AutoCompleteTextView) edit.findViewById(R.id.address)).getAdapter(), "googleApiClient");
        type(edit, R.id.address, "Khreshchatyk");
        Host.tapDropDownRow(edit, "Khreshchatyk St, 22, Kyiv, Ukraine");

        tap(edit.findViewById(R.id.time_work));
        Host.await(() -> edit.findViewById(R.id.list_schedule) != null);
        // Row 0 is Monday, so the summary becomes Mon.
        tap(((ListScroll) edit.findViewById(R.id.list_schedule)).getView(0).findViewById(R.id.r_select_day));
        tap(edit.findViewById(R.id.l_done));
        Host.await(() -> edit.findViewById(R.id.time_work) != null
                && ((TextView) edit.findViewById(R.id.time_work)).getText().toString().equals("Mon"));

        // the editor asks for the categories itself, as no host has stored them yet
        Host.await(() -> !ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getDBManager().getCategoryDao().getAll().isEmpty());
        // The category dialog lists the stored top categories first; item 1 is Nails, confirmed
        // with btnOk.
        tap(edit.findViewById(R.id.et_category));
        View categories = dialogView(edit.getSupportFragmentManager(), "DialogList");
        assertEquals(Arrays.asList("Hair", "Nails", "Make-up", "Massage"), texts(categories).subList(0, 4));
        shadowOf((ListView) categories.findViewById(R.id.listView)).performItemClick(1);
        tap(categories.findViewById(R.id.btnOk));
        assertEquals("Nails", ((TextView) edit.findViewById(R.id.et_category)).getText().toString());

        // the mistake: no service yet
        DoerProfileEditFragment editor = child(edit.getSupportFragmentManager(), DoerProfileEditFragment.class);
        // Done with no service shows no_services and sends nothing, since the server still answers
        // 404 for the profile. The dialog is dismissed so the next taps reach the form.
        tap(edit.findViewById(R.id.l_done));
        Host.await(() -> dialogView(editor.getChildFragmentManager(), BaseFragment.ERROR_DIALOG_TAG) != null);
        assertTrue(texts(dialogView(editor.getChildFragmentManager(), BaseFragment.ERROR_DIALOG_TAG)).contains(edit.getString(R.string.no_services)));
        assertEquals(404, reply(user, "GET", "/api/v3/doerInfo/rest/" + user.id, null).status);
        ((DialogFragment) editor.getChildFragmentManager().findFragmentByTag(BaseFragment.ERROR_DIALOG_TAG)).dismiss();

        // The new service gets a name, a cost and a duration; spinner position 10 is stored as a
        // len of 60.
        tap(edit.findViewById(R.id.add_service));
        View dialog = serviceDialog(edit);
        ((EditText) dialog.findViewById(R.id.name)).setText("Shave");
        ((EditText) dialog.findViewById(R.id.cost)).setText("250");
        ((Spinner) dialog.findViewById(R.id.spinner_len)).setSelection(10);
        // Advances the looper so the spinner's selection is delivered before done is tapped.
        settle(50);
        tap(dialog.findViewById(R.id.l_done));
        // Closing the dialog adds the service to list_service.
        Host.await(() -> dialogView(edit.getSupportFragmentManager(), DoerAddServiceDialog.class.getSimpleName()) == null);
        assertTrue(texts(edit.findViewById(R.id.list_service)).contains("Shave"));

        tap(edit.findViewById(R.id.l_done));
        // The profile exists only once the save completes, so the GET is polled until it returns
        // 200.
        Host.await(() -> reply(user, "GET", "/api/v3/doerInfo/rest/" + user.id, null).status == 200);
        JsonObject stored = doer(user);
        assertEquals("Bohdan", stored.get("name").getAsString());
        // Only the street part of the chosen row is stored as the address, together with the
        // coordinates of that place.
        assertEquals("Khreshchatyk St, 22", stored.get("address").getAsString());
        assertEquals(50.4470, stored.get("lat").getAsDouble(), 1e-9);
        assertEquals(30.5220, stored.get("lng").getAsDouble(), 1e-9);
        assertEquals(1, stored.getAsJsonArray("services").size());
        JsonObject service = stored.getAsJsonArray("services").get(0).getAsJsonObject();
        assertEquals("Shave", service.get("title").getAsString());
        assertEquals("250", service.get("price").getAsString());
        assertEquals(60, service.get("len").getAsInt());
        // the category chosen, as the profile keeps it: its sub-categories
        assertEquals(3, stored.getAsJsonArray("categories").size());
        // The first stored entry carries parentId 2.
        assertEquals(2, stored.getAsJsonArray("categories").get(0).getAsJsonObject().get("parentId").getAsInt());
        assertEquals(FactoryFragment.ID.DOER, startedScreen());
    }

    @Test
    public void aServiceTappedInTheEditorIsChangedInPlace() throws Exception {
        Account user = master("mo");
        // The server-assigned id of the master's one service, used below to show that editing
        // changes this service rather than adding one.
        int id = doer(user).getAsJsonArray("services").get(0).getAsJsonObject().get("id").getAsInt();
        FragmentActivity edit = ownEditor();
        Host.await(() -> ((TextView) edit.findViewById(R.id.name)).getText().toString().equals("Taras"));
        ListScroll services = (ListScroll) edit.findViewById(R.id.list_service);
        // Tapping row 0 opens the same dialog filled from that service. Done replaces the row in
        // place, so the list still has one row, and its second text starts with '350 '.
        tap(services.getView(0));
        View dialog = serviceDialog(edit);
        assertEquals("Haircut", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.cost)).setText("350");
        tap(dialog.findViewById(R.id.l_done));
        assertEquals(1, services.getListViews().size());
        assertTrue(texts(services).get(1).startsWith("350 "));

        tap(edit.findViewById(R.id.l_done));
        // The price is polled until the save lands. The id and the 60-minute length must be
        // unchanged, and there must still be only one service.
        Host.await(() -> "350".equals(doer(user).getAsJsonArray("services").get(0).getAsJsonObject().get("price").getAsString()));
        JsonObject service = doer(user).getAsJsonArray("services").get(0).getAsJsonObject();
        assertEquals(1, doer(user).getAsJsonArray("services").size());
        assertEquals(id, service.get("id").getAsInt());
        assertEquals(60, service.get("len").getAsInt());
    }

    @Test
    public void masterWithAClientProfileSwitchesToTheClientDashboard() throws Exception {
        Account user = master("mo");
        // A client profile for the same user and the second-profile preference are both set before
        // the dashboard opens, which makes l_open_second_profile visible.
        http(user, "PUT", "/api/v3/clientInfo/rest/" + user.id, "{\"name\":\"Taras\"}");
        PreferenceUser.setUsedSecondProfile(Host.app());
        FragmentActivity host = dashboard();
        View open = ownProfile(host).getView().findViewById(R.id.l_open_second_profile);
        assertTrue(open.isShown());
        // The switch turns the preference away from the master and sets the key store role to 2.
        // After the looper runs, ClientFragment takes over, and its l_main tab lists categories
        // such as Hair.
        tap(open);
        assertFalse(PreferenceUser.isDoer(host));
        assertEquals(2, keyStore().getRole());
        settle(700);
        Host.await(() -> child(host.getSupportFragmentManager(), ClientFragment.class) != null);
        tap(host.findViewById(R.id.l_main));
        Host.await(() -> texts(host).contains("Hair"));
    }

    private static List<View> allViews(View root) {
        // Lists root and then every descendant, depth first with parents before children.
        List<View> views = new java.util.ArrayList<>();
        views.add(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                views.addAll(allViews(((android.view.ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }
}
