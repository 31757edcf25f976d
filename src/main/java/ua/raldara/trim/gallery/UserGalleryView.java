/*
 * View contract that receives a list of portfolio images to show, on top of the base view
 * operations.
 */
package ua.raldara.trim.gallery;

import java.util.List;

import pro.i_it.trim.remote.retrofit.model.portfolio.PortfolioImageModel;

import ua.raldara.trim.simplecore.IBaseView;

public interface UserGalleryView extends IBaseView {

    void showUserImageGallery(List<PortfolioImageModel> images);
}
