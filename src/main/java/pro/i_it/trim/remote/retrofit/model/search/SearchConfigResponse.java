/*
 * Holds the search configuration's price range, which Gson reads from the JSON key price_range.
 */
package pro.i_it.trim.remote.retrofit.model.search;

import com.google.gson.annotations.SerializedName;

public class SearchConfigResponse {
    @SerializedName("price_range")
    private PriceRangeModel priceRange;

    public PriceRangeModel getPriceRange() {
        return priceRange;
    }

    public void setPriceRange(PriceRangeModel priceRange) {
        this.priceRange = priceRange;
    }
}
