/*
 * Helpers for showing a user's position in the Maps app and for formatting a city as display text.
 */
package ua.raldara.trim.service.location;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.net.URLEncoder;

import ua.raldara.trim.network.response.reference.City;
import ua.raldara.trim.network.response.reference.Country;

public class LocationStaticMethods {

    /**
     * Builds a geo URI that is both centred on and queries the point, labelled with name and phone
     * on separate lines. The label is URL-encoded, so spaces become plus signs and the line break
     * is escaped.
     */
    public static String getUserCaseMapAction(String userName, String userPhone, double latitude, double longitude) {
        String separator = System.getProperty("line.separator");
        return String.format(
                LocationDataConstants.MAPS_ACTION_TEMPLATE,
                latitude,
                longitude,
                latitude,
                longitude,
                URLEncoder.encode(userName + separator + userPhone));
    }

    /**
     * Does nothing for a null action or when the Maps app cannot handle the intent, and in neither
     * case does the caller get an error.
     */
    public static void goToGoogleMaps(Activity mainActivity, String mapsAction) {
        if (mapsAction != null) {
            Uri gmmIntentUri = Uri.parse(mapsAction);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(mainActivity.getPackageManager()) != null) {
                mainActivity.startActivity(mapIntent);
            }
        }
    }

    /**
     * Returns "Country, City" only when both titles are non-null and non-empty, otherwise an empty
     * string. For example, city "Kyiv" in country "Ukraine" gives "Ukraine, Kyiv", while a city
     * with no country gives "".
     */
    public static String locationToString(City location) {
        String res = "";
        String stCountry = "";
        String stCity = "";

        if (location != null && location.getTitle() != null) {
            stCity = location.getTitle();

            Country country = location.getCountry();
            if (country != null && country.getTitle() != null) {
                stCountry = country.getTitle();
            }
        }

        if (stCity.length() > 0 && stCountry.length() > 0) {
            res = stCountry + ", " + stCity;
        }
        return res.trim();
    }

}
