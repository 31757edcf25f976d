/*
 * Runs the app's first launch under HostRunner and follows a new user's path. The launcher intent
 * opens the welcome screen, which starts the version-check service and shows a four-page tutorial
 * whose accent-coloured indicator dot follows the current page. Its skip control opens the main
 * screen with role 0 stored.
 */
package mobi.lorviro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import pro.i_it.trim.local.service.VersionApiCheckerService;
import pro.i_it.trim.ui.main.activity.MainActivity;
import pro.i_it.trim.ui.welcome.WelcomeActivity;
import ua.raldara.TrimApp;

import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode is needed so that drawing into a Bitmap gives real pixels for centreColour
 * to read.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    /**
     * Measures and lays out the view at exactly 40 by 40, draws it into a bitmap and returns the
     * pixel at (20, 20), so the assertions compare the dot's drawn colour and not any selected
     * state.
     */
    private static int centreColour(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 40);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(20, 20);
    }

    @Test
    public void appStartsOnTheTutorialAndSkipsToTheMainScreen() throws Exception {
        assertTrue(Host.app() instanceof TrimApp);
        Activity activity = Host.start(Host.launcherIntent()).get();
        assertTrue(activity instanceof WelcomeActivity);
        boolean versionCheckStarted = false;
        // Each call takes the next started service off the queue until it returns null. The flag
        // is or-ed, so any one matching start is enough and later services can't clear it.
        for (Intent service; (service = shadowOf(activity).getNextStartedService()) != null; ) {
            versionCheckStarted |= service.getComponent() != null
                    && VersionApiCheckerService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(versionCheckStarted);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        int accent = ContextCompat.getColor(activity, R.color._accent);
        assertEquals(accent, centreColour(activity.findViewById(R.id.indicator_0)));

        TextView skip = (TextView) activity.findViewById(R.id.txt_skip);
        pager.setCurrentItem(3);
        assertEquals(activity.getString(R.string.move_on), skip.getText().toString());
        assertEquals(accent, centreColour(activity.findViewById(R.id.indicator_3)));
        assertTrue(accent != centreColour(activity.findViewById(R.id.indicator_0)));

        skip.performClick();
        assertNotNull(started(MainActivity.class));
        assertEquals(0, keyStore().getRole());
    }
}
