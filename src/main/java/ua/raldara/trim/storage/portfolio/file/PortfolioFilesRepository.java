/*
 * Contract for storing gallery file items, where removal, update and query pick rows through a
 * PortfolioItemSpecification's where clause and arguments; updateFile writes each mapped item into
 * the rows its key matches.
 */
package ua.raldara.trim.storage.portfolio.file;

import java.util.List;
import java.util.Map;

import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.storage.portfolio.specification.PortfolioItemSpecification;

public interface PortfolioFilesRepository {
    void addFile(List<UserGalleryListItem> fileList);
    void removeFile(UserGalleryListItem file, PortfolioItemSpecification specification);
    void removeFileSilently(UserGalleryListItem file, PortfolioItemSpecification specification);
    void updateFile(Map<PortfolioItemSpecification, UserGalleryListItem> itemMap);
    List query(PortfolioItemSpecification specification);
    void clearAll();
}
