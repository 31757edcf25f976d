/*
 * Holds one portfolio image read from JSON: its id, parent id, type, name and URL.
 */
package pro.i_it.trim.remote.retrofit.model.portfolio;

public class PortfolioImageModel {

    private long id;
    private long parentId;
    private String type;
    private String name;
    private String url;

    public long getId() {
        return id;
    }

    public long getParentId() {
        return parentId;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
