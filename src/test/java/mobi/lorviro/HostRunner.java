package mobi.lorviro;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import mobi.lorviro.server.TrimServer;

/**
 * Robolectric as the app's host, with the backend stand-in started once per JVM on a free port and
 * the app pointed at it before any Application is created. Each test runs in a fresh app process,
 * as a device gives each launch: the app's process-wide singletons start empty.
 */
public class HostRunner extends RobolectricTestRunner {

    public static final String SERVER_PROPERTY = "trim.server";

    private static final String[] PROCESS_SINGLETONS = {
            "pro.i_it.trim.local.ModuleManager#moduleManager",
            "ua.raldara.trim.network.volley.VolleyProvider#instance",
            "ua.raldara.trim.tools.PreferenceUser#encryptedPreferences",
            "ua.raldara.trim.tools.PreferencePush#encryptedPreferences",
            "ua.raldara.trim.tools.image.ImageUtils#instance",
            "com.google.android.gms.iid.InstanceID#instance",
            "com.google.android.gms.gcm.GcmPubSub#instance",
    };

    static {
        if (System.getProperty(SERVER_PROPERTY) == null) {
            try {
                System.setProperty(SERVER_PROPERTY, TrimServer.start().baseUrl());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        for (String singleton : PROCESS_SINGLETONS) {
            String[] parts = singleton.split("#");
            Field field = sandbox.getRobolectricClassLoader().loadClass(parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
