/*
 * Models one booked order as Gson reads it from JSON. The timing is in len, time, timeFrom and
 * timeTo, and the place is in address, comments, lat/lng and isArrivalNeed. It also holds the
 * booked Service entries and the User who booked. Getters and setters only copy values, and
 * nothing here derives or checks one field from another.
 */
package ua.raldara.trim.network.response.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A request booked with the doer for one day, as listed in the doer's schedule.
 */
public class OrderInfo {

    /**
     * Read from the JSON key id, not orderId. There is no setter, so within this class only Gson's
     * reflection fills it, and it stays 0 when the key is absent.
     */
    @Expose
    @SerializedName("id")
    private int orderId;
    /**
     * Boxed, unlike Service.len, so a missing or null len stays null, and callers must check it
     * before unboxing.
     */
    @Expose
    @SerializedName("len")
    private Integer len;
    /**
     * The three time strings are kept exactly as received. Nothing here parses them or checks
     * time, timeFrom and timeTo against each other.
     */
    @Expose
    @SerializedName("time")
    private String time;
    @Expose
    @SerializedName("timeFrom")
    private String timeFrom;
    @Expose
    @SerializedName("timeTo")
    private String timeTo;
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
     * Primitive doubles, so an order without coordinates reads as 0.0, 0.0 rather than null.
     */
    @Expose
    @SerializedName("lat")
    private double lat;
    @Expose
    @SerializedName("lng")
    private double lng;
    @Expose
    @SerializedName("services")
    private List<Service> services;
    @Expose
    @SerializedName("user")
    private User user;

    public int getOrderId() {
        return orderId;
    }

    public Integer getLen() {
        return len;
    }

    public void setLen(Integer len) {
        this.len = len;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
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

    public List<Service> getServices() {
        return services;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
