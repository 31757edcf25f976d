package mobi.lorviro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.autocomplete.location.location.LocationSelectActivity;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;
import pro.i_it.trim.ui.category.select.CategoryActivity;
import pro.i_it.trim.ui.client.profile.edit.ClientRegistrationActivity;
import pro.i_it.trim.ui.main.activity.MainActivity;
import pro.i_it.trim.ui.masters.edit.MasterEditProfileActivity;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import pro.i_it.trim.ui.role.RoleActivity;
import pro.i_it.trim.ui.role.model.NextDataModel;
import pro.i_it.trim.ui.terms.TermsOfUseActivity;
import ua.raldara.trim.adapters.GooglePlacesAutocompleteAdapter;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.view.listscroll.ListScroll;
import ua.raldara.view.picker.LoopView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the master profile editor, its services, the work schedule and the second profile. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MasterEditTest.DeviceGeocoder.class)
public class MasterEditTest {

    /** The device's geocoder (a Google service here): it names the city at any point it is asked about. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.US);
            address.setCountryName("Ukraine");
            address.setLocality("Kyiv");
            return Collections.singletonList(address);
        }
    }

    private static IKeyStoreManager keyStore() {
        return ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
    }

    private static IServerApi api() {
        return ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
    }

    /** A fresh account signed in through the app's own client, stored as the sign-up screen stores it. */
    private static User signUp() {
        User user = api().registration("m" + UUID.randomUUID().toString().substring(0, 8) + "@trim.test", "secret12")
                .blockingGet();
        keyStore().saveUser(user);
        return user;
    }

    /** The stand-in's reply to a call made with the app's session cookie. */
    static JsonObject http(String method, String path, String json) throws Exception {
        return http(method, path, json, keyStore().getCookie());
    }

