/*
 * Presenter contract for a full-size photo screen: it reads start data from a Bundle, attaches and
 * detaches a view, and handles delete and position events.
 */
package pro.i_it.trim.ui.gallery.fullphoto.interfaces;

import android.os.Bundle;

public interface IFullPortfolioPhotoPresenter {

    void parseBundle(Bundle bundle);
    void attachView(IFullPortfolioPhotoView view);
    void detachView();
    void onClickDeletePhoto();
    void confirmationDeletingOnClick(int position);
    void onchangePosition(int position);


}
