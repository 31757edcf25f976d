package mobi.lorviro;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start command (see README): starts the backend stand-in, points the app at it, launches each
 * of the manifest's launcher activities as a device does and prints what its screen shows.
 */
@RunWith(HostRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("server: " + System.getProperty(HostRunner.SERVER_PROPERTY));
        System.out.println("application: " + Host.app().getClass().getName());
        for (Intent entry : Host.launcherIntents()) {
            Activity activity = Host.start(entry).get();
            System.out.println("screen: " + activity.getClass().getName());
            for (String text : Host.visibleTexts(activity.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
    }
}