    private static JsonObject http(String method, String path, String json, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(HostRunner.SERVER_PROPERTY) + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Cookie", cookie);
        c.setRequestProperty("Content-Type", "application/json");
        if (json != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        JsonObject reply = new JsonObject();
        reply.addProperty("status", c.getResponseCode());
        reply.add("body", new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)));
        return reply;
    }

    static JsonObject storedDoer(User user) throws Exception {
        return http("GET", "/api/v3/doerInfo/rest/" + user.getId(), null).getAsJsonObject("body");
    }

    /** A signed-in master with one service and Mondays, as a finished profile leaves him. */
    private static User master() throws Exception {
        User user = signUp();
        http("POST", "/api/v3/doerInfo/rest/" + user.getId(), "{\"name\":\"Taras\",\"additionalPhones\":[\"+380501112233\"],"
                + "\"categories\":[101],\"countryText\":\"Ukraine\",\"cityText\":\"Kyiv\",\"city\":{\"title\":\"Kyiv\"},"
                + "\"lat\":50.45,\"lng\":30.52,\"address\":\"Khreshchatyk 1\",\"clientsCanRegisterByApp\":1,"
                + "\"services\":[{\"title\":\"Haircut\",\"price\":\"300\",\"len\":60}],\"workDays\":{\"mo\":\"09:00=18:00\","
                + "\"tu\":false,\"we\":false,\"th\":false,\"fr\":false,\"sa\":false,\"su\":false,\"even\":false,\"odd\":false}}");
        http("PUT", "/api/v3/user/rest/" + user.getId(), "{\"isTermsAccepted\":true}");
        user = api().selfUpdate().blockingGet();
        keyStore().saveUser(user);
        keyStore().setRole(1);
        return user;
    }

    /** The editor as the own profile's edit entry opens it, once its form is filled. */
    private static FragmentActivity openEditor() throws Exception {
        FragmentActivity edit = Host.<FragmentActivity>start(MasterEditProfileActivity.getStartIntent(Host.app())).get();
        Host.await(() -> text(edit, R.id.email).length() > 0);
        return edit;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static List<String> texts(Activity activity) {
        return Host.visibleTexts(activity.getWindow().getDecorView());
    }

    /**
     * A tap, then a frame's time: the views' click debouncing (ButterKnife) waits for a posted
     * message that runs once the tapped view has been drawn.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static List<String> startedScreens(Activity activity) {
        List<String> names = new ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            names.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        return names;
    }

    /** Runs a screen opened for a result to its end and hands its result back, as the system does. */
    private static void returnResult(Activity caller, Intent request, Activity opened) throws Exception {
        Host.await(opened::isFinishing);
        shadowOf(caller).receiveResult(request, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        Host.await(() -> true);
    }

    @Test
    public void newMasterCreatesHisProfileFromTheRoleScreen() throws Exception {
        User user = signUp();
        Activity role = Host.start(new Intent(Host.app(), RoleActivity.class).putExtra(NextDataModel.class.getSimpleName(),
                new NextDataModel(MasterEditProfileActivity.getStartIntent(Host.app()),
                        ClientRegistrationActivity.getStartIntent(Host.app())))).get();
        tap(role, R.id.r_doer);
        assertEquals(1, keyStore().getRole());
        FragmentActivity edit = Host.<FragmentActivity>start(shadowOf(role).getNextStartedActivity()).get();
        Host.await(() -> text(edit, R.id.email).equals(user.getEmail()));
        assertTrue(edit.findViewById(R.id.doer_profile_edit_license_parent_layout).isShown());
        type(edit, R.id.name, "Olena Master");

        // the avatar from the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(edit, R.id.avatar);
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(1);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(112, pick.requestCode);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(edit.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        // a category from the category screen
        tap(edit, R.id.et_category);
        Intent categories = shadowOf(edit).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), categories.getComponent().getClassName());
        shadowOf(edit).receiveResult(categories, Activity.RESULT_OK,
                new Intent().putExtra("categorys", new ArrayList<>(Arrays.asList(101L))));

        // the city from the location screen, then the address (Places answers offline here)
        tap(edit, R.id.location);
        Intent location = shadowOf(edit).getNextStartedActivity();
        assertEquals(LocationSelectActivity.class.getName(), location.getComponent().getClassName());
        shadowOf(edit).receiveResult(location, Activity.RESULT_OK,
                new Intent().putExtra(LocationSelectActivity.LOCATION_RESULT, new LocationModel(50.45, 30.52, "Kyiv")));
        Host.await(() -> text(edit, R.id.location).equals("Ukraine, Kyiv"));
        assertTrue(((android.widget.AutoCompleteTextView) edit.findViewById(R.id.address)).getAdapter() instanceof GooglePlacesAutocompleteAdapter);
        type(edit, R.id.address, "Khreshchatyk 1");

        // a service through its dialog; the price is in the city's currency
        tap(edit, R.id.add_service);
        Host.await(() -> dialog(edit, "MasterEditProfilePresenter") != null);
        View service = dialog(edit, "MasterEditProfilePresenter").getView();
        assertEquals("UAH", ((TextView) service.findViewById(R.id.txt_currency)).getText().toString());
        type(service, R.id.name, "Haircut");
        type(service, R.id.cost, "300");
        ((Spinner) service.findViewById(R.id.spinner_len)).setSelection(10);
        Host.await(() -> true);
        tap(service.findViewById(R.id.l_done));
        Host.await(() -> texts(edit).contains("300 UAH"));

        // Mondays on the schedule screen
        tap(edit, R.id.time_work);
        Intent schedule = shadowOf(edit).getNextStartedActivity();
        Activity days = Host.start(schedule).get();
        tap(((ListScroll) days.findViewById(R.id.list_schedule)).getView(0).findViewById(R.id.r_select_day));
        tap(days, R.id.l_done);
        returnResult(edit, schedule, days);
        assertEquals("Mon", text(edit, R.id.time_work));

        // the mistake: the phone still holds only the country code
        ((CheckBox) edit.findViewById(R.id.activity_login_licence_check)).setChecked(true);
        tap(edit, R.id.l_done);
        Host.await(() -> dialog(edit, "InfoDialog") != null);
        assertTrue(Host.visibleTexts(dialog(edit, "InfoDialog").getView()).contains(edit.getString(R.string.phone_is_not_valid)));
        tap(dialog(edit, "InfoDialog").getView().findViewById(R.id.img_done));
        assertEquals(404, http("GET", "/api/v3/doerInfo/rest/" + user.getId(), null).get("status").getAsInt());

        type(edit, R.id.phone, "380501234567");
        tap(edit, R.id.l_done);
        Host.await(edit::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        JsonObject stored = storedDoer(user);
        assertEquals("Olena Master", stored.get("name").getAsString());
        assertEquals("+(380) 50-12-34-567", stored.getAsJsonArray("additionalPhones").get(0).getAsString());
        assertEquals(101, stored.getAsJsonArray("categories").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals("Kyiv", stored.get("cityText").getAsString());
        assertEquals("Khreshchatyk 1", stored.get("address").getAsString());
        assertEquals("Haircut", stored.getAsJsonArray("services").get(0).getAsJsonObject().get("title").getAsString());
        assertEquals(60, stored.getAsJsonArray("services").get(0).getAsJsonObject().get("len").getAsInt());
        assertEquals("09:00=18:00", stored.getAsJsonObject("workDays").get("mo").getAsString());
        assertTrue(stored.get("photo").getAsString().length() > 0);
        assertTrue(http("GET", "/api/v3/user/me", null).getAsJsonObject("body").get("isTermsAccepted").getAsBoolean());
        assertEquals(1, keyStore().getRole());
        assertTrue(keyStore().getUser().getDoerInfo().getProfileFilled());
    }

    @Test
    public void masterEditsAServiceInItsDialogAndTheProfileIsUpdated() throws Exception {
        User user = master();
        int serviceId = storedDoer(user).getAsJsonArray("services").get(0).getAsJsonObject().get("id").getAsInt();
        FragmentActivity edit = openEditor();
        Host.await(() -> texts(edit).contains("300 UAH"));
        tap(((ListScroll) edit.findViewById(R.id.list_service)).getView(0));
        Host.await(() -> dialog(edit, "MasterEditProfilePresenter") != null);
        View form = dialog(edit, "MasterEditProfilePresenter").getView();
        assertEquals("Haircut", ((TextView) form.findViewById(R.id.name)).getText().toString());
        assertEquals(10, ((Spinner) form.findViewById(R.id.spinner_len)).getSelectedItemPosition());

        // the mistake: the price left empty
        type(form, R.id.cost, "");
        tap(form.findViewById(R.id.l_done));
        assertTrue(Host.visibleTexts(form).contains(edit.getString(R.string.no_empty)));
        assertTrue(dialog(edit, "MasterEditProfilePresenter").isAdded());

        type(form, R.id.cost, "350");
        tap(form.findViewById(R.id.l_done));
        Host.await(() -> texts(edit).contains("350 UAH") && !texts(edit).contains("300 UAH"));
        tap(edit, R.id.l_done);
        Host.await(edit::isFinishing);
        assertFalse(startedScreens(edit).contains(MainActivity.class.getName()));
        JsonObject stored = storedDoer(user).getAsJsonArray("services").get(0).getAsJsonObject();
        assertEquals(1, storedDoer(user).getAsJsonArray("services").size());
        assertEquals(serviceId, stored.get("id").getAsInt());
        assertEquals("350", stored.get("price").getAsString());
        assertEquals(60, stored.get("len").getAsInt());
    }

    @Test
    public void anAddedServiceStartsAtAQuarterHourAndIsSavedAfterTheOthers() throws Exception {
        master();
        FragmentActivity edit = openEditor();
        tap(edit, R.id.add_service);
        Host.await(() -> dialog(edit, "MasterEditProfilePresenter") != null);
        View form = dialog(edit, "MasterEditProfilePresenter").getView();
        assertEquals(1, ((Spinner) form.findViewById(R.id.spinner_len)).getSelectedItemPosition());
        type(form, R.id.name, "Styling");
        type(form, R.id.cost, "200");
        ((Spinner) form.findViewById(R.id.spinner_len)).setSelection(34);
        Host.await(() -> true);
        tap(form.findViewById(R.id.l_done));
        Host.await(() -> texts(edit).contains("Styling"));
        tap(edit, R.id.l_done);
        Host.await(edit::isFinishing);
        JsonObject added = storedDoer(keyStore().getUser()).getAsJsonArray("services").get(1).getAsJsonObject();
        assertEquals("Styling", added.get("title").getAsString());
        assertEquals(180, added.get("len").getAsInt());
    }

    @Test
    public void scheduleChosenOnItsScreenIsSavedWithTheProfile() throws Exception {
        User user = master();
        FragmentActivity edit = openEditor();
        assertEquals("Mon", text(edit, R.id.time_work));
        tap(edit, R.id.time_work);
        Intent request = shadowOf(edit).getNextStartedActivity();
        while (request.getComponent() == null) {
            request = shadowOf(edit).getNextStartedActivity();
        }
        FragmentActivity days = Host.<FragmentActivity>start(request).get();
        ListScroll week = (ListScroll) days.findViewById(R.id.list_schedule);
        assertTrue(week.getView(0).isSelected());

        // the mistake: no day left
        tap(week.getView(0).findViewById(R.id.r_select_day));
        tap(days, R.id.l_done);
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
        tap(wheels.findViewById(R.id.img_done));
        assertEquals("10:00 - 19:00", ((TextView) even.getView(0).findViewById(R.id.time)).getText().toString());
        assertTrue(even.getView(0).isSelected());
        tap(days, R.id.l_done);
        returnResult(edit, request, days);
        assertEquals(edit.getResources().getStringArray(R.array.even_label)[0], text(edit, R.id.time_work));

        tap(edit, R.id.l_done);
        Host.await(edit::isFinishing);
        JsonObject workDays = storedDoer(user).getAsJsonObject("workDays");
        assertEquals("10:00=19:00", workDays.get("even").getAsString());
        assertFalse(workDays.has("mo") && workDays.get("mo").isJsonPrimitive()
                && workDays.get("mo").getAsString().contains(":"));
    }

    /** The second-profile screen as the drawer's "become a master / client" entry opens it. */
    private static FragmentActivity openSecondProfile() throws Exception {
        return Host.<FragmentActivity>start(OneFragmentActivity.getIntent(Host.app(), FactoryFragment.ID.TWO_PROFILE, null)).get();
    }

    @Test
    public void secondProfileScreenOpensTheOtherRolesEditor() throws Exception {
        User client = signUp();
        http("POST", "/api/v3/clientInfo/rest/" + client.getId(), "{\"name\":\"Ira\"}");
        keyStore().saveUser(api().selfUpdate().blockingGet());
        keyStore().setRole(2);
        FragmentActivity two = openSecondProfile();
        assertTrue(texts(two).contains(two.getString(R.string.become_doer_2)));
        tap(two, R.id.tv_become);
        assertEquals(MasterEditProfileActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        assertTrue(two.isFinishing());

        master();
        FragmentActivity again = openSecondProfile();
        assertTrue(texts(again).contains(again.getString(R.string.become_client_1)));
        tap(again, R.id.tv_become);
        assertEquals(ClientRegistrationActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registeringAnotherEmailSignsOut() throws Exception {
        master();
        String cookie = keyStore().getCookie();
        FragmentActivity two = openSecondProfile();
        tap(two, R.id.tv_reg_another_email);
        assertEquals(-1, keyStore().getRole());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), login.getComponent().getClassName());
        Host.await(() -> http("GET", "/api/v3/user/me", null, cookie).get("status").getAsInt() == 401);
    }

    @Test
    public void tagsStopAtFifteenAndAnEmptyExtraPhoneBlocksSaving() throws Exception {
        User user = master();
        FragmentActivity edit = openEditor();
        for (int i = 0; i < 16; i++) {
            type(edit, R.id.tags, "tag" + i);
            tap(edit, R.id.img_add_tag);
        }
        tap(edit, R.id.img_add_tag);
        assertEquals(15, ((ListScroll) edit.findViewById(R.id.list_tags)).getListViews().size());

        android.support.v7.widget.RecyclerView phones = (android.support.v7.widget.RecyclerView) edit.findViewById(R.id.doer_profile_edit_phones_rv);
        tap(edit, R.id.add_phone);
        tap(edit, R.id.add_phone);
        assertEquals(1, phones.getAdapter().getItemCount());
        tap(edit, R.id.l_done);
        Host.await(() -> dialog(edit, "InfoDialog") != null);
        assertTrue(Host.visibleTexts(dialog(edit, "InfoDialog").getView()).contains(edit.getString(R.string.phone_is_not_valid)));
        assertEquals(0, storedDoer(user).getAsJsonArray("tags").size());
    }

    @Test
    public void termsOpenFromTheEditorAndTheLicenceBoxGatesDone() throws Exception {
        signUp();
        FragmentActivity edit = openEditor();
        tap(edit, R.id.doer_profile_edit_license_layout);
        assertEquals(TermsOfUseActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        CheckBox licence = (CheckBox) edit.findViewById(R.id.activity_login_licence_check);
        assertTrue(licence.isChecked() && edit.findViewById(R.id.l_done).isShown());
        licence.setChecked(false);
        assertFalse(edit.findViewById(R.id.l_done).isShown());
        licence.setChecked(true);
        assertTrue(edit.findViewById(R.id.l_done).isShown());
    }

    @Test
    public void anEndedSessionIsReportedAndNothingIsSaved() throws Exception {
        User user = master();
        FragmentActivity edit = openEditor();
        type(edit, R.id.name, "Taras Renamed");
        http("POST", "/logout", "{}");
        tap(edit, R.id.l_done);
        Host.await(() -> dialog(edit, "ErrorDialog") != null);
        assertTrue(Host.visibleTexts(dialog(edit, "ErrorDialog").getView()).contains("Not signed in"));
        assertFalse(edit.isFinishing());
        assertEquals("Taras", storedDoer(user).get("name").getAsString());
    }
}
