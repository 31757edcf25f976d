/*
 * Read-only Gson model of one node of the portfolio tree. Folder nodes hold further nodes in
 * children, so a whole portfolio parses into one recursive structure.
 */
package ua.raldara.trim.models.portfolio;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * One entry of the doer's full portfolio: a folder (type "folder", with children) or an image.
 */
public class PortfolioItem {

    @SerializedName("id")
    private Integer id;

    @SerializedName("parentId")
    private Integer parentId;

    @SerializedName("doerInfoId")
    private Integer doerInfoId;

    @SerializedName("type")
    private String type;

    @SerializedName("name")
    private String name;

    @SerializedName("image")
    private String image;

    /**
     * Parsed by whatever Date adapter the Gson instance has, such as CustomDateConverter when it
     * is registered.
     */
    @SerializedName("createdAt")
    private Date createdAt;

    /**
     * Gson leaves this null when the key is absent, so walk the tree with a null check.
     */
    @SerializedName("children")
    private List<PortfolioItem> children;

    public Integer getId() {
        return id;
    }

    public Integer getParentId() {
        return parentId;
    }

    public Integer getDoerInfoId() {
        return doerInfoId;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public List<PortfolioItem> getChildren() {
        return children;
    }
}
