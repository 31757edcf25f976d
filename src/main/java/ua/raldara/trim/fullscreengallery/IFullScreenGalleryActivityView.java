/*
 * Presenter callbacks beyond IBaseView: clear the passed gallery, leave the screen, report errors.
 */
package ua.raldara.trim.fullscreengallery;

import ua.raldara.trim.simplecore.IBaseView;

public interface IFullScreenGalleryActivityView extends IBaseView {
    void purgeScreenLoocalData();

    void onTouch();

    void back();

    void showErrorMassage(String massage);

}
