/*
 * Carries one booking between the app and the server as a Gson model, with each @Expose field
 * mapped to the JSON key in its @SerializedName. The selected services travel as ServiceData
 * entries holding just an id. The place is kept both as text (address, addressComment) and as
 * lat/lng, and the accessors only copy values.
 */
package ua.raldara.trim.network.response.service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A client's booking of a doer's services, sent to and returned by the request endpoint.
 */
public class ServiceRequest implements Serializable {

    /**
     * Boxed so it can be null, and Gson with default settings leaves null fields out of the JSON
     * it writes. Primitives such as userId, lat and lng are always written, as 0 and 0.0 when
     * unset.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("userId")
    private int userId;
    @Expose
    @SerializedName("services")
    private List<ServiceData> services;
    /**
     * The accessors keep the key's is-prefix, so they read getIsArrivalNeed and setIsArrivalNeed.
     */
    @Expose
    @SerializedName("isArrivalNeed")
    private boolean isArrivalNeed;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("addressComment")
    private String addressComment;
    @Expose
    @SerializedName("comment")
    private String comment;
    /**
     * Sent as a plain string, and this class neither parses nor checks its format.
     */
    @Expose
    @SerializedName("time")
    private String time;
    @Expose
    @SerializedName("lat")
    private double lat;
    @Expose
    @SerializedName("lng")
    private double lng;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<ServiceData> getServices() {
        return services;
    }

    public void setServices(List<ServiceData> services) {
        this.services = services;
    }

    public boolean getIsArrivalNeed() {
        return isArrivalNeed;
    }

    public void setIsArrivalNeed(boolean isArrivalNeed) {
        this.isArrivalNeed = isArrivalNeed;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressComment() {
        return addressComment;
    }

    public void setAddressComment(String addressComment) {
        this.addressComment = addressComment;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
