/*
 * Gson-mapped portfolio of a doer: the JSON key "rootFolder" fills one root PortfolioFolder and
 * "folders" a list of further folders. Either stays null when its key is absent. Serializing an
 * instance also requires the held PortfolioFolder objects to be serializable.
 */
package ua.raldara.trim.models.portfolio;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DoerPortfolio implements Serializable {

    @SerializedName("rootFolder")
    private PortfolioFolder rootFolder;

    @SerializedName("folders")
    private List<PortfolioFolder> folders;

    public PortfolioFolder getRootFolder() {
        return rootFolder;
    }

    public void setRootFolder(PortfolioFolder rootFolder) {
        this.rootFolder = rootFolder;
    }

    public List<PortfolioFolder> getFolders() {
        return folders;
    }

    public void setFolders(List<PortfolioFolder> folders) {
        this.folders = folders;
    }
}
