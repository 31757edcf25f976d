/*
 * Wraps a purchase receipt and always pairs it with the fixed service value "google", which no
 * setter can change.
 */
package pro.i_it.trim.remote.retrofit.model;

public class PurchaseModel {
    private final String service = "google";

    private RecepientModel receipt;

    public PurchaseModel(RecepientModel receipt) {
        this.receipt = receipt;
    }

    public RecepientModel getReceipt() {
        return receipt;
    }

    public void setReceipt(RecepientModel receipt) {
        this.receipt = receipt;
    }
}
