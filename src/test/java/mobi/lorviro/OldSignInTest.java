/*
 * Robolectric tests follow the older sign-in flow. It runs from the tutorial pager to the role
 * choice and a master's registration, and covers the login screen hosted in OneFragmentActivity.
 * Each screen is chosen by the FactoryFragment.ID passed as the started intent's fragmentId extra.
 * The tests check the next screen by that extra and what was stored in preferences or the key
 * store. After each test, the main looper is idled so queued work does not run into the next test.
 */
package mobi.lorviro;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TextInputLayout;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import ua.raldara.trim.activity.MainActivity;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.tools.PreferenceUser;

import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older sign-in screens hosted by ua.raldara.trim.activity.MainActivity and OneFragmentActivity. */
@RunWith(HostRunner.class)
public class OldSignInTest {

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tutorialRoleChoiceAndRegistrationOfAMaster() throws Exception {
        // The first-run flag starts false; finishing the tutorial must set it true.
        PreferenceUser.setFirstRunFlag(Host.app(), false);
        MainActivity main = Host.<MainActivity>start(Host.launcherIntents().get(1)).get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // On the last of the four pages the skip label changes to move_on, and tapping it ends the
        // tutorial.
        pager.setCurrentItem(3);
        assertEquals(main.getString(R.string.move_on), ((TextView) main.findViewById(R.id.txt_skip)).getText().toString());
        click(main, R.id.txt_skip);
        assertTrue(PreferenceUser.getFirstRunFlag(Host.app()));

        // Each page call takes the next screen the flow opened, so the pages must be taken in this
        // order.
        Activity roles = page(FactoryFragment.ID.TUTORIAL_END);
        click(roles, R.id.r_doer);
        assertTrue(PreferenceUser.isDoer(Host.app()));
        Activity registration = page(FactoryFragment.ID.REGISTRATION);
        assertEquals(registration.getString(R.string.registr_doer),
                ((TextView) registration.findViewById(R.id.tv_title)).getText().toString());

        String email = freshEmail();
        type(registration, R.id.email, email);
        type(registration, R.id.password, PASSWORD);
        // the eye shows the password and hides it again
        EditText password = (EditText) registration.findViewById(R.id.password);
        ImageView eye = (ImageView) registration.findViewById(R.id.img_eye);
        // Each tap on the eye flips the transformation between shown and hidden text and swaps the
        // icon to match.
        click(registration, R.id.img_eye);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(R.drawable.select_01_active, shadowOf(eye.getDrawable()).getCreatedFromResId());
        click(registration, R.id.img_eye);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.select_01, shadowOf(eye.getDrawable()).getCreatedFromResId());
        click(registration, R.id.tv_become);
        // Registering signs the new user in locally and opens the master profile editor page.
        assertEquals(FactoryFragment.ID.DOER_PROFILE_EDIT, started(OneFragmentActivity.class).getSerializableExtra("fragmentId"));
        assertEquals(email, keyStore().getUser().getEmail());
        // A successful server login proves the account was created with these credentials.
        assertEquals(200, reply(null, "POST", "/login", "{\"login\":\"" + email + "\",\"password\":\"" + PASSWORD + "\"}").status);

        // the same e-mail again: the server's answer is shown
        type(registration, R.id.email, email);
        type(registration, R.id.password, PASSWORD);
        click(registration, R.id.tv_become);
        dialogWith("This e-mail is already registered");
    }

    @Test
    public void loginOpensTheChosenRolesScreenAndOffersTheOtherRole() throws Exception {
        Account client = client("Olga");
        // Role 2 makes a successful login open the client page.
        keyStore().setRole(2);
        Activity login = Host.start(OneFragmentActivity.getIntent(Host.app(), FactoryFragment.ID.LOGIN, null)).get();
        type(login, R.id.email, client.email);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.enter);
        assertEquals(FactoryFragment.ID.CLIENT, started(OneFragmentActivity.class).getSerializableExtra("fragmentId"));
        assertEquals(client.email, keyStore().getUser().getEmail());

        // signing in as a master to a client's account: the app offers to sign in all the same
        keyStore().setRole(1);
        // The saved user is cleared so the check below can show that the wrong-role dialog signs
        // no one in until it is confirmed.
        keyStore().saveUser(null);
        login = Host.start(OneFragmentActivity.getIntent(Host.app(), FactoryFragment.ID.LOGIN, null)).get();
        type(login, R.id.email, client.email);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.enter);
        Dialog wrongRole = dialogWith(login.getString(R.string.wrong_role_login_client));
        assertNull(keyStore().getUser());
        // Confirming signs in all the same and opens the master editor page for the chosen role.
        tap(wrongRole.findViewById(R.id.img_done));
        assertEquals(FactoryFragment.ID.DOER_PROFILE_EDIT, started(OneFragmentActivity.class).getSerializableExtra("fragmentId"));
        assertEquals(client.email, keyStore().getUser().getEmail());

        // a malformed e-mail is marked on its field and nothing is sent: a sent login disables the button at once
        type(login, R.id.email, "not-an-email");
        // The button stays enabled because nothing was sent. The error sits on the
        // TextInputLayout, two parents up, since the library wraps the EditText in an inner frame.
        login.findViewById(R.id.enter).performClick();
        assertTrue(login.findViewById(R.id.enter).isEnabled());
        TextInputLayout emailLayout = (TextInputLayout) login.findViewById(R.id.email).getParent().getParent();
        assertTrue(emailLayout.getError().length() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The restore link opens the password-restore page.
        click(login, R.id.restore);
        assertEquals(FactoryFragment.ID.RESTORE_PASSWORD, started(OneFragmentActivity.class).getSerializableExtra("fragmentId"));
    }
}
