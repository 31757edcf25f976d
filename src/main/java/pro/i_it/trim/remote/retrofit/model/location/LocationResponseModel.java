/*
 * Holds the Country read from a location response.
 */
package pro.i_it.trim.remote.retrofit.model.location;

import ua.raldara.trim.network.response.reference.Country;

public class LocationResponseModel {

    private Country country;

    public Country getCountry() {
        return country;
    }
}
