/*
 * Presenter contract: bind a view with init, then forward two clicks and a start signal.
 */
package pro.i_it.trim.ui.subscribe.main.interfaces;

public interface ISubscribeMainPresenter {

    void init(ISubscribeMainView view);

    void professionalOnClick();

    void premiumOnClick();

    void onStart();
}
