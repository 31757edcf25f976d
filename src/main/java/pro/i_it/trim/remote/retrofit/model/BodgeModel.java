/*
 * Holds the single integer badge value read from a JSON response.
 */
package pro.i_it.trim.remote.retrofit.model;

public class BodgeModel {

    private int badge;

    public int getBadge() {
        return badge;
    }
}
