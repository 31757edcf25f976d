package ua.raldara.trim.network.response.graph;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Working hours of one date: from and to are minutes since midnight, date is yyyy-MM-dd.
 */
public class ScheduleItem implements Serializable {

    @SerializedName("date")
    private String date;

    @SerializedName("from")
    private int from;

    @SerializedName("to")
    private int to;

    @SerializedName("isFree")
    private boolean free;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public boolean isFree() {
        return free;
    }
}
