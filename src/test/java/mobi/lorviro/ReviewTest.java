package mobi.lorviro;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.date.select.CalendarDaySelectActivity;
import pro.i_it.trim.ui.feedback.give.GiveFeedbackActivity;
import pro.i_it.trim.ui.feedback.show.ShowFeedbackActivity;
import ua.raldara.trim.network.response.user.User;

import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rating a master, and the reviews: all of a master's, and one's own with reply and best review. */
@RunWith(HostRunner.class)
public class ReviewTest {

    @Before
    public void grantPermissions() {
        // the device's user has allowed the phone state (the device id the profile sends)
        shadowOf((Application) Host.app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    }

    /** A client who booked rates the master; the form refuses a missing date and a short title. */
    @Test
    public void clientRatesABookedMaster() throws Exception {
        Account master = master("Olena", -40);
        Account client = client("Ann");
        book(master, client);
        signIn(client, 2);
        FragmentActivity profile = profileOf(master);
        Host.await(() -> profile.findViewById(R.id.view_master_full_profile_info_start_review_layout).isShown());
        tapStar(profile.findViewById(R.id.view_master_full_profile_info_start_review), 4);
        ShadowActivity.IntentForResult rate = nextForResult(profile);
        assertEquals(GiveFeedbackActivity.class.getName(), rate.intent.getComponent().getClassName());
        assertEquals(4f, rate.intent.getFloatExtra("rating", 0), 0);

        FragmentActivity form = Host.<FragmentActivity>start(rate.intent).get();
        await(form, "Olena");
        tap(form.findViewById(R.id.view_review_master_done));
        dialogShowing(form.getString(R.string.specify_date_of_visit));

        // the visit day comes from the calendar screen, handed back as the system does; it opens on today
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
        String before = day.format(new Date());
        tap(form.findViewById(R.id.view_review_master_calendar));
        ShadowActivity.IntentForResult pick = nextForResult(form);
        Activity calendar = Host.start(pick.intent).get();
        assertTrue(calendar instanceof CalendarDaySelectActivity);
        tap(calendar.findViewById(R.id.view_calendar_data_select_ok));
        shadowOf(form).receiveResult(pick.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        String visit = ((TextView) form.findViewById(R.id.view_review_master_visit_date)).getText().toString();
        assertTrue(visit, visit.equals(before) || visit.equals(day.format(new Date())));   // around midnight, either day

        ((TextView) form.findViewById(R.id.view_review_master_title)).setText("Ok");
        tap(form.findViewById(R.id.view_review_master_done));
        dialogShowing(form.getString(R.string.revie_title_min_lenght));
        ((TextView) form.findViewById(R.id.view_review_master_title)).setText("Neat and quick");
        ((TextView) form.findViewById(R.id.view_review_master_message)).setText("Careful work, on time, will come again");
        tapStar(form.findViewById(R.id.view_review_master_rating_1), 5);
        tap(form.findViewById(R.id.view_review_master_done));
        tap(Host.await(ShadowDialog::getLatestDialog).findViewById(R.id.dialog_feedback_confirmation_agree));
        Dialog done = dialogShowing(form.getString(R.string.succesfull_feedback_dialog_message));
        tap(done.findViewById(R.id.img_done));
        assertTrue(form.isFinishing());

        JsonObject stored = http(client, "GET", "/api/v3/review?userId=" + master.id, null).getAsJsonObject()
                .getAsJsonArray("reviews").get(0).getAsJsonObject();
        assertEquals("Neat and quick", stored.get("title").getAsString());
        assertEquals(4.3, stored.get("rating").getAsDouble(), 0.01);

        // back on the profile the result reloads it: the one booking is reviewed, so the stars go,
        // and the summary counts the review as "very good"
        shadowOf(profile).receiveResult(rate.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        Host.await(() -> !profile.findViewById(R.id.view_master_full_profile_info_start_review_layout).isShown());
        TextView veryGood = (TextView) profile.findViewById(R.id.view_master_reviews_rating_count_2);
        Host.await(() -> veryGood.getText().toString().equals("1"));
    }

    /** The calendar reopens on the visit day picked before, and OK keeps that day. */
    @Test
    public void calendarKeepsTheDayPickedBefore() throws Exception {
        long picked = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        Activity calendar = Host.start(opened(a -> CalendarDaySelectActivity.start(a, picked, 1, CalendarDaySelectActivity.PAST))).get();
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
        CalendarView shown = (CalendarView) calendar.findViewById(R.id.view_calendar_data_select_calendar);
        assertEquals(day.format(new Date(picked)), day.format(new Date(shown.getDate())));
        tap(calendar.findViewById(R.id.view_calendar_data_select_ok));
        long sent = shadowOf(calendar).getResultIntent().getLongExtra(CalendarDaySelectActivity.DATE, 0);
        assertEquals(day.format(new Date(picked)), day.format(new Date(sent)));
    }

    /** All of a master's reviews, opened from the profile, come a page (ten) at a time. */
    @Test
    public void allReviewsOfAMasterComePageByPage() throws Exception {
        Account master = master("Olena", -40);
        Account regular = client("Taras");
        for (int i = 0; i < 11; i++) review(master, regular, "Visit " + i, 5);
        signIn(client("Ann"), 2);
        FragmentActivity profile = profileOf(master);
        assertTrue(shows(await(profile, "Visit 8"), "Visit 10", "Visit 9"));   // the newest three
        assertTrue(find(profile.getWindow().getDecorView(), "Visit 7") == null);
        click(profile, "All reviews");
        ShadowActivity.IntentForResult all = nextForResult(profile);
        assertEquals(ShowFeedbackActivity.class.getName(), all.intent.getComponent().getClassName());
        assertEquals(master.id, ((DoerInfo) all.intent.getParcelableExtra("doerInfo")).getUserId());

        FragmentActivity reviews = Host.<FragmentActivity>start(all.intent).get();
        assertTrue(shows(await(reviews, "Visit 10"), reviews.getString(R.string.review_from_master, "Olena")));
        RecyclerView list = (RecyclerView) reviews.findViewById(R.id.view_review_show_recycle);
        Host.await(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        await(reviews, "Visit 0");
    }

    /** A professional master's own reviews take a reply (refused while empty) and a best review. */
    @Test
    public void ownReviewsTakeAReplyAndABest() throws Exception {
        Account master = master("Olena", -40);
        review(master, client("Taras"), "Quick", 4);
        review(master, client("Ann"), "Careful", 5);
        FragmentActivity main = signedInMain(master, 1);
        await(main, "Olena");
        // the main screen has refreshed the stored user; professional status is paid for (the
        // stand-in refuses every purchase, so the test stands in for the store and the server)
        Host.await(() -> keyStore().getUser().getUserSettings() != null);
        User user = keyStore().getUser();
        user.getDoerInfo().setProfessional(true);
        keyStore().saveUser(user);

        openDrawer(main, R.id.view_master_full_profile_info_back);
        drawer(main, R.string.my_feedback);
        await(main, "Quick");

        View quick = row(main, "Quick");
        tap(quick.findViewById(R.id.cell_review_full_give_comment_text));
        tap(quick.findViewById(R.id.cell_review_full_give_comment_text));
        dialogShowing("text:The comment is empty");
        ((EditText) quick.findViewById(R.id.cell_review_full_comment_edit)).setText("Thank you, see you soon");
        tap(quick.findViewById(R.id.cell_review_full_give_comment_text));
        await(main, "Thank you, see you soon");

        tap(row(main, "Careful").findViewById(R.id.cell_review_pin));
        Host.await(() -> row(main, "Careful").findViewById(R.id.cell_review_pin).getVisibility() == View.GONE);
        assertNotNull(row(main, "Careful").findViewById(R.id.cell_review_full_message_border).getBackground());
        assertNull(row(main, "Quick").findViewById(R.id.cell_review_full_message_border).getBackground());

        JsonArray stored = http(master, "GET", "/api/v3/review?userId=" + master.id, null).getAsJsonObject().getAsJsonArray("reviews");
        for (int i = 0; i < 2; i++) {
            JsonObject review = stored.get(i).getAsJsonObject();
            boolean careful = review.get("title").getAsString().equals("Careful");
            assertEquals(careful, review.get("isBest").getAsBoolean());
            assertEquals(careful ? 0 : 1, review.getAsJsonArray("comments").size());
        }
    }

    /** The screen the activity started for a result, leaving out the platform's permission requests. */
    private static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction()));
        return started;
    }

    /** The review row (in the reviews list) that shows the title. */
    private static View row(Activity activity, String title) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.view_review_show_recycle);
        return Host.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Host.visibleTexts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
            }
            return null;
        });
    }
}
