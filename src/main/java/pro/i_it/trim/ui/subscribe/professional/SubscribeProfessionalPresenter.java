/*
 * Presents the professional subscription screen: on init it loads the user's professional status
 * from the server, fills a fixed list of benefits and sets up a single buy item from the store.
 * The buy item is one lazily created PremiumBuyItem shared by every flow, and each change to it is
 * pushed to the view through updateUiItem. A purchase, whether returned from the store's activity
 * result or found among already owned purchases, goes to the server by sendToServerPayment, which
 * then reloads the status. init must run before onDestroy, because only init creates the
 * PaymentManager.
 */
package pro.i_it.trim.ui.subscribe.professional;

import android.content.Intent;
import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.payment.PaymentManager;
import pro.i_it.trim.local.payment.model.InAppProduct;
import pro.i_it.trim.local.utils.model.PareModel;
import pro.i_it.trim.remote.retrofit.model.PurchaseModel;
import pro.i_it.trim.remote.retrofit.model.RecepientModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.subscribe.premium.SubscribePremiumPresenter;
import pro.i_it.trim.ui.subscribe.premium.model.PremiumBuyItem;
import pro.i_it.trim.ui.subscribe.professional.interfaces.ISubscribeProfessionalPresenter;
import pro.i_it.trim.ui.subscribe.professional.interfaces.ISubscribeProfessionalView;

import ua.raldara.trim.network.response.user.User;

public class SubscribeProfessionalPresenter implements ISubscribeProfessionalPresenter {

    private static final String TAG = SubscribePremiumPresenter.class.getSimpleName();

    private ISubscribeProfessionalView view;
    private PaymentManager paymentManager;
    private DoerInfo doerInfo;
    private PremiumBuyItem premiumBuyItem;

    @Override
    public void init(ISubscribeProfessionalView view) {
        // The view is stored first because each following step reads its context or calls it.
        this.view = view;
        initDoerInfo();
        initStatusInfo();
        intiBuyItems();

    }

    /**
     * The server call runs on an io thread and its answer is handled on the main thread, so the
     * shared item and the view are only touched there.
     */
    final void initDoerInfo() {
        ModuleManager.getDefaultModuleManager().getRemoteManagers()
                .getServerApi().selfUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((o, o2) -> {
                    final User user = (User) o;
                    Throwable throwable = (Throwable) o2;
                    view.showError(throwable);
                    // The item's purchased flag mirrors isProfessional only when the server
                    // returned a user with doer info; otherwise the item stays as it was.
                    if (user != null && user.getDoerInfo() != null) {
                        doerInfo = user.getDoerInfo();
                        getProfessionByItem().setPurchased(doerInfo.isProfessional());
                        updateUiItem();
                        view.setIsProfessional(doerInfo.isProfessional());
                    }
                });
    }

    /**
     * Sends a list with at most one entry: the item is shown only after the store product and its
     * price text have both been set, so until then the view gets an empty list.
     */
    private void updateUiItem() {
        ArrayList<PremiumBuyItem> infoList = new ArrayList<>();
        if (getProfessionByItem().getInAppProduct() != null && getProfessionByItem().getDescription() != null)
            infoList.add(getProfessionByItem());
        view.updateBuyItems(infoList);
    }

