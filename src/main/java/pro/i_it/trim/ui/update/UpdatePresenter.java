/*
 * Forwards the Play Market click to the attached view. attach must come before any click, and
 * after detach the view field is null again.
 */
package pro.i_it.trim.ui.update;

import pro.i_it.trim.ui.update.interfaces.IUpdatePresenter;
import pro.i_it.trim.ui.update.interfaces.IUpdateView;

public class UpdatePresenter implements IUpdatePresenter {
    private IUpdateView view;

    @Override
    public void attach(IUpdateView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void onMoveToPlayMarketClick() {
        view.moveToPlayMarket();
    }
}
