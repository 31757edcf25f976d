/*
 * Wraps Google Play's in-app billing AIDL service for one activity. Bind starts the connection,
 * and a one-shot latch opens on the first of three events: the connect callback, a failed bind, or
 * unBind. The query methods return cold Rx sources that block on that latch on an io thread, then
 * call the service and turn any non-OK response into an IllegalStateException. Purchase data comes
 * back as JSON strings that Gson turns into InAppProduct and RecepientModel. Call Bind before the
 * query sources are subscribed, and call unBind when the activity goes away.
 */
package pro.i_it.trim.local.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import pro.i_it.trim.local.payment.model.InAppProduct;
import pro.i_it.trim.remote.retrofit.model.RecepientModel;

/**
 * Talks to Google Play's in-app billing service (API version 3). The service is bound
 * asynchronously in Bind; the product and purchase queries wait for the connection on an io
 * thread, while purchaseProduct, which must run at once, reports false until it is connected.
 */
public class PaymentManager {

    private static final int API_VERSION = 3;
    private static final int REQUEST_CODE_BUY = 1234;
    private static final int RESULT_OK = 0;

    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String STORE_PACKAGE = "com.android.vending";
    /**
     * readMyPurchases walks these types in this order, so in-app receipts come before subscription
     * receipts.
     */
    private static final String[] PURCHASE_TYPES = {"inapp", "subs"};

    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String ITEM_ID_LIST = "ITEM_ID_LIST";
    private static final String DETAILS_LIST = "DETAILS_LIST";
    private static final String BUY_INTENT = "BUY_INTENT";
    private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    /**
     * The latch opens once and stays open, so after the first connection, bind failure or unBind,
     * awaitService returns at once and only checks whether service is set.
     */
    private final CountDownLatch connected = new CountDownLatch(1);
    private final Gson gson = new Gson();

