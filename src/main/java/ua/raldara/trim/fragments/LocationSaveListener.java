/*
 * Receives a chosen country, a chosen city, or a doer's latitude and longitude.
 */
package ua.raldara.trim.fragments;

import ua.raldara.trim.network.response.reference.City;
import ua.raldara.trim.network.response.reference.Country;

public interface LocationSaveListener {
    void saveCountryData(Country country);

    void saveCityData(City city);

    void saveDoerLocationData(double latitude, double longitude);
}
