/*
 * Describes one geocoded place as a formatted address plus a list of address components, each
 * tagged with type strings. Every lookup method walks the components in order and, inside each,
 * its types, comparing them to the wanted type without regard to case.
 */
package pro.i_it.trim.remote.retrofit.model.location;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class GoogleLocation {

    public static final String TYPE_CITY = "locality";
    public static final String TYPE_COUNTRY = "country";

    @SerializedName("formatted_address")
    private String formattedAddress;
    @SerializedName("address_components")
    private List<GoogleAddressComponent> addressComponents;

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public List<GoogleAddressComponent> getAddressComponents() {
        return addressComponents;
    }

    /**
     * Returns true as soon as any component lists the type; for a place whose components are typed
     * locality and country, both "LOCALITY" and "country" match.
     */
    public boolean isLocationContainsType(String type) {
        for (GoogleAddressComponent addressComponent : addressComponents) {
            for (String t : addressComponent.getTypes()) {
                if (t.equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the long name of the first component typed locality, or the fixed text "No city"
     * when there is none; getCountryName works the same way for country and falls back to "No
     * country".
     */
    public String getCityName() {
        for (GoogleAddressComponent addressComponent : addressComponents) {
            for (String t : addressComponent.getTypes()) {
                if (t.equalsIgnoreCase(TYPE_CITY)) {
                    return addressComponent.getLongName();
                }
            }
        }
        return "No city";
    }

    public String getCountryName() {
        for (GoogleAddressComponent addressComponent : addressComponents) {
            for (String t : addressComponent.getTypes()) {
                if (t.equalsIgnoreCase(TYPE_COUNTRY)) {
                    return addressComponent.getLongName();
                }
            }
        }
        return "No country";
    }
}
