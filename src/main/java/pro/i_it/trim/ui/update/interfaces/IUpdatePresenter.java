/*
 * Presenter contract: attach and detach an IUpdateView, plus the Play Market click handler.
 */
package pro.i_it.trim.ui.update.interfaces;

public interface IUpdatePresenter {
    void attach(IUpdateView view);
    void detach();
    void onMoveToPlayMarketClick();
}
