package mobi.lorviro;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start command (see README): starts the backend stand-in, points the app at it, launches the
 * manifest's launcher activity as a device does and prints what the screen shows.
 */
@RunWith(HostRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("server: " + System.getProperty(HostRunner.SERVER_PROPERTY));
        System.out.println("application: " + Host.app().getClass().getName());
        Activity activity = Host.start(Host.launcherIntent()).get();
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : Host.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
