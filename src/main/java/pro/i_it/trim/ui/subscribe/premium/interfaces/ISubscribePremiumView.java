/*
 * View contract that the premium presenter drives: it pushes info text lines, buyable items,
 * premium status and remaining premium time, and it hands over the listener for clicks on buy
 * items.
 */
package pro.i_it.trim.ui.subscribe.premium.interfaces;

import java.util.List;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.ui.interfaces.IBaseView;
import pro.i_it.trim.ui.subscribe.premium.model.PremiumBuyItem;

public interface ISubscribePremiumView extends IBaseView {

    void updateInfoPremium(List<String> infoList);

    void updateBuyItems(List<PremiumBuyItem> infoList);

    void setIsPremium(boolean isPremium);

    void setPremiumLeft(Long premiumLeft);

    void setOnItemClickListener(IOnItemClickListener<PremiumBuyItem> onItemClickListener);
}
