package ua.raldara.trim.network.response.category;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A work category; stored by Cupboard in the table WorkCategory through its subclass
 * pro.i_it.trim.remote.retrofit.model.category.WorkCategory, keyed by the server id.
 */
public class WorkCategory implements Serializable {

    @SerializedName("id")
    private Long _id;
    private String title;
    private String ico;
    private String icoPng;
    private String background;
    private String statusBarColor;

    public Integer getId() {
        return _id == null ? null : _id.intValue();
    }

    public void setId(Long id) {
        _id = id;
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
