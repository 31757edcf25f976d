/*
 * Holds an immutable pair of coordinates.
 */
package pro.i_it.trim.remote.retrofit.model.location;

public class Location {

    private double longitude;
    private double latitude;

    /**
     * Takes longitude before latitude, so swapping the arguments silently swaps the coordinates.
     */
    public Location(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
