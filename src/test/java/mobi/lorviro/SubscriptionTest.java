/*
 * Checks a master's subscriptions from the drawer page through both offers to the billing service
 * and the server's purchase endpoint, with assertions on what each screen shows and what each side
 * was asked. Before each test the module manager's server API is swapped for a proxy that records
 * every purchase receipt and the error it ends in. Each test binds its own Store or PaidStore to
 * the billing bind intent before opening any offer, so the app reaches that binder. The helpers
 * chain: subscriptions opens the page, offer opens a screen from it, rows waits for its list,
 * buyShown and result act on the store's side.
 */
package mobi.lorviro;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Completable;
import io.reactivex.observers.TestObserver;
import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.payment.PaymentManager;
import pro.i_it.trim.local.payment.model.InAppProduct;
import pro.i_it.trim.local.utils.interfaces.IAnalyticsUtils;
import pro.i_it.trim.remote.interfaces.IRemoteManager;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.remote.retrofit.ApiErrorException;
import pro.i_it.trim.remote.retrofit.model.PurchaseModel;
import pro.i_it.trim.remote.retrofit.model.RecepientModel;
import pro.i_it.trim.ui.subscribe.main.SubscribeMainFragment;
import pro.i_it.trim.ui.subscribe.premium.SubscribePremiumActivity;
import pro.i_it.trim.ui.subscribe.professional.SubscribeProfessionalActivity;

import static mobi.lorviro.Profiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A master's subscriptions: the status page, the two offers, the gallery's way to them, and the store behind them. */
@RunWith(HostRunner.class)
public class SubscriptionTest {

    /**
     * Bind intent for the billing service; storeIs maps it to a binder, and the last test maps it
     * to nothing so the bind fails.
     */
    static final Intent BILLING = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");

    /** The store as the stand-in answers (unpaid), noting the buys and consumptions asked of it. */
    static class Store extends StoreBillingStandIn {
        /**
         * Copy-on-write lists, so the test can read them while billing calls add to them; buys
         * holds each PendingIntent handed out, and buyShown reads the newest.
         */
        final List<PendingIntent> buys = new CopyOnWriteArrayList<>();
        final List<String> consumed = new CopyOnWriteArrayList<>();

        Store() {
            super(Host.app());
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            // The parent's answer must carry a PendingIntent under BUY_INTENT, or a null is
            // recorded and buyShown fails on it.
            Bundle result = super.getBuyIntent(apiVersion, packageName, sku, type, payload);
            buys.add(result.getParcelable("BUY_INTENT"));
            return result;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // The token is noted before delegating, so it is counted even if the parent call
            // fails.
            consumed.add(purchaseToken);
            return super.consumePurchase(apiVersion, packageName, purchaseToken);
        }
    }

