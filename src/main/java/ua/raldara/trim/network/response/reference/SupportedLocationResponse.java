package ua.raldara.trim.network.response.reference;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Country and city the server resolves for a coordinate; either is null when not supported.
 */
public class SupportedLocationResponse {

    @Expose
    @SerializedName("country")
    private Country country;
    @Expose
    @SerializedName("city")
    private City city;

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }
}
