package mobi.lorviro;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for Fresco under Robolectric: a device loads Fresco's native libraries from the
 * app's native library folder, which the JVM host does not have.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static boolean loadLibrary(String name) {
        return false;
    }
}
