/*
 * Pairs a country name with a city name, either of which may be null.
 */
package pro.i_it.trim.remote.retrofit.model.location;

public class GoogleAddress {

    private String country;
    private String city;

    public GoogleAddress(String country, String city) {
        this.country = country;
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }
}
