package mobi.lorviro;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.vending.billing.StoreBillingStandIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.IGmsServiceBroker;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.Arrays;

import mobi.lorviro.server.TrimServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric as the app's host, with the backend stand-in started once per JVM on a free port and
 * the app pointed at it before any Application is created. Each test runs in a fresh app process,
 * as a device gives each launch: the app's process-wide singletons start empty, ButterKnife's
 * click guard starts open, Google Play's billing service binds to its stand-in (unpaid), and Google
 * Play services are present with a location service that gives the device's fix.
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
            "ua.raldara.trim.fragments.doer.DoerTabService#sInstance",
    };

    private static TrimServer server;

    static {
        // The device's part: Android's HttpURLConnection sends PATCH (Volley's HurlStack asks for
        // it), the JVM's refuses a method missing from its list of known ones.
        try {
            Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            unsafe.ensureClassInitialized(HttpURLConnection.class);
            Field methods = HttpURLConnection.class.getDeclaredField("methods");
            String[] known = (String[]) unsafe.getObject(unsafe.staticFieldBase(methods), unsafe.staticFieldOffset(methods));
            if (!Arrays.asList(known).contains("PATCH")) known[Arrays.asList(known).indexOf("TRACE")] = "PATCH";
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (System.getProperty(SERVER_PROPERTY) == null) {
            try {
                server = TrimServer.start();
                System.setProperty(SERVER_PROPERTY, server.baseUrl());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** Each test class meets a backend that starts empty, on the same address. */
    @Override
    public void run(RunNotifier notifier) {
        if (server != null) {
            int port = server.port();
            server.stop();
            try {
                server = TrimServer.start(port);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        super.run(notifier);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Device.class;
    }

    /** The device's part once the app is created: the store's billing service, as the stand-in, and Play services' location service. */
    public static class Device extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                    new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                    StoreBillingStandIn.binder(app));
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.google.android.location.internal.GoogleLocationManagerService.START").setPackage("com.google.android.gms"),
                    new ComponentName("com.google.android.gms", "com.google.android.location.internal.GoogleLocationManagerService"),
                    new IGmsServiceBroker.Stub() {
                        @Override
                        public void getService(IGmsCallbacks callbacks, GetServiceRequest request) throws RemoteException {
                            callbacks.onPostInitComplete(ConnectionResult.SUCCESS, new LocationService(), null);
                        }
                    });
        }
    }

    /**
     * Play services' location service: a request for location updates (its call 59, operation 1)
     * gets the device's fix in Kyiv's centre through the request's listener; other calls answer
     * nothing.
     */
    static class LocationService extends Binder {
        LocationService() {
            attachInterface(null, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 59) return super.onTransact(code, data, reply, flags);
            data.enforceInterface("com.google.android.gms.location.internal.IGoogleLocationManagerService");
            int operation = 0;
            IBinder listener = null;
            if (data.readInt() != 0) {
                int end = SafeParcelReader.validateObjectHeader(data);
                while (data.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(data);
                    int field = SafeParcelReader.getFieldId(header);
                    if (field == 1) operation = SafeParcelReader.readInt(data, header);
                    else if (field == 3) listener = SafeParcelReader.readIBinder(data, header);
                    else SafeParcelReader.skipUnknownField(data, header);
                }
            }
            if (operation == 1 && listener != null) {
                Location fix = new Location("fused");
                fix.setLatitude(50.4501);
                fix.setLongitude(30.5234);
                fix.setTime(System.currentTimeMillis());
                Parcel update = Parcel.obtain();
                update.writeInterfaceToken("com.google.android.gms.location.ILocationListener");
                update.writeInt(1);
                fix.writeToParcel(update, 0);
                listener.transact(1, update, null, IBinder.FLAG_ONEWAY);
                update.recycle();
            }
            reply.writeNoException();
            return true;
        }
    }

    /** The device has Google Play services: the app's API clients find them present. */
    @Implements(GoogleApiAvailabilityLight.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        for (String singleton : PROCESS_SINGLETONS) {
            String[] parts = singleton.split("#");
            Field field = sandbox.getRobolectricClassLoader().loadClass(parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field clicks = sandbox.getRobolectricClassLoader().loadClass("butterknife.internal.DebouncingOnClickListener")
                .getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
