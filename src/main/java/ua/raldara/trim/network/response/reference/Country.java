/*
 * Holds one country record as Gson reads it from JSON. Serializable lets the whole object be
 * passed between components. The getters and setters only read and write the fields.
 */
package ua.raldara.trim.network.response.reference;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A country the service works in; also a Cupboard row (_id is the row key).
 */
public class Country implements Serializable {

    public Long _id;

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("phoneCode")
    private String phoneCode;

    public Country() {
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }
}
