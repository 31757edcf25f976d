package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/*
 * Stand-in for the legacy Places Place (not served by the registry): a place found by id.
 */
public interface Place {

    String getId();

    CharSequence getAddress();

    LatLng getLatLng();
}
