package pro.i_it.trim.local.payment.model;

/**
 * A store product as described by the billing service's SKU details: its id, its type ("inapp" or
 * "subs") and its formatted price.
 */
public class InAppProduct {

    private String productId;
    private String type;
    private String price;

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }
}
