/*
 * Robolectric tests drive the master profile editor against a test backend and read the stored
 * doer record back over HTTP to check what each save sent. Each test signs a user in and opens the
 * editor, either directly or through the role, drawer or second-profile screens. It then fills the
 * fields and sub-screens. The category, location and schedule screens are started for a result,
 * and Robolectric only records started intents. So each test starts the recorded intent itself and
 * hands the result back with returnResult. Failing cases check the shown message and also that
 * nothing was stored or that the screen stayed open.
 */
package mobi.lorviro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.autocomplete.location.location.LocationSelectActivity;
import pro.i_it.trim.ui.category.select.CategoryActivity;
import pro.i_it.trim.ui.client.profile.edit.ClientRegistrationActivity;
import pro.i_it.trim.ui.main.activity.MainActivity;
import pro.i_it.trim.ui.masters.edit.MasterEditProfileActivity;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import pro.i_it.trim.ui.role.RoleActivity;
import pro.i_it.trim.ui.terms.TermsOfUseActivity;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.view.listscroll.ListScroll;
import ua.raldara.view.picker.LoopView;

import static mobi.lorviro.ClientHomeTest.choose;
import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The master profile editor, its services, the work schedule and the second profile. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Host.DeviceGeocoder.class, Host.BackgroundFilter.class})
public class MasterEditTest {

    /** A signed-in master with one service and Mondays, as a finished profile leaves him. */
    private static Account master() throws Exception {
        // Sets up the server record: category 101, one 60-minute service at price 300, and Monday
        // 09:00=18:00 as the only working day, with every other day and the even/odd entries
        // false. Later tests compare their saves against these values.
        Account user = user();
        http(user, "POST", "/api/v3/doerInfo/rest/" + user.id, "{\"name\":\"Taras\",\"additionalPhones\":[\"+380501112233\"],"
                + "\"categories\":[101],\"countryText\":\"Ukraine\",\"cityText\":\"Kyiv\",\"city\":{\"title\":\"Kyiv\"},"
                + "\"lat\":50.45,\"lng\":30.52,\"address\":\"Khreshchatyk 1\",\"clientsCanRegisterByApp\":1,"
                + "\"services\":[{\"title\":\"Haircut\",\"price\":\"300\",\"len\":60}],\"workDays\":{\"mo\":\"09:00=18:00\","
                + "\"tu\":false,\"we\":false,\"th\":false,\"fr\":false,\"sa\":false,\"su\":false,\"even\":false,\"odd\":false}}");
        // The terms flag is set on the server before sign-in. The new-master test expects a save
        // to have set it, so this matches the state a finished profile leaves.
        http(user, "PUT", "/api/v3/user/rest/" + user.id, "{\"isTermsAccepted\":true}");
        // Role 1 is the master role; the role screen's doer button stores the same value in the
        // first test.
        signIn(user, 1);
        return user;
    }

    /** The editor as the own profile's edit entry opens it, once its form is filled. */
    private static FragmentActivity openEditor() throws Exception {
        // A non-empty e-mail field is the sign that the form has loaded the account. The service
        // list may still be loading, so callers that need it wait for "300 UAH" themselves.
        FragmentActivity edit = Host.<FragmentActivity>start(MasterEditProfileActivity.getStartIntent(Host.app())).get();
        Host.await(() -> text(edit, R.id.email).length() > 0);
        return edit;
    }

    // Returns null until a dialog with that tag has been added, so callers poll for a non-null
    // result instead of reading it right after a click.
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    // Drains the shadow's queue of started intents, so a second call sees only screens started
    // after the first. Implicit intents have no component and are recorded by their action.
    private static List<String> startedScreens(Activity activity) {
        List<String> names = new ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            names.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        return names;
    }

