/*
 * Binds SubscribePremiumActivity's four view fields to their ids in the premium layout and makes
 * the back view call the activity's onBackPressed. Each lookup uses findRequiredView, so a missing
 * id fails when binding happens rather than on later use. unbind clears only the four fields.
 */
package pro.i_it.trim.ui.subscribe.premium;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import mobi.lorviro.R;

public class SubscribePremiumActivity$$ViewBinder<T extends SubscribePremiumActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.view_subscribe_premium_info_recycle, "field 'infoRecycleView'");
        target.infoRecycleView = finder.castView(view, R.id.view_subscribe_premium_info_recycle, "field 'infoRecycleView'");
        view = finder.findRequiredView(source, R.id.view_subscribe_premium_buy_recycle, "field 'buyRecycleView'");
        target.buyRecycleView = finder.castView(view, R.id.view_subscribe_premium_buy_recycle, "field 'buyRecycleView'");
        view = finder.findRequiredView(source, R.id.view_subscribe_premium_status, "field 'statsView'");
        target.statsView = finder.castView(view, R.id.view_subscribe_premium_status, "field 'statsView'");
        view = finder.findRequiredView(source, R.id.view_subscribe_premium_left, "field 'leftView'");
        target.leftView = finder.castView(view, R.id.view_subscribe_premium_left, "field 'leftView'");
        view = finder.findRequiredView(source, R.id.view_subscribe_premium_back, "method 'onBackPressed'");
        // DebouncingOnClickListener ignores a click that comes in right after an accepted one, so
        // a quick double tap on back triggers onBackPressed only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Resetting the bound fields stops the activity from referencing its views after unbind.
        target.infoRecycleView = null;
        target.buyRecycleView = null;
        target.statsView = null;
        target.leftView = null;
    }
}
