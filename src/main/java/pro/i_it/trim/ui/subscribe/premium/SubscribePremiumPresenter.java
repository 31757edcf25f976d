/*
 * Runs the premium purchase screen: it fills the view with benefit texts, the two ad-show products
 * for sale and the user's premium status from the server. It also starts in-app purchases and
 * handles their results. A finished purchase is reported to the server and then consumed through
 * PaymentManager, after which the user data is fetched again so the premium state shown stays
 * current. The same server-then-consume path also runs for owned purchases found at start-up. The
 * view and the PaymentManager created in init are shared by every callback, so init must run
 * before any other method.
 */
package pro.i_it.trim.ui.subscribe.premium;

import android.content.Intent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.payment.PaymentManager;
import pro.i_it.trim.local.payment.model.InAppProduct;
import pro.i_it.trim.remote.retrofit.model.PurchaseModel;
import pro.i_it.trim.remote.retrofit.model.RecepientModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.subscribe.premium.interfaces.ISubscribePremiumPresenter;
import pro.i_it.trim.ui.subscribe.premium.interfaces.ISubscribePremiumView;
import pro.i_it.trim.ui.subscribe.premium.model.PremiumBuyItem;

public class SubscribePremiumPresenter implements ISubscribePremiumPresenter{

    private final static String TAG = SubscribePremiumPresenter.class.getSimpleName();

    private ISubscribePremiumView view;
    private DoerInfo doerInfo;
    private PaymentManager paymentManager;

    @Override
    public void init(ISubscribePremiumView view) {

        this.view = view;
        initDoerInfo();
        initStatusInfo();
        // The PaymentManager is created and bound here, so test() must come after this call or it
        // would dereference a null manager.
        intiBuyItems();

        test();
    }

    private void test(){
        // Lists owned purchases and keeps only the two ad-show product ids. Each match is reported
        // to the server, and the user data is reloaded once per match. That reload does not wait
        // for the server call, which is subscribed on its own.
        paymentManager
                .readMyPurchases()
                .flatMap(recepientModels -> io.reactivex.Observable.fromIterable(recepientModels))
                .filter(recepientModel -> "1000_ads_show".equals(recepientModel.getData().getProductId())
                || "10000_ads_show".equals(recepientModel.getData().getProductId()))
                .doOnNext(recepientModel -> {
                    sendToServerPayment(recepientModel);
                })
                .subscribe(inAppProducts -> initDoerInfo(), throwable -> throwable.printStackTrace());
    }

    /**
     * The purchase token is consumed only after the server call completes; on a server error the
     * purchase stays unconsumed and the error is printed.
     */
    final void sendToServerPayment(RecepientModel paymentResult){
        ModuleManager
                .getDefaultModuleManager()
                .getRemoteManagers()
                .getServerApi()
                .purchase(new PurchaseModel(paymentResult))
                .subscribe(() -> {
                    usedItem(paymentResult);
                }, throwable -> throwable.printStackTrace());
    }

    /**
     * Consumption errors are only printed; a successful result is ignored.
     */
    private void usedItem(RecepientModel paymentResult) throws Exception {
        paymentManager
                .consumePurchase(paymentResult.getData().getPurchaseToken())
                .subscribe((aBoolean, throwable) -> {
                    if(throwable != null)
                        throwable.printStackTrace();
                });
    }

    @Override
    public void onDestroy() {
        // Assumes init already ran, since the manager only exists after intiBuyItems.
        paymentManager.unBind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 1234 are handled. Missing data or any non-zero code is
        // ignored.
        if (requestCode == 1234){
            if (data != null){
                // The default of -1 keeps a missing extra from counting as success.
                int responseCode = data.getIntExtra("RESPONSE_CODE",-1);
                // billing response code 0 means the purchase succeeded
                if (responseCode == 0){
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                    readPurchase(purchaseData,dataSignature);
                }
            }
        }
    }

    /**
     * Rebuilds the purchase from the raw purchase JSON and its signature, then reports it to the
     * server.
     */
    private void readPurchase(String purchaseData, String dataSignature) {
        final RecepientModel recepientModel = new RecepientModel(purchaseData, dataSignature);
        ModuleManager
                .getDefaultModuleManager()
                .getRemoteManagers()
                .getServerApi()
                .purchase(new PurchaseModel(recepientModel))
                .doOnComplete(() -> {
                    // doOnComplete runs before the subscribe callback, so consumption is started
                    // before the user data is reloaded. It is skipped if the server call fails.
                    paymentManager
                            .consumePurchase(recepientModel.getData().getPurchaseToken())
                            .subscribe((aBoolean, throwable) -> {
                                if(throwable != null)
                                    throwable.printStackTrace();
                            });
                })
                .subscribe(() -> initDoerInfo(),
                        throwable -> throwable.printStackTrace());
    }

    /**
     * get user data and populate view
     */
    final void initDoerInfo(){
        // The network call runs on the IO scheduler and the view is updated on the main thread.
        // View fields change only when both the user and its DoerInfo are present.
        ModuleManager
                .getDefaultModuleManager()
                .getRemoteManagers()
                .getServerApi()
                .selfUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( (user1, throwable) -> {
                    view.showError(throwable);
                    if(user1 != null && user1.getDoerInfo() != null){
                        doerInfo = user1.getDoerInfo();
                        view.setIsPremium(doerInfo.isPremium());
                        view.setPremiumLeft(doerInfo.getPremiumLeft());
                    }
                });
    }

    /**
     * init payment model and populate view with items for buy
     */
    private void intiBuyItems(){
        paymentManager = new PaymentManager();
        // The listener ignores clicks while the activity is missing or finishing. A false result
        // from purchaseProduct shows the being_processed message instead of starting a purchase.
        paymentManager.Bind(view.getActivity());
        view.setOnItemClickListener((data, position) -> {
            if(view.getActivity() != null && !view.getActivity().isFinishing()){
                if(!paymentManager.purchaseProduct(data.getInAppProduct())){
                    view.showError(view.getContext().getString(R.string.being_processed));
                }
            }
        });

        ArrayList<PremiumBuyItem> infoList = new ArrayList<>();
        paymentManager
                .getInAppPurchases(
                        "inapp",
                        "10000_ads_show",
                        "1000_ads_show"
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(inAppProducts -> {
                    // Products with any other id are skipped. For example, a "1000_ads_show"
                    // product with price P becomes an item whose text is show_ads formatted with
                    // 1000 and P's string form.
                    for (InAppProduct data : inAppProducts) {
                        switch (data.getProductId()){
                            case "1000_ads_show":{
                                infoList.add(new PremiumBuyItem(data, String.format(view.getContext().getString(R.string.show_ads), 1000, ""+data.getPrice())));
                                break;
                            }
                            case "10000_ads_show":{
                                infoList.add(new PremiumBuyItem(data, String.format(view.getContext().getString(R.string.show_ads), 10000, ""+data.getPrice())));
                                break;
                            }
                        }
                    }
                    // The view gets the list once, after all returned products are processed; an
                    // empty response yields an empty list.
                    view.updateBuyItems(infoList);
                }, throwable -> {
                    view.showError(throwable);
                });
    }

    /**
     * populate view with premium benefits info
     */
    private void initStatusInfo() {
        // The three benefit strings are fixed and shown in this order.
        ArrayList<String> infoList = new ArrayList();
        infoList.add(view.getContext().getString(R.string.placing_your_profile_on_top));
        infoList.add(view.getContext().getString(R.string.stand_out_from_competitors));
        infoList.add(view.getContext().getString(R.string.make_it_easy_for_clients_to_find_you));

        view.updateInfoPremium(infoList);
    }
}
