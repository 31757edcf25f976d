/*
 * Declares the view side of the professional subscription screen, which the presenter drives by
 * pushing buy items, a premium info list and the professional flag, and by wiring a click listener
 * for each item.
 */
package pro.i_it.trim.ui.subscribe.professional.interfaces;

import java.util.List;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.ui.interfaces.IBaseView;
import pro.i_it.trim.ui.subscribe.premium.model.PremiumBuyItem;

public interface ISubscribeProfessionalView extends IBaseView {

    void updateBuyItems(List<PremiumBuyItem> premiumBuyItemList);

    /**
     * The listener receives the clicked PremiumBuyItem, so the presenter can react to the chosen
     * purchase without holding list views.
     */
    void setOnItemClickListener(IOnItemClickListener<PremiumBuyItem> listener);

    void setIsProfessional(boolean isProfessional);

    void updateInfoPremium(List<String> data);
}
