/*
 * Holds a subcategory read from JSON, with a nullable id, parent id, title and icon name; it is
 * Serializable so it can travel in a Bundle or Intent.
 */
package pro.i_it.trim.remote.retrofit.model.category;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubCategory implements Serializable {

    /**
     * The JSON key is "id", not the field's name.
     */
    @SerializedName("id")
    private Long _id;
    private Integer parentId;
    private String title;
    private String icoPng;

    public Long getId() {
        return _id;
    }

    public Integer getParentId() {
        return parentId;
    }

    public String getTitle() {
        return title;
    }

    public String getIcoPng() {
        return icoPng;
    }

    /**
     * Identity is the id alone, so two subcategories with the same id are equal whatever their
     * titles; two null ids are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SubCategory that = (SubCategory) o;
        return _id != null ? _id.equals(that._id) : that._id == null;
    }

    @Override
    public int hashCode() {
        return _id != null ? _id.hashCode() : 0;
    }
}