    /** Runs a screen opened for a result to its end and hands its result back, as the system does. */
    private static void returnResult(Activity caller, Intent request, Activity opened) throws Exception {
        // Waits for finishing so the result code and data are final. receiveResult then matches
        // the request intent to its request code and calls the caller's onActivityResult. The last
        // wait lets work queued by that result run.
        Host.await(opened::isFinishing);
        shadowOf(caller).receiveResult(request, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        Host.await(() -> true);
    }

    @Test
    public void newMasterCreatesHisProfileFromTheRoleScreen() throws Exception {
        // A user with no profile goes through every editor field and one refused save. After the
        // successful save, the stored record is compared field by field.
        Account user = user();
        // signed in on the login screen, a user with no profile yet is asked for the role
        signInOnScreen(user);
        // started takes the intent the previous screen launched, and the role screen is then run
        // from it.
        Activity role = Host.start(started(RoleActivity.class)).get();
        click(role, R.id.r_doer);
        assertEquals(1, keyStore().getRole());
        FragmentActivity edit = Host.<FragmentActivity>start(started(MasterEditProfileActivity.class)).windowFocusChanged(true).get();
        Host.await(() -> text(edit, R.id.email).equals(user.email));
        // The licence row is shown for a new master; its checkbox later decides whether the done
        // button shows.
        assertTrue(edit.findViewById(R.id.doer_profile_edit_license_parent_layout).isShown());
        type(edit, R.id.name, "Olena Master");

        // the avatar from the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(edit, R.id.avatar);
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the chooser must launch the gallery pick with request code 112, the code the
        // editor matches when the result returns.
        shadowOf(chooser).clickOnItem(1);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(112, pick.requestCode);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 40×30 JPEG is encoded and registered under the content URI, so opening that URI
        // returns decodable bytes. The final check expects a non-empty stored photo.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(edit.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        // a service chosen on the category screen
        click(edit, R.id.et_category);
        Intent categories = started(CategoryActivity.class);
        Activity services = Host.start(categories).get();
        // The group is tapped first and then the service inside it; the save stores the service's
        // category as id 101.
        click(services, "Hair");
        click(services, "Haircut");
        click(services, R.id.view_categorys_done);
        returnResult(edit, categories, services);

        // the city typed on the location screen, then the address from the rows Places finds for a typed street
        click(edit, R.id.location);
        Intent location = started(LocationSelectActivity.class);
        Activity cities = Host.start(location).get();
        choose(cities, "Kyiv", "Kyiv, Ukraine");
        returnResult(edit, location, cities);
        // The picked row reads "Kyiv, Ukraine", but the field shows country first: "Ukraine,
        // Kyiv".
        Host.await(() -> text(edit, R.id.location).equals("Ukraine, Kyiv"));
        edit.findViewById(R.id.address).requestFocus();
        Host.connected(((android.widget.AutoCompleteTextView) edit.findViewById(R.id.address)).getAdapter(), "googleApiClient");
        type(edit, R.id.address, "Khreshchatyk");
        // From the row "Khreshchatyk St, 22, Kyiv, Ukraine", the save is expected to store
        // "Khreshchatyk St, 22" and the row's coordinates 50.4470/30.5220.
        Host.tapDropDownRow(edit, "Khreshchatyk St, 22, Kyiv, Ukraine");

        // a service through its dialog; the price is in the city's currency, the length starts at a quarter hour
        click(edit, R.id.add_service);
        // The service dialog is found by the presenter's name as its tag.
        Host.await(() -> dialog(edit, "MasterEditProfilePresenter") != null);
        View service = dialog(edit, "MasterEditProfilePresenter").getView();
        // UAH follows from the city chosen above.
        assertEquals("UAH", ((TextView) service.findViewById(R.id.txt_currency)).getText().toString());
        assertEquals(1, ((Spinner) service.findViewById(R.id.spinner_len)).getSelectedItemPosition());
        ((EditText) service.findViewById(R.id.name)).setText("Haircut");
        ((EditText) service.findViewById(R.id.cost)).setText("300");
        ((Spinner) service.findViewById(R.id.spinner_len)).setSelection(10);
        // A Spinner reports a new selection through a posted callback, so queued work runs before
        // done reads the length.
        Host.await(() -> true);
        tap(service.findViewById(R.id.l_done));
        // The service row shows price and currency together, so "300 UAH" appearing means the
        // dialog's values reached the list.
        await(edit, "300 UAH");

        // Mondays on the schedule screen
        click(edit, R.id.time_work);
        Intent schedule = started(OneFragmentActivity.class);
        Activity days = Host.start(schedule).get();
        // Row 0 of the week is Monday, as the "Mon" summary checked after the return shows.
        tap(((ListScroll) days.findViewById(R.id.list_schedule)).getView(0).findViewById(R.id.r_select_day));
        click(days, R.id.l_done);
        returnResult(edit, schedule, days);
        assertEquals("Mon", text(edit, R.id.time_work));

        // the mistake: the phone still holds only the country code
        ((CheckBox) edit.findViewById(R.id.activity_login_licence_check)).setChecked(true);
        click(edit, R.id.l_done);
        Host.await(() -> dialog(edit, "InfoDialog") != null);
        assertTrue(Host.visibleTexts(dialog(edit, "InfoDialog").getView()).contains(edit.getString(R.string.phone_is_not_valid)));
        tap(dialog(edit, "InfoDialog").getView().findViewById(R.id.img_done));
        // A 404 for the doer record means the refused save sent nothing.
        assertEquals(404, reply(user, "GET", "/api/v3/doerInfo/rest/" + user.id, null).status);

        // The typed digits include the country code; the stored value is expected in the masked
        // form "+(380) 50-12-34-567".
        type(edit, R.id.phone, "380501234567");
        click(edit, R.id.l_done);
        Host.await(edit::isFinishing);
        // Saving a new profile opens the main screen. The edit test expects the opposite for an
        // existing profile.
        started(MainActivity.class);
        JsonObject stored = doer(user);
        assertEquals("Olena Master", stored.get("name").getAsString());
        assertEquals("+(380) 50-12-34-567", stored.getAsJsonArray("additionalPhones").get(0).getAsString());
        assertEquals(101, stored.getAsJsonArray("categories").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals("Kyiv", stored.get("cityText").getAsString());
        assertEquals("Khreshchatyk St, 22", stored.get("address").getAsString());
        // The tight tolerance ties the stored coordinates to the picked address row, not to the
        // city's coordinates.
        assertEquals(50.4470, stored.get("lat").getAsDouble(), 1e-9);
        assertEquals(30.5220, stored.get("lng").getAsDouble(), 1e-9);
        assertEquals("Haircut", stored.getAsJsonArray("services").get(0).getAsJsonObject().get("title").getAsString());
        assertEquals(60, stored.getAsJsonArray("services").get(0).getAsJsonObject().get("len").getAsInt());
        assertEquals("09:00=18:00", stored.getAsJsonObject("workDays").get("mo").getAsString());
        assertTrue(stored.get("photo").getAsString().length() > 0);
        assertTrue(http(user, "GET", "/api/v3/user/me", null).getAsJsonObject().get("isTermsAccepted").getAsBoolean());
        assertEquals(1, keyStore().getRole());
        // The locally kept user must also show the profile as filled, not only the server.
        assertTrue(keyStore().getUser().getDoerInfo().getProfileFilled());
    }

    @Test
    public void masterEditsAServiceInItsDialogAndTheProfileIsUpdated() throws Exception {
        Account user = master();
        // The server id of the existing service is kept so the test can prove the save updated it
        // instead of adding a second one.
        int serviceId = doer(user).getAsJsonArray("services").get(0).getAsJsonObject().get("id").getAsInt();
        FragmentActivity edit = openEditor();
        await(edit, "300 UAH");
        // Tapping a service row opens the same dialog as adding one, prefilled with that service.
        tap(((ListScroll) edit.findViewById(R.id.list_service)).getView(0));
        Host.await(() -> dialog(edit, "MasterEditProfilePresenter") != null);
        View form = dialog(edit, "MasterEditProfilePresenter").getView();
        assertEquals("Haircut", ((TextView) form.findViewById(R.id.name)).getText().toString());
        assertEquals(10, ((Spinner) form.findViewById(R.id.spinner_len)).getSelectedItemPosition());

        // the mistake: the price left empty
        EditText cost = (EditText) form.findViewById(R.id.cost);
        // An empty price is refused inside the dialog: the message shows and the dialog stays
        // added, so nothing reaches the list.
        cost.setText("");
        tap(form.findViewById(R.id.l_done));
        assertTrue(Host.visibleTexts(form).contains(edit.getString(R.string.no_empty)));
        assertTrue(dialog(edit, "MasterEditProfilePresenter").isAdded());

        cost.setText("350");
        tap(form.findViewById(R.id.l_done));
        // The list must show the new price and no longer the old one.
        assertFalse(await(edit, "350 UAH").contains("300 UAH"));
        click(edit, R.id.l_done);
        Host.await(edit::isFinishing);
        // Saving an existing profile finishes the editor without opening the main screen.
        assertFalse(startedScreens(edit).contains(MainActivity.class.getName()));
        JsonObject stored = doer(user).getAsJsonArray("services").get(0).getAsJsonObject();
        // Exactly one service remains, and it keeps the original id with the new price and the old
        // length.
        assertEquals(1, doer(user).getAsJsonArray("services").size());
        assertEquals(serviceId, stored.get("id").getAsInt());
        assertEquals("350", stored.get("price").getAsString());
        assertEquals(60, stored.get("len").getAsInt());
    }

    @Test
    public void scheduleChosenOnItsScreenIsSavedWithTheProfile() throws Exception {
        Account user = master();
        FragmentActivity edit = openEditor();
        assertEquals("Mon", text(edit, R.id.time_work));
        click(edit, R.id.time_work);
        Intent request = started(OneFragmentActivity.class);
        FragmentActivity days = Host.<FragmentActivity>start(request).get();
        ListScroll week = (ListScroll) days.findViewById(R.id.list_schedule);
        // Monday comes selected from the stored workDays.
        assertTrue(week.getView(0).isSelected());

        // the mistake: no day left
        tap(week.getView(0).findViewById(R.id.r_select_day));
        // Unselecting the only selected day leaves no working day, so done must show an error
        // instead of returning.
        click(days, R.id.l_done);
        // The error dialog sits in the child fragment manager of the fragment the schedule screen
        // hosts, so dialog(), which searches the activity's manager, would not find it.
        android.support.v4.app.FragmentManager screen = days.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        Host.await(() -> screen.findFragmentByTag("ErrorDialog") != null);
        assertTrue(Host.visibleTexts(((DialogFragment) screen.findFragmentByTag("ErrorDialog")).getView())
                .contains(days.getString(R.string.work_days_no_variants_err)));
        assertFalse(days.isFinishing());
        tap(((DialogFragment) screen.findFragmentByTag("ErrorDialog")).getView().findViewById(R.id.img_done));

        // even days, 10:00 to 19:00, on the time wheels
        ListScroll even = (ListScroll) days.findViewById(R.id.even_schedule);
        tap(even.getView(0).findViewById(R.id.time));
        Host.await(() -> dialog(days, "SelectTimeLoopDialog") != null);
        View wheels = dialog(days, "SelectTimeLoopDialog").getView();
        ((LoopView) wheels.findViewById(R.id.begin_picker)).setPosition(20);
        ((LoopView) wheels.findViewById(R.id.end_picker)).setPosition(37);
        // The asserted text shows which times wheel positions 20 and 37 give. The row becomes
        // selected once it has a time.
        tap(wheels.findViewById(R.id.img_done));
        assertEquals("10:00 - 19:00", ((TextView) even.getView(0).findViewById(R.id.time)).getText().toString());
        assertTrue(even.getView(0).isSelected());
        click(days, R.id.l_done);
        returnResult(edit, request, days);
        // With an even-days schedule, the editor's summary shows the first entry of the even_label
        // array instead of day names.
        assertEquals(edit.getResources().getStringArray(R.array.even_label)[0], text(edit, R.id.time_work));

        click(edit, R.id.l_done);
        Host.await(edit::isFinishing);
        JsonObject workDays = doer(user).getAsJsonObject("workDays");
        // The displayed "10:00 - 19:00" is stored with "=" between the times: "10:00=19:00".
        assertEquals("10:00=19:00", workDays.get("even").getAsString());
        // Monday may be missing, false or non-primitive; only a stored time range for it fails the
        // test.
        assertFalse(workDays.has("mo") && workDays.get("mo").isJsonPrimitive()
                && workDays.get("mo").getAsString().contains(":"));
    }

    /** The second-profile screen, as the master's drawer entry "become a client" opens it. */
    private static FragmentActivity secondProfile(Account master) throws Exception {
        // Opens the main screen signed in as a master and follows the drawer's become-a-client
        // entry. It returns the second-profile page that entry opens.
        FragmentActivity main = signedInMain(master, 1);
        openDrawer(main, R.id.view_master_full_profile_info_back);
        drawer(main, R.string.become_a_client);
        return page(FactoryFragment.ID.TWO_PROFILE);
    }

    @Test
    public void secondProfileScreenOpensTheOtherRolesEditor() throws Exception {
        // a client's own profile offers the master profile
        Account client = client("Ira");
        // Role 2 is the client role.
        FragmentActivity main = signedInMain(client, 2);
        openDrawer(main, R.id.view_category_client_drawer_layout);
        drawer(main, R.string.my_profile);
        await(main, "Kyiv, Ukraine");
        tap(main.findViewById(R.id.view_client_full_profile_info_setup_master_layout));
        Intent second = started(OneFragmentActivity.class);
        // The page is picked by the fragmentId extra, and the client's id travels in the nested
        // bundle.
        assertEquals(FactoryFragment.ID.TWO_PROFILE, second.getSerializableExtra("fragmentId"));
        assertEquals(client.id, second.getBundleExtra("bundle").getLong("KEY_CLIENT_ID"));
        FragmentActivity two = Host.<FragmentActivity>start(second).get();
        await(two, two.getString(R.string.become_doer_2));
        // The same tv_become button leads to the master editor for a client and, below, to client
        // registration for a master. Which one depends on the signed-in role.
        click(two, R.id.tv_become);
        started(MasterEditProfileActivity.class);
        assertTrue(two.isFinishing());

        FragmentActivity again = secondProfile(master());
        await(again, again.getString(R.string.become_client_1));
        click(again, R.id.tv_become);
        started(ClientRegistrationActivity.class);
    }

    @Test
    public void registeringAnotherEmailSignsOut() throws Exception {
        FragmentActivity two = secondProfile(master());
        // The session is taken before sign-out so the 401 check below can use the ended session.
        Account session = device();
        click(two, R.id.tv_reg_another_email);
        // Signing out clears the role to -1 and opens the auth screen. The server ending the
        // session is awaited, because it may complete after the click.
        assertEquals(-1, keyStore().getRole());
        started(AuthActivity.class);
        Host.await(() -> reply(session, "GET", "/api/v3/user/me", null).status == 401);
    }

    @Test
    public void tagsStopAtFifteenAndAnEmptyExtraPhoneBlocksSaving() throws Exception {
        Account user = master();
        FragmentActivity edit = openEditor();
        // Sixteen tags are typed and added, and one more add follows with the field left empty.
        // The list must still hold only 15.
        for (int i = 0; i < 16; i++) {
            type(edit, R.id.tags, "tag" + i);
            click(edit, R.id.img_add_tag);
        }
        click(edit, R.id.img_add_tag);
        assertEquals(15, ((ListScroll) edit.findViewById(R.id.list_tags)).getListViews().size());

        android.support.v7.widget.RecyclerView phones = (android.support.v7.widget.RecyclerView) edit.findViewById(R.id.doer_profile_edit_phones_rv);
        // Two taps on add leave one extra phone row. That empty row fails validation on done with
        // the same message as a bare country code.
        click(edit, R.id.add_phone);
        click(edit, R.id.add_phone);
        assertEquals(1, phones.getAdapter().getItemCount());
        click(edit, R.id.l_done);
        Host.await(() -> dialog(edit, "InfoDialog") != null);
        assertTrue(Host.visibleTexts(dialog(edit, "InfoDialog").getView()).contains(edit.getString(R.string.phone_is_not_valid)));
        // The tags array is empty on the server, so none of the 15 tags was saved.
        assertEquals(0, doer(user).getAsJsonArray("tags").size());
    }

    @Test
    public void termsOpenFromTheEditorAndTheLicenceBoxGatesDone() throws Exception {
        // A signed-in master without a profile opens the editor with the licence row.
        signIn(user(), 1);
        FragmentActivity edit = openEditor();
        click(edit, R.id.doer_profile_edit_license_layout);
        started(TermsOfUseActivity.class);
        CheckBox licence = (CheckBox) edit.findViewById(R.id.activity_login_licence_check);
        // The box starts checked, and the done button's visibility follows the box in both
        // directions.
        assertTrue(licence.isChecked() && edit.findViewById(R.id.l_done).isShown());
        licence.setChecked(false);
        assertFalse(edit.findViewById(R.id.l_done).isShown());
        licence.setChecked(true);
        assertTrue(edit.findViewById(R.id.l_done).isShown());
    }

    @Test
    public void anEndedSessionIsReportedAndTheEditorStaysOpen() throws Exception {
        master();
        FragmentActivity edit = openEditor();
        // Logging out through the device's session ends it on the server. The next save fails with
        // the server's "Not signed in" message, and the editor stays open.
        http(device(), "POST", "/logout", "{}");
        click(edit, R.id.l_done);
        Host.await(() -> dialog(edit, "ErrorDialog") != null);
        assertTrue(Host.visibleTexts(dialog(edit, "ErrorDialog").getView()).contains("Not signed in"));
        assertFalse(edit.isFinishing());
    }
}
