package mobi.lorviro;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import mobi.lorviro.server.TrimServer;

/**
 * Robolectric as the app's host, with the backend stand-in started once per JVM on a free port and
 * the app pointed at it before any Application is created.
 */
public class HostRunner extends RobolectricTestRunner {

    public static final String SERVER_PROPERTY = "trim.server";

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
}
