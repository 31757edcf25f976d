/*
 * Runs on the IntentService worker thread and handles one intent at a time. It reverse-geocodes
 * the given Location in the device's default locale, keeps only the first match, and reports back
 * through the caller's ResultReceiver.
 */
package ua.raldara.trim.service.location;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns the Location passed in LOCATION_DATA_EXTRA into "address\ncity\ncountry" (lines joined
 * with the platform line separator) and sends it to the RECEIVER as RESULT_DATA_KEY with
 * SUCCESS_RESULT. When nothing is found, FAILURE_RESULT is sent with an empty text.
 */
public class LocationNameDetectionService extends IntentService {

    private static final String TAG = LocationNameDetectionService.class.getSimpleName();

    public LocationNameDetectionService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Both extras must be present, because the code uses each one without a null check.
        ResultReceiver receiver = intent.getParcelableExtra(LocationDataConstants.RECEIVER);
        Location location = intent.getParcelableExtra(LocationDataConstants.LOCATION_DATA_EXTRA);

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Asks for at most one match. An IOException or an IllegalArgumentException
            // (coordinates out of range) is logged and leaves addresses null, which is then
            // reported as FAILURE_RESULT.
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "reverse geocoding failed for " + location, e);
        }

        if (addresses == null || addresses.isEmpty()) {
            deliverResult(receiver, LocationDataConstants.FAILURE_RESULT, "");
        } else {
            Address address = addresses.get(0);
            String separator = System.getProperty("line.separator");
            // Missing parts become empty strings, so the text always has three lines; for example,
            // an address with no locality gives "Main St 1", "", "France" joined by separators.
            String result = orEmpty(address.getAddressLine(0)) + separator
                    + orEmpty(address.getLocality()) + separator
                    + orEmpty(address.getCountryName());
            deliverResult(receiver, LocationDataConstants.SUCCESS_RESULT, result);
        }
    }

    private void deliverResult(ResultReceiver receiver, int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(LocationDataConstants.RESULT_DATA_KEY, message);
        receiver.send(resultCode, bundle);
    }

    /**
     * Keeps a null address part from appearing as the word null in the joined text.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
