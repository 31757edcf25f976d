/*
 * String values for the search request's sortType field: distance, rating or topnear.
 */
package pro.i_it.trim.remote.retrofit.model.search;

public interface SortType {

    String DISTANCE = "distance";
    String RATING = "rating";
    String TOP_NEAR = "topnear";
}
