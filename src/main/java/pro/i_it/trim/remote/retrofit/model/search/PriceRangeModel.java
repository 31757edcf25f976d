/*
 * Holds the lowest and highest price of a range.
 */
package pro.i_it.trim.remote.retrofit.model.search;

public class PriceRangeModel {

    private double minPrice;
    private double maxPrice;

    public double getMinPrice() {
        return minPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }
}