    private Activity activity;
    private String packageName;
    private boolean bound;
    /**
     * The connection callbacks write this on the main thread and io threads read it, so it is
     * volatile and each reader copies it to a local once.
     */
    private volatile IInAppBillingService service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IInAppBillingService.Stub.asInterface(binder);
            connected.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The latch stays open after a disconnect, so later queries fail fast in awaitService
            // instead of waiting for a reconnect.
            service = null;
        }
    };

    public void Bind(Activity activity) {
        this.activity = activity;
        this.packageName = activity.getPackageName();
        Intent intent = new Intent(BIND_ACTION);
        intent.setPackage(STORE_PACKAGE);
        // The bind is aimed only at the store's package.
        bound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // When the bind fails, the latch is opened here so that pending and later queries throw
        // "not available" instead of waiting forever.
        if (!bound) {
            connected.countDown();
        }
    }

    public void unBind() {
        if (bound) {
            activity.unbindService(connection);
            bound = false;
        }
        service = null;
        activity = null;
        // Opens the latch so any query still waiting wakes up, finds service null and fails.
        connected.countDown();
    }

    /**
     * Details of the given products of one type ("inapp" or "subs").
     */
    public Observable<List<InAppProduct>> getInAppPurchases(String type, String... skus) {
        return Observable.fromCallable(() -> {
            Bundle query = new Bundle();
            // The service reads the ids from an ArrayList in the Bundle, so the varargs are copied
            // into one.
            query.putStringArrayList(ITEM_ID_LIST, new ArrayList<>(Arrays.asList(skus)));
            Bundle details = checkResponse(awaitService().getSkuDetails(API_VERSION, packageName, type, query));

            List<InAppProduct> products = new ArrayList<>();
            ArrayList<String> detailsList = details.getStringArrayList(DETAILS_LIST);
            // A response without a details list gives an empty product list, not an error.
            if (detailsList != null) {
                for (String json : detailsList) {
                    products.add(gson.fromJson(json, InAppProduct.class));
                }
            }
            return products;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Receipts of everything the user owns, in-app products and subscriptions alike.
     */
    public Observable<List<RecepientModel>> readMyPurchases() {
        return Observable.fromCallable(() -> {
            IInAppBillingService billingService = awaitService();
            List<RecepientModel> receipts = new ArrayList<>();
            for (String type : PURCHASE_TYPES) {
                // A type the store does not support for this package is skipped silently rather
                // than failing the whole read.
                if (billingService.isBillingSupported(API_VERSION, packageName, type) != RESULT_OK) {
                    continue;
                }
                // A null token asks for the first page, and each response may carry a token for
                // the next page; the loop ends when the token is null or empty.
                String continuationToken = null;
                do {
                    Bundle purchases = checkResponse(billingService.getPurchases(API_VERSION, packageName, type, continuationToken));
                    ArrayList<String> dataList = purchases.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
                    ArrayList<String> signatureList = purchases.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
                    if (dataList != null) {
                        for (int i = 0; i < dataList.size(); i++) {
                            // Data and signatures are matched by index, and a missing or shorter
                            // signature list gives null signatures instead of an index error.
                            receipts.add(new RecepientModel(dataList.get(i), signatureList != null && i < signatureList.size() ? signatureList.get(i) : null));
                        }
                    }
                    continuationToken = purchases.getString(INAPP_CONTINUATION_TOKEN);
                } while (!TextUtils.isEmpty(continuationToken));
            }
            return receipts;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Starts the store's purchase flow; its result arrives in the activity's onActivityResult with
     * request code 1234. Returns false when the flow could not be started.
     */
    public boolean purchaseProduct(InAppProduct product) {
        // Reads the volatile field once so the null check and the call use the same instance; the
        // method does not wait, so it returns false before the connection is up.
        IInAppBillingService billingService = service;
        if (billingService == null || activity == null || product == null) {
            return false;
        }
        try {
            // The last argument is an empty developer payload.
            Bundle buyIntent = billingService.getBuyIntent(API_VERSION, packageName, product.getProductId(), product.getType(), "");
            // Here a null bundle or a non-OK code gives false instead of the exception that
            // checkResponse would throw.
            if (buyIntent == null || getResponseCode(buyIntent) != RESULT_OK) {
                return false;
            }
            PendingIntent pendingIntent = buyIntent.getParcelable(BUY_INTENT);
            if (pendingIntent == null) {
                return false;
            }
            // Passes no fill-in extras and zero flags.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE_BUY, new Intent(), 0, 0, 0);
            return true;
        } catch (RemoteException | IntentSender.SendIntentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Consumes an owned in-app product so it can be bought again; true when the store consumed it.
     */
    public Single<Boolean> consumePurchase(String purchaseToken) {
        // Emits false for a non-OK code but fails with an error when the service is unavailable.
        return Single.fromCallable(() ->
                awaitService().consumePurchase(API_VERSION, packageName, purchaseToken) == RESULT_OK
        ).subscribeOn(Schedulers.io());
    }

    private IInAppBillingService awaitService() throws InterruptedException {
        // Blocks the calling io thread until the latch opens, and throws InterruptedException if
        // that thread is interrupted.
        connected.await();
        IInAppBillingService billingService = service;
        if (billingService == null) {
            throw new IllegalStateException("In-app billing service is not available");
        }
        return billingService;
    }

    /**
     * Lets the bundle through only when it is non-null and its response code is OK; otherwise the
     * Rx source errors with the code in the message.
     */
    private static Bundle checkResponse(Bundle bundle) {
        if (bundle == null) {
            throw new IllegalStateException("In-app billing service returned no data");
        }
        int responseCode = getResponseCode(bundle);
        if (responseCode != RESULT_OK) {
            throw new IllegalStateException("In-app billing response code " + responseCode);
        }
        return bundle;
    }

    /**
     * The store may put the code as an int or a long; a missing code means OK.
     */
    private static int getResponseCode(Bundle bundle) {
        // For example, a Long 0L and an Integer 0 both compare equal to RESULT_OK after intValue.
        Object code = bundle.get(RESPONSE_CODE);
        if (code == null) {
            return RESULT_OK;
        }
        return ((Number) code).intValue();
    }
}
