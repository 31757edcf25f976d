/* Stand-in for Google Play's in-app billing AIDL interface (not served by the registry). */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Google Play in-app billing version 3: the binder interface of the store's billing service
 * (bound with the action com.android.vending.billing.InAppBillingService.BIND in the package
 * com.android.vending): the interface and the in-process part of what its AIDL file compiles to.
 *
 * Every returned Bundle carries "RESPONSE_CODE" (0 = OK, 1 = user canceled, 2 = service
 * unavailable, 3 = billing unavailable, 4 = item unavailable, 5 = developer error, 6 = error,
 * 7 = item already owned, 8 = item not owned).
 * getSkuDetails takes "ITEM_ID_LIST" and answers "DETAILS_LIST" (JSON strings).
 * getBuyIntent answers "BUY_INTENT" (a PendingIntent); the flow returns "RESPONSE_CODE",
 * "INAPP_PURCHASE_DATA" and "INAPP_DATA_SIGNATURE" to onActivityResult.
 * getPurchases answers "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST",
 * "INAPP_DATA_SIGNATURE_LIST" and "INAPP_CONTINUATION_TOKEN".
 */
public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Only the stand-in's binder, which lives in this process, is ever bound.
            return (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
