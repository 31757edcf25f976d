package mobi.lorviro;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import ua.raldara.TrimApp;
import ua.raldara.trim.storage.dao.CategoryDao;

import static org.robolectric.Shadows.shadowOf;

/** What the device does for the app in the tests: launching, running tasks, the main loop. */
public final class Host {

    private Host() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher's intent for the app, resolved from the manifest as a device's launcher does. */
    public static Intent launcherIntent() {
        return launcherIntents().get(0);
    }

    /** The intents of every launcher entry in the manifest, in its order: the older host's is the second. */
    public static List<Intent> launcherIntents() {
        Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<Intent> intents = new ArrayList<>();
        for (ResolveInfo info : app().getPackageManager().queryIntentActivities(query, 0)) {
            intents.add(new Intent(query).setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));
        }
        return intents;
    }

    /**
     * The older host (ua.raldara.trim.activity.MainActivity) from its launcher entry, once the categories
     * it asks the server for at its start are stored: its dashboards read them.
     */
    public static <T extends Activity> ActivityController<T> startOlderHost() throws Exception {
        ActivityController<T> host = start(launcherIntents().get(1));
        await(() -> new CategoryDao().fetchAllEntities(TrimApp.getInstance().getDatabaseManager().getReadableDatabase()).size() > 0);
        return host;
    }

    /** Starts an activity the way the system does, as the only one in its task. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) throws ClassNotFoundException {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        task.topActivity = intent.getComponent();
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Runs the main loop until the condition holds, while background work goes on; a slow machine's
     * first screens of a fresh JVM take a while.
     */
    public static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the Google API client kept in the holder's field has connected, as it has by the time a person types. */
    public static void connected(Object holder, String field) throws Exception {
        await(() -> ((GoogleApiClient) ReflectionHelpers.getField(holder, field)).isConnected());
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The view showing exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap on the view, or on its nearest ancestor that takes clicks. */
    public static void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** The device's geocoder (a Google service here): it names the city Kyiv, Ukraine at any point it is asked about. */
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

    /** Filters as the platform does, on the filter's own thread (Robolectric's filter runs on the caller's). */
    @Implements(Filter.class)
    public static class BackgroundFilter {
        @RealObject
        private Filter filter;

        @Implementation
        protected void filter(CharSequence text, Filter.FilterListener listener) {
            Shadow.directlyOn(filter, Filter.class, "filter", ClassParameter.from(CharSequence.class, text),
                    ClassParameter.from(Filter.FilterListener.class, listener));
        }
    }

    /** Taps the row of the shown drop-down list (a field's suggestions, in their own window) that shows the text. */
    public static void tapDropDownRow(Activity activity, String text) throws Exception {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        View row = await(() -> {
            for (View root : windows.getViews()) if (withText(root, text) != null) return withText(root, text);
            return null;
        });
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** Inserts rows and keeps the file path of the last, as the platform's media store does for API 28 apps. */
    public static class LegacyMediaStore extends ContentProvider {
        private int rows;
        String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            path = values.getAsString(MediaStore.Images.Media.DATA);
            return ContentUris.withAppendedId(uri, ++rows);
        }
    }

    /** A small JPEG on the device's storage, as a person's photo. */
    public static File picture() throws Exception {
        File file = File.createTempFile("picture", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        file.deleteOnExit();
        return file;
    }

    /** A camera app, and the media store as it serves an app that targets API 28. */
    public static LegacyMediaStore camera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        LegacyMediaStore store = new LegacyMediaStore();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        return store;
    }
}