    /** Test-side only: a store where the user owns one paid product of each type. */
    static class PaidStore extends Store {
        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle result = super.getPurchases(apiVersion, packageName, type, continuationToken);
            // Type "inapp" owns 1000_ads_show; any other type, such as "subs", owns
            // professional_status.
            String sku = "inapp".equals(type) ? "1000_ads_show" : "professional_status";
            // Replaces the parent's lists with one receipt and a matching signature, e.g. token
            // "token-1000_ads_show" and "signature-1000_ads_show".
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(receipt(sku))));
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList("signature-" + sku)));
            return result;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Answers 0 without calling the parent, so only the recording shows a consume was
            // asked; the paid test expects none.
            consumed.add(purchaseToken);
            return 0;
        }
    }

    /**
     * purchaseState 0 and the token "token-" plus the sku, e.g. "token-professional_status", are
     * what later assertions read back.
     */
    static String receipt(String sku) {
        return "{\"orderId\":\"GPA.1\",\"packageName\":\"mobi.lorviro\",\"productId\":\"" + sku
                + "\",\"purchaseState\":0,\"purchaseToken\":\"token-" + sku + "\"}";
    }

    /** The store's answer to a buy, as it reaches the activity that started it. */
    static Intent bought(String sku) {
        // RESPONSE_CODE 0 with the receipt and signature under the extras the app reads from a
        // finished buy.
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", receipt(sku))
                .putExtra("INAPP_DATA_SIGNATURE", "signature-" + sku);
    }

    /**
     * Registers the binder for BILLING so a bindService with that intent connects to it.
     */
    static void storeIs(IBinder store) {
        shadowOf((Application) Host.app()).setComponentNameAndServiceForBindServiceForIntent(BILLING,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
    }

    /** Receipts the app sent to /api/v3/purchase, and the server's answers to them. */
    final List<PurchaseModel> sent = new CopyOnWriteArrayList<>();
    /**
     * Only errors reach this list, through doOnError, so its size counts refused purchase calls;
     * tests wait on it before reading sent.
     */
    final List<Throwable> answers = new CopyOnWriteArrayList<>();

    @Before
    public void recordPurchases() {
        // The cast and setRemoteManager need the concrete ModuleManager; the original API is kept
        // so every call still reaches the server.
        ModuleManager modules = (ModuleManager) ModuleManager.getDefaultModuleManager();
        IRemoteManager remote = modules.getRemoteManagers();
        IServerApi api = remote.getServerApi();
        IServerApi recording = (IServerApi) Proxy.newProxyInstance(IServerApi.class.getClassLoader(), new Class<?>[]{IServerApi.class},
                (proxy, method, args) -> {
                    Object result;
                    try {
                        // Unwraps reflection's wrapper so callers see the exception the real API
                        // threw.
                        result = method.invoke(api, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // Only purchase is recorded; the error hook rides on the returned Completable
                    // and fires when the app subscribes, and the error still reaches the app.
                    if (method.getName().equals("purchase")) {
                        sent.add((PurchaseModel) args[0]);
                        return ((Completable) result).doOnError(answers::add);
                    }
                    return result;
                });
        // Analytics is delegated unchanged; only the server API is replaced.
        modules.setRemoteManager(new IRemoteManager() {
            @Override
            public IServerApi getServerApi() {
                return recording;
            }

            @Override
            public IAnalyticsUtils<Bundle> getAnalytics() {
                return remote.getAnalytics();
            }
        });
    }

    @After
    public void idle() {
        // Runs work still queued on the main looper after each test, so nothing posted by one test
        // is left pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A master's subscriptions page, opened from the drawer. */
    static SubscribeMainFragment subscriptions(Account master) throws Exception {
        // The cast fails the test if the drawer entry opens any other fragment.
        return (SubscribeMainFragment) drawer(signedInMain(master, 1), R.string.my_subscriptions);
    }

    static <T extends Activity> T offer(SubscribeMainFragment page, int layout, Class<T> screen) throws Exception {
        tap(page.getView().findViewById(layout));
        // Starts the activity the tap asked for, as the device would.
        return Host.<T>start(started(screen)).get();
    }

    /** The rows of a buy list once they are laid out. */
    static List<View> rows(Activity screen, int list, int count) throws Exception {
        RecyclerView rows = (RecyclerView) screen.findViewById(list);
        return Host.await(() -> {
            // Null marks the list as not ready: both the adapter's count and the laid-out children
            // must equal count.
            if (rows.getAdapter().getItemCount() != count || rows.getChildCount() != count) return null;
            List<View> views = new ArrayList<>();
            for (int i = 0; i < count; i++) views.add(rows.getChildAt(i));
            return views;
        });
    }

    static String buttonOf(View row) {
        // Both offers use the same buy button id in their cells.
        return ((TextView) row.findViewById(R.id.cell_buy_premium_buy)).getText().toString();
    }

    /** The buy the app asked the store to show: its request code and the product it names. */
    static void buyShown(Activity screen, Store store, String sku, String type) {
        ShadowActivity.IntentSenderRequest request = shadowOf(screen).getLastIntentSenderRequest();
        // The request code the app starts the buy with; result replays answers with the same code.
        assertEquals(1234, request.requestCode);
        PendingIntent buy = store.buys.get(store.buys.size() - 1);
        // The sender shown must be the newest one the store handed out, and its saved intent names
        // the product and type.
        assertEquals(buy.getIntentSender(), request.intentSender);
        Intent shown = shadowOf(buy).getSavedIntent();
        assertEquals(sku, shown.getStringExtra("sku"));
        assertEquals(type, shown.getStringExtra("type"));
    }

    static void result(Activity screen, int resultCode, Intent data) {
        // Delivers the store's answer to the screen as a finished activity result, then idles so
        // the app's handling runs before the asserts.
        shadowOf(screen).internalCallDispatchActivityResult(null, 1234, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the subscriptions page

    @Test
    public void subscriptionsPageShowsTheMastersStatusAndLeadsToBothOffers() throws Exception {
        Account master = master("Ivan", 50.45);
        FragmentActivity main = signedInMain(master, 1);
        // The name is changed on the server after sign-in, so reading it on the page shows the
        // page fetched it.
        http(master, "PUT", "/api/v3/doerInfo/rest/" + master.id, "{\"name\":\"Ivan Petrenko\"}");
        assertTrue(drawer(main, R.string.my_subscriptions) instanceof SubscribeMainFragment);
        Host.await(() -> "Ivan Petrenko".equals(text(main, R.id.view_subscribe_main_name)));
        assertEquals(String.valueOf(master.id), text(main, R.id.view_subscribe_main_id));
        assertEquals(main.getString(R.string.basic), text(main, R.id.view_subscribe_main_premium));
        assertEquals(main.getString(R.string.basic), text(main, R.id.view_subscribe_main_professional));
        // A basic status on both lines and a hidden premium icon go together.
        assertEquals(View.GONE, main.findViewById(R.id.view_subscribe_main_premium_ico).getVisibility());

        click(main, R.id.view_subscribe_main_premium_layout);
        assertNotNull(started(SubscribePremiumActivity.class));
        click(main, R.id.view_subscribe_main_professional_layout);
        assertNotNull(started(SubscribeProfessionalActivity.class));

        // offline: the server's status cannot be had, the page says so and shows what the app kept
        setOnline(false);
        try {
            drawer(main, R.string.settings);
            drawer(main, R.string.my_subscriptions);
            dialogWith(main.getString(R.string.no_internet_connection));
            assertEquals("Ivan", text(main, R.id.view_subscribe_main_name));
        } finally {
            // Online is restored in finally so a failed assert does not leave later tests offline.
            setOnline(true);
        }
    }

    // ---- premium (ad impressions)

    @Test
    public void premiumListsThePackagesWithPricesAndSendsTheBuyToTheStore() throws Exception {
        Store store = new Store();
        storeIs(store);
        SubscribePremiumActivity premium = offer(subscriptions(master("Ivan", 50.45)),
                R.id.view_subscribe_main_premium_layout, SubscribePremiumActivity.class);
        // Two packages, 10000 impressions first, then 1000, each at the price StoreBillingStandIn
        // answers with.
        List<View> rows = rows(premium, R.id.view_subscribe_premium_buy_recycle, 2);
        assertTrue(Host.visibleTexts(rows.get(0)).contains("10000 impressions for " + StoreBillingStandIn.PRICE));
        assertTrue(Host.visibleTexts(rows.get(1)).contains("1000 impressions for " + StoreBillingStandIn.PRICE));
        assertEquals(premium.getString(R.string.buy), buttonOf(rows.get(1)));
        Host.await(() -> premium.getString(R.string.basic).equals(text(premium, R.id.view_subscribe_premium_status)));
        // With no impressions bought, the remaining count is hidden.
        assertEquals(View.GONE, premium.findViewById(R.id.view_subscribe_premium_left).getVisibility());

        tap(rows.get(1).findViewById(R.id.cell_buy_premium_buy));
        buyShown(premium, store, "1000_ads_show", "inapp");

        // the buyer cancels in the store: nothing goes to the server
        result(premium, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertTrue(sent.isEmpty());
        assertTrue(store.consumed.isEmpty());
    }

    // ---- professional

    @Test
    public void professionalShowsTheSubscriptionAndSendsTheBuyToTheStore() throws Exception {
        Store store = new Store();
        storeIs(store);
        SubscribeProfessionalActivity professional = offer(subscriptions(master("Ivan", 50.45)),
                R.id.view_subscribe_main_professional_layout, SubscribeProfessionalActivity.class);
        View row = rows(professional, R.id.view_subscribe_professional_buy_recycle, 1).get(0);
        assertTrue(Host.visibleTexts(row).contains(StoreBillingStandIn.PRICE + " per month"));
        assertEquals(professional.getString(R.string.buy), buttonOf(row));
        Host.await(() -> professional.getString(R.string.basic).equals(text(professional, R.id.view_subscribe_professional_status)));

        tap(row.findViewById(R.id.cell_buy_premium_buy));
        buyShown(professional, store, "professional_status", "subs");

        // the store closes without an answer: nothing goes to the server
        result(professional, Activity.RESULT_CANCELED, null);
        assertTrue(sent.isEmpty());
        assertFalse(professional.isFinishing());
    }

    // ---- past the store (test-side paid store): the server refuses every receipt

    @Test
    public void paidReceiptsGoToTheServerWhichRefusesThemAndNothingIsUnlocked() throws Exception {
        PaidStore store = new PaidStore();
        storeIs(store);
        SubscribeMainFragment page = subscriptions(master("Ivan", 50.45));

        // premium: the owned package is sent again on opening, and a completed buy is sent
        SubscribePremiumActivity premium = offer(page, R.id.view_subscribe_main_premium_layout, SubscribePremiumActivity.class);
        // Opening premium resends the owned 1000_ads_show receipt; the first refusal marks its
        // round trip as done.
        Host.await(() -> answers.size() == 1);
        assertEquals("token-1000_ads_show", sent.get(0).getReceipt().getData().getPurchaseToken());
        // The bought product, 10000_ads_show, differs from the owned one, so the second receipt is
        // told apart by its product and signature.
        result(premium, Activity.RESULT_OK, bought("10000_ads_show"));
        Host.await(() -> answers.size() == 2);
        RecepientModel receipt = sent.get(1).getReceipt();
        assertEquals("10000_ads_show", receipt.getData().getProductId());
        assertEquals("signature-10000_ads_show", receipt.getSignature());
        for (Throwable answer : answers) {
            // Each refusal is an ApiErrorException with code 422; refused receipts are never
            // consumed.
            assertEquals(422, ((ApiErrorException) answer).getCode());
        }
        assertTrue(store.consumed.isEmpty());
        Host.await(() -> premium.getString(R.string.basic).equals(text(premium, R.id.view_subscribe_premium_status)));

        // professional: the owned subscription is offered for restoring; both ways show the refusal
        SubscribeProfessionalActivity professional = offer(page, R.id.view_subscribe_main_professional_layout, SubscribeProfessionalActivity.class);
        // Waits until the single row's button turns into restore, which shows the owned
        // subscription was read from the store.
        View row = Host.await(() -> {
            List<View> rows = rows(professional, R.id.view_subscribe_professional_buy_recycle, 1);
            return professional.getString(R.string.restore_payment).equals(buttonOf(rows.get(0))) ? rows.get(0) : null;
        });
        // The refusal text the server sends back, shown in a dialog both after restoring and after
        // a buy.
        String refusal = "receipt:The purchase receipt is not accepted: no payment could be confirmed";
        tap(row.findViewById(R.id.cell_buy_premium_buy));
        tap(dialogWith(refusal).findViewById(R.id.img_done));
        assertEquals("professional_status", sent.get(2).getReceipt().getData().getProductId());
        result(professional, Activity.RESULT_OK, bought("professional_status"));
        dialogWith(refusal);
        // Four receipts in all: owned premium, bought premium, restored professional, bought
        // professional.
        assertEquals(4, sent.size());
        Host.await(() -> professional.getString(R.string.basic).equals(text(professional, R.id.view_subscribe_professional_status)));
    }

    // ---- the store connection the offers rest on

    @Test
    public void paymentCallsMadeRightAfterBindWaitForTheConnectionAndAnswerUnpaid() throws Exception {
        Store store = new Store();
        storeIs(store);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentManager payments = new PaymentManager();
        // Every call below is made before the connection is delivered; the observers must wait for
        // it rather than fail.
        payments.Bind(screen);
        TestObserver<List<InAppProduct>> products = payments.getInAppPurchases("subs", "professional_status").test();
        TestObserver<List<RecepientModel>> owned = payments.readMyPurchases().test();
        TestObserver<Boolean> consumed = payments.consumePurchase("token").test();
        // A buy cannot start before the connection exists, so this returns false at once.
        assertFalse(payments.purchaseProduct(new InAppProduct()));

        // Idling delivers the bind callback, releasing the waiting calls.
        shadowOf(Looper.getMainLooper()).idle();
        Host.await(products::isTerminated);
        InAppProduct subscription = products.values().get(0).get(0);
        assertEquals("professional_status", subscription.getProductId());
        assertEquals("subs", subscription.getType());
        assertEquals(StoreBillingStandIn.PRICE, subscription.getPrice());
        Host.await(owned::isTerminated);
        // The unpaid store owns nothing, and consuming a token answers false.
        owned.assertValue(Collections.emptyList());
        Host.await(consumed::isTerminated);
        consumed.assertValue(false);
        // Once connected the same product can be bought, and the buy reaches the store's sender.
        assertTrue(payments.purchaseProduct(subscription));
        buyShown(screen, store, "professional_status", "subs");
        payments.unBind();
        // Unbinding hands exactly one connection back to the system.
        assertEquals(1, shadowOf((Application) Host.app()).getUnboundServiceConnections().size());

        // no store on the device: the calls fail instead of waiting, and no buy is started
        PaymentManager none = new PaymentManager();
        // A null component and binder make this bind fail, as on a device without the store.
        shadowOf((Application) Host.app()).setComponentNameAndServiceForBindServiceForIntent(BILLING, null, null);
        none.Bind(screen);
        shadowOf(Looper.getMainLooper()).idle();
        TestObserver<List<InAppProduct>> failed = none.getInAppPurchases("inapp", "1000_ads_show").test();
        Host.await(failed::isTerminated);
        // With no connection coming, the call errors with IllegalStateException instead of
        // waiting.
        failed.assertError(IllegalStateException.class);
        assertFalse(none.purchaseProduct(subscription));
    }
}
