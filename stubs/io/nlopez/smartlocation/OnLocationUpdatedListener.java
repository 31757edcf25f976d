package io.nlopez.smartlocation;

import android.location.Location;

/*
 * Stand-in for SmartLocation's OnLocationUpdatedListener (not served by the registry): receives the
 * fix, or null when none could be taken.
 */
public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
