/*
 * Contract for storing gallery folders, where removal takes the folder itself, while update and
 * query pick rows through a PortfolioItemSpecification and updateFolders writes each mapped folder
 * into the rows its key matches.
 */
package ua.raldara.trim.storage.portfolio.folder;

import java.util.List;
import java.util.Map;

import ua.raldara.trim.adapters.gallery.UserGalleryListFolder;
import ua.raldara.trim.storage.portfolio.specification.PortfolioItemSpecification;

public interface PortfolioFoldersRepository {
    void addFolder(List<UserGalleryListFolder> folderList);
    void removeFolder(UserGalleryListFolder folder);
    void removeFolderSilently(UserGalleryListFolder folder);
    void updateFolders(Map<PortfolioItemSpecification, UserGalleryListFolder> folderMap);
    List query(PortfolioItemSpecification specification);
    void clearAll();
}
