package io.fabric.sdk.android;

import android.content.Context;

/*
 * Stand-in for Fabric (not served by the registry): accepts the kits and starts nothing.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
