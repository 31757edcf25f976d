/*
 * Holds a store receipt that can be sent on as JSON and decoded on demand.
 */
package pro.i_it.trim.remote.retrofit.model;

import com.google.gson.Gson;

/**
 * A store receipt: the purchase data exactly as the store signed it, and its signature.
 */
public class RecepientModel {

    private String data;
    private String signature;
    /**
     * Transient, so Gson leaves the parsed copy out when the receipt is serialized and only data
     * and signature are sent.
     */
    private transient PurchaseData purchaseData;

    public RecepientModel(String data, String signature) {
        this.data = data;
        this.signature = signature;
    }

    /**
     * Parses the raw JSON on first call and caches it; a null data string yields null, and then
     * the parse is repeated on every call.
     */
    public PurchaseData getData() {
        if (purchaseData == null) {
            purchaseData = new Gson().fromJson(data, PurchaseData.class);
        }
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public static class PurchaseData {

        private String productId;
        private String purchaseToken;

        public String getProductId() {
            return productId;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }
    }
}
