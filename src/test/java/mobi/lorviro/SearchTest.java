/*
 * Robolectric tests drive the client's search for masters. A home category row or the home search
 * box opens the sub-category masters list, and a typed query narrows it. From there the tests work
 * the sub-category dialog, the category screen, the filter screen with its price and rating bars
 * and its distance, sort and day pickers, and the map mode that MapsHost answers. Masters are
 * seeded on the server under unique() names, so each test's query finds only its own. Screens
 * started for a result are launched from their recorded intent, and their answers go back through
 * receiveResult, the way the system would hand them back.
 */
package mobi.lorviro;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pro.i_it.trim.remote.retrofit.model.search.SearchRequestModel;
import pro.i_it.trim.ui.category.select.CategoryActivity;
import pro.i_it.trim.ui.category.select.model.CategorySelectInitModel;
import pro.i_it.trim.ui.main.activity.MainActivity;
import pro.i_it.trim.ui.masters.edit.MasterEditProfileActivity;
import pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoActivity;
import pro.i_it.trim.ui.masters.show.subcategorys.ShowSubCategoryMastersActivity;
import pro.i_it.trim.ui.search.master.filter.MasterSearchFilterActivity;

import static mobi.lorviro.ClientHomeTest.itemWithText;
import static mobi.lorviro.ClientHomeTest.seedMaster;
import static mobi.lorviro.ClientHomeTest.unique;
import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Masters of a category and free search, their sub-category and search filters, and the masters' map. */
@RunWith(HostRunner.class)
public class SearchTest {

    /**
     * Most masters are seeded here. The map test's settled bounds of 50.3 to 50.6 and 30.3 to 30.7
     * take in this point, while the Lviv master at 49.84, 24.03 falls outside them.
     */
    private static final LatLng KYIV = new LatLng(50.45, 30.52);

    @Before
    public void device() {
        // JUnit runs only this class's own @Before methods, so the device setup of ClientHomeTest
        // is called on a fresh instance of it.
        new ClientHomeTest().device();
    }

    /** The masters screen the home opens for a category, narrowed to the masters whose names hold the word. */
    private static Activity mastersOf(String category, String word, int expected) throws Exception {
        // Tapping the category row records a start of ShowSubCategoryMastersActivity, which
        // started() picks up and Host.start launches. The query is typed in that screen.
        MainActivity home = ClientHomeTest.home().get();
        tap(itemWithText((RecyclerView) home.findViewById(R.id.view_category_client_recycle_category), category));
        Activity list = Host.start(started(ShowSubCategoryMastersActivity.class)).get();
        type(list, R.id.view_show_sub_category_masters_query, word);
        RecyclerView masters = (RecyclerView) list.findViewById(R.id.view_show_sub_category_masters_recycle);
        // The wait is for the exact count, not for a non-empty list, so the caller never gets a
        // list that holds only some of the expected masters.
        Host.await(() -> masters.getAdapter().getItemCount() == expected);
        return list;
    }

    /** The free search the home's search box opens, for the word. */
    private static Activity freeSearch(String word, int expected) throws Exception {
        MainActivity home = ClientHomeTest.home().get();
        // With no category chosen, the search box opens the same list screen as a category row
        // does.
        tap(home.findViewById(R.id.view_category_client_search));
        Activity list = Host.start(started(ShowSubCategoryMastersActivity.class)).get();
        type(list, R.id.view_show_sub_category_masters_query, word);
        Host.await(() -> masters(list).getAdapter().getItemCount() == expected);
        return list;
    }

    /**
     * The view is looked up on each call, so the awaited lambdas read whatever the screen holds at
     * that moment.
     */
    private static RecyclerView masters(Activity list) {
        return (RecyclerView) list.findViewById(R.id.view_show_sub_category_masters_recycle);
    }

