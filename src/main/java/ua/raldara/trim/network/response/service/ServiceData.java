/*
 * Wraps the id of one service, so a booking sends its chosen services as a JSON array of objects
 * that hold only an id.
 */
package ua.raldara.trim.network.response.service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reference to one booked service inside a ServiceRequest.
 */
public class ServiceData implements Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
