/*
 * Checks four pieces the screens depend on, each test standing alone under the host runner. A
 * category saved through the module manager's DAO must be read back by the older CategoryDao from
 * the app's readable database. The API client registers, keeps its session cookie in the key
 * store, and turns server failures into ApiErrorException with a status code and a localized
 * message. The Validator accepts and rejects sample input, and DoerScheduleTools converts work
 * days to a screen schedule and back.
 */
package mobi.lorviro;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.UUID;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.Validator;
import pro.i_it.trim.remote.retrofit.ApiErrorException;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import ua.raldara.TrimApp;
import ua.raldara.trim.network.response.graph.Schedule;
import ua.raldara.trim.network.response.graph.WorkDays;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.storage.dao.CategoryDao;
import ua.raldara.trim.tools.DoerScheduleTools;

import static mobi.lorviro.Profiles.api;
import static mobi.lorviro.Profiles.keyStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The core rules the screens rest on: database, the API client's error mapping, validation, schedule. */
@RunWith(HostRunner.class)
public class CoreTest {

    @Test
    public void categoriesStoredByTheNewCodeAreReadByTheOld() {
        // The category is built with the newer remote model and saved through the module manager's
        // DAO, while the read below goes through a different model class and DAO; the assertions
        // only pass if both reach the same stored row.
        WorkCategory category = new WorkCategory();
        category.setId(5L);
        category.setTitle("Barber");
        ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getDBManager()
                .getCategoryDao().save(category);

        SQLiteDatabase db = TrimApp.getInstance().getDatabaseManager().getReadableDatabase();
        // The older model is fully qualified because it shares the simple name WorkCategory with
        // the imported one. The count of one holds only if the table starts empty for this test.
        List<ua.raldara.trim.network.response.category.WorkCategory> read = new CategoryDao().fetchAllEntities(db);
        assertEquals(1, read.size());
        assertEquals("Barber", read.get(0).getTitle());
        // The id goes in as the long 5 and must come out as the Integer 5.
        assertEquals(Integer.valueOf(5), read.get(0).getId());
    }

    @Test
    public void apiClientKeepsTheSessionAndMapsServerErrors() {
        // A random UUID makes the address unique, so the first registration cannot collide with an
        // account already on the server.
        String email = "core-" + UUID.randomUUID() + "@example.org";
        User user = api().registration(email, "secret1").blockingGet();
        assertEquals(email, user.getEmail());
        // Registration must leave a non-empty session cookie in the key store, and selfUpdate on
        // the next line uses that session to return the same user id.
        assertTrue(keyStore().getCookie().length() > 0);
        assertEquals(user.getId(), api().selfUpdate().blockingGet().getId());

        try {
            // Registering the same address again must throw; fail() stops the test from passing
            // when nothing is thrown.
            api().registration(email, "secret1").blockingGet();
            fail();
        } catch (ApiErrorException e) {
            // A duplicate is reported as 422. The server's own message is kept in getErrorMessage,
            // while the localized message is the app's generic response_error string.
            assertEquals(422, e.getCode());
            assertFalse(e.getErrorMessage().isEmpty());
            assertEquals(Host.app().getString(R.string.response_error), e.getLocalizedMessage());
        }

        // Emptying the cookie drops the session, so the next selfUpdate is rejected with 401 and
        // mapped to session_error instead.
        keyStore().setCookie("");
        try {
            api().selfUpdate().blockingGet();
            fail();
        } catch (ApiErrorException e) {
            assertEquals(401, e.getCode());
            assertEquals(Host.app().getString(R.string.session_error), e.getLocalizedMessage());
        }
    }

    @Test
    public void validatorRules() {
        Validator validator = new Validator();
        // Dotted local parts and sub-domains pass, while a domain label starting with a hyphen and
        // the empty string fail.
        assertTrue(validator.isEmailValid("a.b@mail.example.com"));
        assertFalse(validator.isEmailValid("a.b@-mail.com"));
        assertFalse(validator.isEmailValid(""));
        // ' 12345 ' passes and ' 1234 ' fails, so the length cut-off lies between those two
        // inputs; password() gives a non-null result for four spaces.
        assertTrue(validator.isPasswordValid(" 12345 "));
        assertFalse(validator.isPasswordValid(" 1234 "));
        assertNotNull(validator.password("    "));
        // Spaces, a plus and brackets are allowed in a phone, but both a too-short number and a
        // sixteen-digit string fail. checkUserName gives a non-null result for a blank name.
        assertTrue(validator.isPhoneValid("+38 (050) 123"));
        assertFalse(validator.isPhoneValid("+38 (0)"));
        assertFalse(validator.isPhoneValid("1234567890123456"));
        assertNotNull(validator.checkUserName("  "));
    }

    @Test
    public void scheduleTravelsBetweenServerAndScreenForms() {
        WorkDays days = new WorkDays();
        // Monday carries a start=end range and Tuesday null, the server form of a working day and
        // a day off.
        days.setMo("09:00=18:00");
        days.setTu(null);
        Schedule schedule = DoerScheduleTools.workToSchedule(days);
        // The result has seven day rows, Monday first, plus two rows in the even list. The =
        // separator is shown as ' - ', and a null day comes out unselected.
        assertEquals(7, schedule.getListSchedule().size());
        assertEquals(2, schedule.getEvenSchedule().size());
        assertTrue(schedule.getListSchedule().get(0).isSelect());
        assertEquals("09:00 - 18:00", schedule.getListSchedule().get(0).getTime());
        assertFalse(schedule.getListSchedule().get(1).isSelect());

        // Selecting Tuesday and giving it a display range must come back as '10:00=12:00', while
        // Monday survives the round trip unchanged.
        schedule.getListSchedule().get(1).setSelect(true);
        schedule.getListSchedule().get(1).setTime("10:00 - 12:00");
        WorkDays back = DoerScheduleTools.scheduleToWork(schedule);
        assertEquals("09:00=18:00", back.getMo());
        assertEquals("10:00=12:00", back.getTu());
    }
}
