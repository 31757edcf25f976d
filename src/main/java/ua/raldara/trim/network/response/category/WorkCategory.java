/*
 * Gson model of a work category, with a title, icon names and colors, that also carries a public
 * _id used as the local row key.
 */
package ua.raldara.trim.network.response.category;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A work category; stored by Cupboard in the table WorkCategory through its subclass
 * pro.i_it.trim.remote.retrofit.model.category.WorkCategory (_id is the row key).
 */
public class WorkCategory implements Serializable {

    public Long _id;

    @SerializedName("id")
    private Integer id;
    private String title;
    private String ico;
    private String icoPng;
    private String background;
    private String statusBarColor;

    public Integer getId() {
        return id;
    }

    /**
     * Takes a Long and stores an Integer. Null stays null; otherwise intValue keeps the low 32
     * bits, so 42L becomes 42.
     */
    public void setId(Long id) {
        this.id = id == null ? null : id.intValue();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getIcoPng() {
        return icoPng;
    }

    public String getBackground() {
        return background;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }
}
