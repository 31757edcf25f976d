/*
 * Callbacks that let portfolio logic drive a screen: handing over a loaded DoerPortfolio,
 * reporting an error text, asking to clear images or folders, and refreshing the selection or one
 * item.
 */
package ua.raldara.trim.fragments.doer.portfoliotab;

import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.models.portfolio.DoerPortfolio;
import ua.raldara.trim.simplecore.IBaseView;

public interface DoerPortfolioView extends IBaseView {

    void updatePortfolioList(DoerPortfolio result);

    void showErrorMassage(String massage);

    void clearImages();

    void clearFolders();

    void updateSelectedImages();

    void updatePortfolioListItem(UserGalleryListItem userGalleryListItem);
}
