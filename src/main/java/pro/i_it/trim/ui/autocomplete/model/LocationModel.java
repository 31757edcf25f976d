/*
 * Holds a place chosen in autocomplete: display text, an optional place id, coordinates, city and
 * country. Its several constructors fill in different subsets of the fields, and the others stay
 * null. It travels between Android components as a Parcelable, and the parcel holds the five
 * fields in a fixed order.
 */
package pro.i_it.trim.ui.autocomplete.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class LocationModel implements Parcelable {

    private String location;
    private String placeId;
    private LatLng latLng;
    private String city;
    private String country;

    /**
     * Leaves every field null, to be filled in through the setters.
     */
    public LocationModel() {
    }

    public LocationModel(String location) {
        this.location = location;
    }

    /**
     * Leaves city and country null; they can be filled in later through the setters.
     */
    public LocationModel(String location, String placeId, LatLng latLng) {
        this.location = location;
        this.placeId = placeId;
        this.latLng = latLng;
    }

    /**
     * Takes latitude before longitude, the reverse of the remote Location model's constructor.
     */
    public LocationModel(double lat, double lng, String location) {
        this.latLng = new LatLng(lat, lng);
        this.location = location;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: location, placeId, latLng,
     * city, country.
     */
    protected LocationModel(Parcel in) {
        location = in.readString();
        placeId = in.readString();
        // LatLng is a nested Parcelable from the Maps library, so its class loader is passed to
        // read it back.
        latLng = in.readParcelable(LatLng.class.getClassLoader());
        city = in.readString();
        country = in.readString();
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(location);
        dest.writeString(placeId);
        // A null LatLng is written as null and reads back as null.
        dest.writeParcelable(latLng, flags);
        dest.writeString(city);
        dest.writeString(country);
    }

    /**
     * Android rebuilds parcelled location models through this creator.
     */
    public static final Creator<LocationModel> CREATOR = new Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel source) {
            return new LocationModel(source);
        }

        @Override
        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };
}
