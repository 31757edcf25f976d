/*
 * Binds the buy row holder's text and button to their ids and clears them on unbind;
 * findRequiredView fails at bind time when an id is absent from the row view.
 */
package pro.i_it.trim.ui.subscribe.premium;

import android.view.View;

import butterknife.ButterKnife;

import mobi.lorviro.R;

public class SubscribeBuyAdapter$Holder$$ViewBinder<T extends SubscribeBuyAdapter.Holder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cell_buy_premium_text, "field 'textView'");
        target.textView = finder.castView(view, R.id.cell_buy_premium_text, "field 'textView'");
        view = finder.findRequiredView(source, R.id.cell_buy_premium_buy, "field 'buyButton'");
        target.buyButton = finder.castView(view, R.id.cell_buy_premium_buy, "field 'buyButton'");
    }

    @Override
    public void unbind(T target) {
        // Nulling both fields drops the holder's references to the row views.
        target.textView = null;
        target.buyButton = null;
    }
}
