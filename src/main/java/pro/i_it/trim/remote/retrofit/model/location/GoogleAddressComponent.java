/*
 * Holds one address component read from JSON: its long name and its type tags.
 */
package pro.i_it.trim.remote.retrofit.model.location;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoogleAddressComponent {

    /**
     * The snake_case JSON key is mapped onto a camel-case field.
     */
    @SerializedName("long_name")
    private String longName;
    @SerializedName("types")
    private List<String> types;

    public String getLongName() {
        return longName;
    }

    public List<String> getTypes() {
        return types;
    }
}
