/*
 * Row model for a buyable subscription option that pairs an optional in-app product with display
 * text and with purchased and restorable flags; items sort by their description.
 */
package pro.i_it.trim.ui.subscribe.premium.model;

import android.support.annotation.NonNull;

import pro.i_it.trim.local.payment.model.InAppProduct;

public class PremiumBuyItem implements Comparable<PremiumBuyItem> {

    private InAppProduct inAppProduct;
    private String description;
    private boolean isPurchased;
    private boolean canRestore;

    public PremiumBuyItem(String description) {
        this.description = description;
        isPurchased = false;
    }

    public PremiumBuyItem(InAppProduct inAppProduct, String description) {
        this.description = description;
        this.inAppProduct = inAppProduct;
        isPurchased = false;
    }

    /**
     * Leaves every field at its default, so description and product are null and both flags are
     * false.
     */
    public PremiumBuyItem() {

    }

    public InAppProduct getInAppProduct() {
        return inAppProduct;
    }

    public void setInAppProduct(InAppProduct inAppProduct) {
        this.inAppProduct = inAppProduct;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Items sort alphabetically by description using String ordering, so both items need a
     * non-null description; an item built with the no-argument constructor throws
     * NullPointerException here until setDescription is called.
     */
    @Override
    public int compareTo(@NonNull PremiumBuyItem o) {
        return description.compareTo(o.description);
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }

    public void setCanRestore(boolean canRestore) {
        this.canRestore = canRestore;
    }

    public boolean isCanRestore() {
        return canRestore;
    }
}
