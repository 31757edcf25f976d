/*
 * Serializable Gson model of a city with its server id, title and nested Country, plus a public
 * _id for the local row key.
 */
package ua.raldara.trim.network.response.reference;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A city of a supported country; also a Cupboard row (_id is the row key).
 */
public class City implements Serializable {

    public Long _id;

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * When a City is written by Java serialization, its Country must be serializable too.
     */
    @Expose
    @SerializedName("country")
    private Country country;

    public City() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }
}