    private void intiBuyItems() {
        paymentManager = new PaymentManager();
        paymentManager.Bind(view.getActivity());
        // A click has three outcomes: no product loaded yet gives a "being processed" error, an
        // item not marked restorable starts a store purchase, and a restorable one re-sends the
        // owned purchase to the server.
        view.setOnItemClickListener((o, position) -> {
            PremiumBuyItem data = (PremiumBuyItem) o;
            if (data.getInAppProduct() == null) {
                view.showError(view.getContext().getString(R.string.being_processed));
                return;
            }
            if (!data.isCanRestore()) {
                boolean onAccess = paymentManager.purchaseProduct(data.getInAppProduct());
                if (!onAccess) {
                    view.showError(view.getContext().getResources().getString(R.string.purchase_temporarily));
                    return;
                }
            } else {
                // The progress dialog shown here is hidden by doOnTerminate in
                // sendToServerPayment, after the server call ends.
                view.showProgressDialog(true);
                paymentManager.readMyPurchases()
                        .flatMap(Observable::fromIterable)
                        .filter(r -> "professional_status".equals(r.getData().getProductId()))
                        .doOnNext(this::sendToServerPayment)
                        .subscribe(r -> {
                        }, throwable -> {
                            throwable.printStackTrace();
                        });
            }

        });

        // For each subscription product found, the item gets the product and a monthly price text,
        // then the user's own purchases are matched by the same id; every match emits a pair.
        Observable<PareModel<RecepientModel, InAppProduct>> paireObservable = paymentManager
                .getInAppPurchases("subs", "professional_status")
                .flatMap(Observable::fromIterable)
                .doOnNext(o -> {
                    final InAppProduct inAppProduct = (InAppProduct) o;
                    getProfessionByItem().setInAppProduct(inAppProduct);
                    getProfessionByItem().setDescription(String.format(view.getContext().getString(R.string.subscription_XXX_per_month), inAppProduct.getPrice()));
                })
                .flatMap(o -> {
                    final InAppProduct inAppProduct = (InAppProduct) o;
                    return paymentManager.readMyPurchases()
                            .flatMap(Observable::fromIterable)
                            .filter(r -> "professional_status".equals(r.getData().getProductId()))
                            .map(r ->
                                    new PareModel<>(r, inAppProduct));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        paireObservable
                .subscribe(o -> {
                            PareModel<RecepientModel, InAppProduct> inAppProducts = (PareModel<RecepientModel, InAppProduct>) o;
                            // A pair means the user already owns the subscription, so a later
                            // click re-sends it rather than buying again.
                            getProfessionByItem().setCanRestore(true);
                            updateUiItem();

                        }, throwable -> {
                            view.showError((Throwable) throwable);
                        },
                        // With nothing owned no pair arrives, so the loaded product is shown here.
                        this::updateUiItem
                );


        // Runs before the asynchronous load finishes, so the view first receives whatever the item
        // holds at this point.
        updateUiItem();

    }

    /**
     * Used both for a new store purchase and for an owned one being sent again. On success the
     * status is reloaded, which updates the item's purchased flag.
     */
    final void sendToServerPayment(RecepientModel paymentResult) {
        ModuleManager.getDefaultModuleManager().getRemoteManagers()
                .getServerApi().purchase(new PurchaseModel(paymentResult))
                .doOnTerminate(() -> view.showProgressDialog(false))
                .subscribe(() -> {
                    initDoerInfo();
                }, (throwable) -> {
                    view.showError(throwable);
                    throwable.printStackTrace();
                });

    }

    @NonNull
    private PremiumBuyItem getProfessionByItem() {
        if (premiumBuyItem == null)
            premiumBuyItem = new PremiumBuyItem();
        return premiumBuyItem;
    }

    private void initStatusInfo() {
        // A fixed list of five benefit strings, shown whatever the purchase state is.
        ArrayList<String> infoList = new ArrayList<>();
        infoList.add(view.getContext().getString(R.string.upload_up_to_photos_to_gallery));
        infoList.add(view.getContext().getString(R.string.add_photo_on_the_cover_of_your_profile));
        infoList.add(view.getContext().getString(R.string.place_great_feedback_at_the_top));
        infoList.add(view.getContext().getString(R.string.respond_to_client_feedback));
        infoList.add(view.getContext().getString(R.string.active_links_to_your_social_networks));


        view.updateInfoPremium(infoList);
    }


    @Override
    public void onDestroy() {
        // Releases the store connection bound in intiBuyItems.
        paymentManager.unBind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code of the in-app purchase flow; a store closed without an answer gives no data
        if (requestCode == 1234 && data != null) {
            // The default of -1 means a missing code is never taken as success; 0 is the store's
            // OK response, and only then are the purchase data and signature forwarded.
            int responseCode = data.getIntExtra("RESPONSE_CODE", -1);

            if (responseCode == 0) {
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                sendToServerPayment(new RecepientModel(purchaseData, dataSignature));
            }
        }
    }
}