    @Test
    public void categoryMastersAreListedPagedAndNarrowedByTheQuery() throws Exception {
        // Twenty-one masters get sub-category 201 and one gets 101. All their names hold the word,
        // but only the 201 masters fall under Nails, so mastersOf expects 21, not 22.
        String word = unique("Nailer");
        for (int i = 0; i < 21; i++) seedMaster(word + " " + i, 201, KYIV.latitude, KYIV.longitude, 250);
        seedMaster(word + " Hair", 101, KYIV.latitude, KYIV.longitude, 250);

        // 21 of the word's masters do nails: a page of 20, then the 21st
        Activity list = mastersOf("Nails", word, 21);
        // The filter row names the chosen category, here the one the home row was tapped for.
        assertEquals("Service: Nails", ((TextView) list.findViewById(R.id.view_show_sub_category_masters_filter_sub_category_text)).getText().toString());
        assertTrue(Host.visibleTexts(masters(list)).contains(word + " 0"));
        // Position 20 is the 21st master, "word 20". Idling the main looper lets the RecyclerView
        // lay that row out before visibleTexts reads it.
        masters(list).scrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.visibleTexts(masters(list)).toString(), Host.visibleTexts(masters(list)).contains(word + " 20"));

        // nobody is called so: the screen says nothing was found
        type(list, R.id.view_show_sub_category_masters_query, word + "x");
        // The empty-result view and the list swap visibility, so the list is expected to be GONE
        // once the empty view shows.
        View nothing = list.findViewById(R.id.view_show_sub_category_masters_empty_search_result);
        Host.await(() -> nothing.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, masters(list).getVisibility());
    }

    /** Nothing found for the query in the list: the map toggle still opens the map. */
    @Test
    public void mapOpensAfterAQueryThatFoundNobody() throws Exception {
        String word = unique("Mapper");
        seedMaster(word + " A", 301, KYIV.latitude, KYIV.longitude, 200);
        // One master matches before the failing query, so the list has loaded once before the
        // query finds nobody.
        Activity list = freeSearch(word, 1);
        type(list, R.id.view_show_sub_category_masters_query, word + "x");
        View nothing = list.findViewById(R.id.view_show_sub_category_masters_empty_search_result);
        Host.await(() -> nothing.getVisibility() == View.VISIBLE);
        // The toggle is tapped while the list itself is hidden, and the map frame must still
        // become visible.
        tap(list.findViewById(R.id.view_show_sub_category_change_view));
        assertEquals(View.VISIBLE, list.findViewById(R.id.view_show_sub_category_masters_frame).getVisibility());
        assertEquals(View.GONE, masters(list).getVisibility());
    }

    @Test
    public void mastersShownInTheListAreReportedUnderTheirListingWhenItCloses() throws Exception {
        // Two masters of different sub-categories, 301 and 402, both match the free search, so the
        // statistic should report a size of 2.
        String word = unique("Shown");
        seedMaster(word + " A", 301, KYIV.latitude, KYIV.longitude, 200);
        seedMaster(word + " B", 402, KYIV.latitude, KYIV.longitude, 200);
        Activity list = freeSearch(word, 2);
        // Clearing the log first means only messages written after the list closes are counted
        // below.
        ShadowLog.clear();
        // the screen closes: on a device its back ends in finish(), which Robolectric's back skips
        list.finish();
        // the stand-in answers 200 only for the token of the listing the masters came with
        String sent = Host.await(() -> ShadowLog.getLogsForTag("ShowSubCategoryMastersPresenter").stream()
                .filter(l -> l.msg.startsWith("Send Statistic")).map(l -> l.msg).findFirst().orElse(null));
        // Exactly one "Send Statistic" message is allowed, and it must end with the two masters
        // that were shown.
        assertTrue(sent, sent.endsWith(" doersSize:2"));
        assertEquals(1, ShadowLog.getLogsForTag("ShowSubCategoryMastersPresenter").stream()
                .filter(l -> l.msg.startsWith("Send Statistic")).count());
    }

    @Test
    public void subCategoryDialogNarrowsTheCategoryAndKeepsOneChoice() throws Exception {
        String word = unique("Cutter");
        seedMaster(word + " Cut", 101, KYIV.latitude, KYIV.longitude, 200);
        seedMaster(word + " Colour", 102, KYIV.latitude, KYIV.longitude, 200);
        Activity list = mastersOf("Hair", word, 2);

        tap(list.findViewById(R.id.view_show_sub_category_masters_filter_sub_category));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView choices = (RecyclerView) dialog.findViewById(R.id.dialog_subcategory_select_recycle);
        // All three sub-categories of Hair start ticked. Unticking Colouring leaves two, unticking
        // Styling leaves one, and the tap on Haircut then leaves it ticked.
        assertEquals("[Haircut, Colouring, Styling]", Host.visibleTexts(choices).toString());
        tap(itemWithText(choices, "Colouring"));
        tap(itemWithText(choices, "Styling"));
        // the last one left can't be unticked
        tap(itemWithText(choices, "Haircut"));
        assertTrue(((CheckBox) itemWithText(choices, "Haircut").findViewById(R.id.cell_subcategory_check)).isChecked());
        assertFalse(((CheckBox) itemWithText(choices, "Colouring").findViewById(R.id.cell_subcategory_check)).isChecked());

        // Done closes the dialog and reruns the search with Haircut alone. That keeps the 101
        // master "Cut" and drops the 102 master "Colour", taking the count from 2 to 1.
        tap(dialog.findViewById(R.id.img_done));
        assertFalse(dialog.isShowing());
        Host.await(() -> masters(list).getAdapter().getItemCount() == 1);
        assertTrue(Host.visibleTexts(masters(list)).contains(word + " Cut"));
    }

    @Test
    public void freeSearchTakesItsServicesFromTheCategoryChoice() throws Exception {
        String word = unique("Free");
        seedMaster(word + " Massage", 401, KYIV.latitude, KYIV.longitude, 200);
        seedMaster(word + " Brows", 303, KYIV.latitude, KYIV.longitude, 200);
        Activity list = freeSearch(word, 2);
        tap(list.findViewById(R.id.view_show_sub_category_masters_filter_sub_category));
        // In free search the same filter row opens a category screen for a result, not the dialog
        // a category list shows.
        ShadowActivity.IntentForResult choice = shadowOf(list).getNextStartedActivityForResult();
        Activity categories = Host.start(choice.intent).get();
        ExpandableListView groups = (ExpandableListView) categories.findViewById(R.id.view_categorys_expandable);
        Host.await(() -> Host.visibleTexts(groups).contains("Massage"));
        // This client-side category screen offers "All services", which the master's profile
        // picker does not.
        assertTrue(Host.visibleTexts(groups).contains("All services"));
        // a group's box takes all its services
        tap(groupRow(groups, "Massage").findViewById(R.id.cell_category_group_check));
        tap(categories.findViewById(R.id.view_categorys_done));
        assertEquals(Activity.RESULT_OK, shadowOf(categories).getResultCode());
        // The OK result with the Massage group goes back to the list. The 303 Brows master drops
        // out, leaving only the 401 Massage master.
        shadowOf(list).receiveResult(choice.intent, Activity.RESULT_OK, shadowOf(categories).getResultIntent());
        Host.await(() -> masters(list).getAdapter().getItemCount() == 1);
        assertTrue(Host.visibleTexts(masters(list)).contains(word + " Massage"));
    }

    /**
     * Only rows that are laid out at the moment are scanned, for group and child rows alike. A
     * missing title fails with the texts that were on screen.
     */
    private static View groupRow(ExpandableListView groups, String title) {
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (Host.visibleTexts(groups.getChildAt(i)).contains(title)) return groups.getChildAt(i);
        }
        throw new AssertionError(title + " not in " + Host.visibleTexts(groups));
    }

    /** The masters' map of a list screen, answered by the map service. */
    private static MapsHost map(Activity list) throws Exception {
        // After the toggle, the same button reads "List", which shows the screen is now in map
        // mode.
        tap(list.findViewById(R.id.view_show_sub_category_change_view));
        assertEquals("List", ((TextView) list.findViewById(R.id.view_show_sub_category_change_view)).getText().toString());
        // MapsHost attaches to the screen's MapView. Idling the looper lets the map callbacks and
        // the marker search run.
        MapsHost maps = MapsHost.answer((MapView) list.findViewById(R.id.view_map_google_map));
        shadowOf(Looper.getMainLooper()).idle();
        return maps;
    }

    /**
     * Marker positions are collected in the order the markers map yields them. The tests compare
     * them only against a single pin or by count.
     */
    private static List<LatLng> pins(MapsHost maps) {
        List<LatLng> pins = new ArrayList<>();
        for (MarkerOptions marker : maps.markers.values()) pins.add(marker.getPosition());
        return pins;
    }

    @Test
    public void mapModeSearchesTheVisibleAreaAndPinsItsMasters() throws Exception {
        String word = unique("Area");
        seedMaster(word + " Kyiv", 202, KYIV.latitude, KYIV.longitude, 200);
        seedMaster(word + " Lviv", 202, 49.84, 24.03, 200);
        Activity list = mastersOf("Nails", word, 2);
        MapsHost maps = map(list);
        Host.await(() -> maps.markers.size() == 2);

        // Settling the camera on bounds that hold Kyiv alone, at zoom 11, makes the screen search
        // that area. The Lviv pin goes and exactly [KYIV] is left.
        maps.settle(new LatLngBounds(new LatLng(50.3, 30.3), new LatLng(50.6, 30.7)), 11);
        Host.await(() -> pins(maps).equals(Collections.singletonList(KYIV)));
    }

    @Test
    public void tappedPinShowsItsMasterCardWhichOpensTheProfile() throws Exception {
        String word = unique("Card");
        // seedMaster returns the master's id, which the profile intent must carry. The price 450
        // must show on the card next to "UAH".
        int master = seedMaster(word + " Pin", 203, KYIV.latitude, KYIV.longitude, 450);
        Activity list = mastersOf("Nails", word, 1);
        MapsHost maps = map(list);
        Host.await(() -> maps.markers.size() == 1);

        maps.tapMarker(maps.markers.values().iterator().next());
        RecyclerView cards = (RecyclerView) list.findViewById(R.id.view_map_recycle_info);
        Host.await(() -> Host.visibleTexts(cards).contains("UAH"));
        assertTrue(Host.visibleTexts(cards).containsAll(Arrays.asList(word + " Pin", "450")));
        tap(itemWithText(cards, word + " Pin"));
        // The card passes the master's id to the profile screen as a long extra under "doerInfo".
        assertEquals(master, started(MasterFullProfileInfoActivity.class).getLongExtra("doerInfo", 0));

        // a tap beside the pins puts the card away
        maps.tapMap(new LatLng(50.40, 30.40));
        // Idling the looper lets the map-tap handler clear the card adapter before its count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cards.getAdapter().getItemCount());
    }

    /** The filter the list opens, as started for its result. */
    private static ShadowActivity.IntentForResult openFilter(Activity list) throws Exception {
        // The filter row starts MasterSearchFilterActivity for a result, and the list later gets
        // that result back.
        tap(list.findViewById(R.id.view_show_sub_category_masters_filter_layout));
        ShadowActivity.IntentForResult filter = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(MasterSearchFilterActivity.class.getName(), filter.intent.getComponent().getClassName());
        return filter;
    }

    /** A finger on the bar from one point to another. */
    private static void drag(View bar, float fromX, float toX) {
        // The finger stays at half the bar's height and moves only along x. Its down, move and up
        // events are 50 ms apart, and the looper is idled so the bar's listeners update the labels
        // and the count.
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filterCountsTheMastersOfItsPriceRangeAndSearchesWithIt() throws Exception {
        String word = unique("Price");
        // Prices of 1 and 1,000,000 sit at the ends of the range, so moving the lower thumb to
        // mid-bar can exclude only the cheap master.
        seedMaster(word + " Cheap", 302, KYIV.latitude, KYIV.longitude, 1);
        seedMaster(word + " Dear", 302, KYIV.latitude, KYIV.longitude, 1000000);
        Activity list = mastersOf("Make-up", word, 2);
        ShadowActivity.IntentForResult started = openFilter(list);
        Activity filter = Host.start(started.intent).get();
        // The price range is read from the server with no account. The filter's min and max labels
        // must show exactly those bounds before any drag.
        JsonObject range = http(null, "GET", "/api/v3/search-params", null).getAsJsonObject().getAsJsonObject("price_range");
        String all = filter.getString(R.string.search_count, 2);
        Host.await(() -> text(filter, R.id.view_master_search_money_done).equals(all));
        assertEquals(range.get("minPrice").getAsString(), text(filter, R.id.view_master_search_money_min));
        assertEquals(range.get("maxPrice").getAsString(), text(filter, R.id.view_master_search_money_max));

        // the lower price goes up to the middle of the range: the cheap master drops out of the count
        View bar = filter.findViewById(R.id.view_master_search_money_range_bar);
        drag(bar, 1, bar.getWidth() / 2f);
        int min = Integer.parseInt(text(filter, R.id.view_master_search_money_min));
        // The new lower bound must lie strictly between the two seeded prices, or the count of one
        // below would prove nothing.
        assertTrue(min > 1 && min < 1000000);
        String one = filter.getString(R.string.search_count, 1);
        Host.await(() -> text(filter, R.id.view_master_search_money_done).equals(one));
        // a lowest rating above the new masters' none leaves nobody; back at none, the dear one again
        View stars = filter.findViewById(R.id.view_master_search_star_range_dual_seek_bar);
        drag(stars, 1, stars.getWidth() / 2f);
        String none = filter.getString(R.string.search_count, 0);
        Host.await(() -> text(filter, R.id.view_master_search_money_done).equals(none));
        // The thumb goes back to 10% of the width, not to the start. The count returns to one, not
        // two, because the raised price floor still holds.
        drag(stars, stars.getWidth() / 2f, stars.getWidth() * 0.1f);
        Host.await(() -> text(filter, R.id.view_master_search_money_done).equals(one));

        tap(filter.findViewById(R.id.view_master_search_money_done));
        // The filter's result carries a SearchRequestModel under SEARCH_PARAMS, and its priceMin
        // must equal the label read after the drag.
        SearchRequestModel chosen = shadowOf(filter).getResultIntent().getParcelableExtra(MasterSearchFilterActivity.SEARCH_PARAMS);
        assertEquals(min, (int) chosen.getPriceMin());
        // Handing the result back makes the list search again, and only the dear master is left.
        shadowOf(list).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        Host.await(() -> masters(list).getAdapter().getItemCount() == 1);
        assertTrue(Host.visibleTexts(masters(list)).contains(word + " Dear"));
    }

    /** Opens a picker from the filter and hands its answer back, as the system does. */
    private static Activity pick(Activity filter, int row, String choice, int done) throws Exception {
        tap(filter.findViewById(row));
        ShadowActivity.IntentForResult started = shadowOf(filter).getNextStartedActivityForResult();
        Activity picker = Host.start(started.intent).get();
        if (choice != null) tap(itemWithText((RecyclerView) picker.findViewById(R.id.view_distance_select_recycle), choice));
        tap(picker.findViewById(done));
        shadowOf(filter).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    @Test
    public void distanceSortAndDayComeBackFromTheirScreensIntoTheSearch() throws Exception {
        String word = unique("Pick");
        seedMaster(word + " One", 301, KYIV.latitude, KYIV.longitude, 300);
        Activity list = mastersOf("Make-up", word, 1);
        ShadowActivity.IntentForResult started = openFilter(list);
        Activity filter = Host.start(started.intent).get();
        // Before any pick the filter shows the any-distance text.
        assertEquals(filter.getString(R.string.any_distance), text(filter, R.id.view_master_search_filter_location_text));

        pick(filter, R.id.view_master_search_filter_location_layout, "5 km", R.id.view_distance_select_done);
        assertEquals("5 km", text(filter, R.id.view_master_search_filter_location_text));
        // a distance screen left by its back changes nothing
        pick(filter, R.id.view_master_search_filter_location_layout, "25 km", R.id.view_distance_select_back);
        assertEquals("5 km", text(filter, R.id.view_master_search_filter_location_text));

        pick(filter, R.id.view_master_search_filter_sort_layout, "Rating", R.id.view_distance_select_done);
        assertEquals("Rating", text(filter, R.id.view_master_search_filter_sort_text));

        // today, as the calendar opens on it (around midnight, either day); the master keeps no working days, so nobody is free
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String before = day.format(new Date());
        pick(filter, R.id.view_master_search_filter_date_layout, null, R.id.view_calendar_data_select_ok);
        String today = text(filter, R.id.view_master_search_filter_date_text);
        assertTrue(today, today.equals(before) || today.equals(day.format(new Date())));
        String none = filter.getString(R.string.search_count, 0);
        Host.await(() -> text(filter, R.id.view_master_search_money_done).equals(none));

        tap(filter.findViewById(R.id.view_master_search_money_done));
        SearchRequestModel chosen = shadowOf(filter).getResultIntent().getParcelableExtra(MasterSearchFilterActivity.SEARCH_PARAMS);
        // The search carries the picked 5 km as a Long radius, the "Rating" label as the lowercase
        // sort type "rating", and a dateFrom on the labelled day.
        assertEquals(Long.valueOf(5), chosen.getRadius());
        assertEquals("rating", chosen.getSortType());
        assertEquals(today, day.format(chosen.getDateFrom()));
        shadowOf(list).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // No master is free on the picked day, so the list shows its empty result.
        Host.await(() -> list.findViewById(R.id.view_show_sub_category_masters_empty_search_result).getVisibility() == View.VISIBLE);
    }

    @Test
    public void masterCategoryChoiceStopsAtItsLimitAndListsTheChosen() throws Exception {
        signIn(user(), 1);
        AppCompatActivity profile = (AppCompatActivity) Host.start(MasterEditProfileActivity.getStartIntent(Host.app())).get();
        // A filled phone field means the profile has loaded, and only then is the category screen
        // opened.
        Host.await(() -> ((TextView) profile.findViewById(R.id.phone)).getText().length() > 0);
        tap(profile.findViewById(R.id.r_category));
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        AppCompatActivity categories = (AppCompatActivity) Host.start(started.intent).get();
        ExpandableListView groups = (ExpandableListView) categories.findViewById(R.id.view_categorys_expandable);
        Host.await(() -> Host.visibleTexts(groups).contains("Hair"));
        // A master's category screen offers no "All services", unlike the one in free search.
        assertFalse(Host.visibleTexts(groups).contains("All services"));

        // Tapping the group rows expands Hair and Nails so that their services are laid out for
        // groupRow to find. Tapping a service row ticks it.
        tap(groupRow(groups, "Hair"));
        for (String service : new String[]{"Haircut", "Colouring", "Styling"}) tap(groupRow(groups, service));
        tap(groupRow(groups, "Nails"));
        // a fourth service is one too many for a master: the screen says so and keeps three
        tap(groupRow(groups, "Manicure"));
        // The limit message comes as a fragment tagged "InfoDialog", and the fourth service,
        // Manicure, stays unticked.
        Fragment info = categories.getSupportFragmentManager().findFragmentByTag("InfoDialog");
        assertTrue(Host.visibleTexts(info.getView()).contains(categories.getString(R.string.limit_category_info)));
        assertFalse(((CheckBox) groupRow(groups, "Manicure").findViewById(R.id.cell_subcategory_check)).isChecked());

        tap(categories.findViewById(R.id.view_categorys_done));
        shadowOf(profile).receiveResult(started.intent, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        ViewGroup chosen = (ViewGroup) profile.findViewById(R.id.list_subcategory);
        assertEquals(Arrays.asList("Haircut", "Colouring", "Styling"), Host.visibleTexts(chosen));
        // Deleting the second chip removes Colouring, 102. Haircut, 101, and Styling, 103, are
        // left, and the next category screen opens with exactly [101, 103].
        tap(chosen.getChildAt(1).findViewById(R.id.phones_item_delete));
        assertEquals(Arrays.asList("Haircut", "Styling"), Host.visibleTexts(chosen));
        // the profile's choice follows the list: the category screen opens on the two left
        tap(profile.findViewById(R.id.r_category));
        assertEquals(Arrays.asList(101L, 103L), ((CategorySelectInitModel) shadowOf(profile).getNextStartedActivityForResult().intent
                .getParcelableExtra(CategoryActivity.INIT_MODEL)).getSelectedCategory());
    }
}
