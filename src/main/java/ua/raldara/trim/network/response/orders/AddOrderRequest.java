/*
 * Plain Gson body with a name, time, length, phone and comment, each set through setters.
 */
package ua.raldara.trim.network.response.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a manual request a doer books for a client who is not in the app.
 */
public class AddOrderRequest {

    /**
     * By default Gson omits null fields when serializing, so unset strings are absent from the
     * body unless the Gson instance enables serializeNulls.
     */
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("time")
    private String time;
    /**
     * Primitive, so an unset length is sent as 0 rather than left out.
     */
    @Expose
    @SerializedName("len")
    private int len;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("comment")
    private String comment;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
