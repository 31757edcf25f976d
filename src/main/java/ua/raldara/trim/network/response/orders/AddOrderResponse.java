/*
 * Gson model of a manual request, with plain accessors and no parsing. GraphItem can carry one as
 * its addOrderResponse.
 */
package ua.raldara.trim.network.response.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A manual request as the server returns it; timeFrom and timeTo are "HH:mm" and "H:mm".
 */
public class AddOrderResponse {

    /**
     * The id is a String here, unlike the numeric ids of the other models, so compare it with
     * equals, not ==.
     */
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("phone")
    private String phone;
    /**
     * Boxed, so a missing len stays null, and unboxing it into an int would throw
     * NullPointerException.
     */
    @Expose
    @SerializedName("len")
    private Integer len;
    @Expose
    @SerializedName("time")
    private String time;
    /**
     * Kept as text. Since timeTo may lack the leading zero, parse both to minutes before
     * comparing, for example 09:30 is 570 and 9:45 is 585.
     */
    @Expose
    @SerializedName("timeFrom")
    private String timeFrom;
    @Expose
    @SerializedName("timeTo")
    private String timeTo;
    @Expose
    @SerializedName("comment")
    private String comment;
    /**
     * Primitive, so a reply without isActual reads as false.
     */
    @Expose
    @SerializedName("isActual")
    private boolean isActual;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Named getIsActual rather than isActual, unlike the bean convention for booleans.
     */
    public boolean getIsActual() {
        return isActual;
    }

    public void setIsActual(boolean isActual) {
        this.isActual = isActual;
    }
}
