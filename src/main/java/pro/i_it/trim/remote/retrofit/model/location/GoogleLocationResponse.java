/*
 * Wraps the list of GoogleLocation results read from a JSON response.
 */
package pro.i_it.trim.remote.retrofit.model.location;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoogleLocationResponse {

    /**
     * Read from the JSON key "results"; it is null when the key is missing.
     */
    @SerializedName("results")
    private List<GoogleLocation> locations;

    public List<GoogleLocation> getLocations() {
        return locations;
    }
}
