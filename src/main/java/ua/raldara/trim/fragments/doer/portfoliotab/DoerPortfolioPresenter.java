/*
 * Declares the portfolio operations: retrieving a doer's portfolio by user id and doer info id,
 * flattening a DoerPortfolio into gallery list items, and adding or removing album images.
 */
package ua.raldara.trim.fragments.doer.portfoliotab;

import java.util.List;

import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.models.portfolio.DoerPortfolio;

public interface DoerPortfolioPresenter {

    void retrieveDoerPortfolio(Integer userId, int doerInfoId);

    List<UserGalleryListItem> convertPortfolioToFlatList(DoerPortfolio source, boolean isEditable);

    void addImagesToAlbum(List<UserGalleryListItem> galleryListItemList, int albumId);

    void removeImagesFromAlbum(List<UserGalleryListItem> selectedImages);

}
