/*
 * Premium subscription screen that shows a list of info strings, a list of purchase options, the
 * current plan, and a count of impressions left. It binds its views, sets up both lists, and then
 * creates its presenter and passes itself in. The presenter sends data back through the
 * ISubscribePremiumView methods and supplies the buy click listener. onDestroy and
 * onActivityResult are passed on to the presenter.
 */
package pro.i_it.trim.ui.subscribe.premium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.subscribe.premium.interfaces.ISubscribePremiumPresenter;
import pro.i_it.trim.ui.subscribe.premium.interfaces.ISubscribePremiumView;
import pro.i_it.trim.ui.subscribe.premium.model.PremiumBuyItem;

public class SubscribePremiumActivity extends BaseActivity implements ISubscribePremiumView {

    private PremiumInfoAdapter infoAdapter;
    private SubscribeBuyAdapter buyAdapter;

    @Bind(R.id.view_subscribe_premium_status)
    protected TextView statsView;
    @Bind(R.id.view_subscribe_premium_info_recycle)
    protected RecyclerView infoRecycleView;
    @Bind(R.id.view_subscribe_premium_buy_recycle)
    protected RecyclerView buyRecycleView;
    @Bind(R.id.view_subscribe_premium_left)
    protected TextView leftView;

    private ISubscribePremiumPresenter presenter;

    /**
     * Starts the screen with a plain explicit intent that carries no extras.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context, SubscribePremiumActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_subscribe_premium);
        ButterKnife.bind(this);

        // initView runs before the presenter is created, so any view method called during init
        // finds the adapters already set; updateBuyItems and setOnItemClickListener both use
        // buyAdapter.
        initView();

        presenter = new SubscribePremiumPresenter();
        presenter.init(this);
    }

    private void initView() {
        infoAdapter = new PremiumInfoAdapter();
        // Vertical scrolling is turned off for both lists, so neither list scrolls on its own.
        infoRecycleView.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        infoRecycleView.setAdapter(infoAdapter);

        buyAdapter = new SubscribeBuyAdapter();
        buyRecycleView.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        buyRecycleView.setAdapter(buyAdapter);
    }

    @Override
    public void updateInfoPremium(List<String> infoList) {
        infoAdapter.setItems(infoList);
    }

    @Override
    public void updateBuyItems(List<PremiumBuyItem> infoList) {
        buyAdapter.setItems(infoList);
    }

    @Override
    public void setIsPremium(boolean isPremium) {
        statsView.setText(isPremium ? R.string.premium : R.string.basic);
    }

    @Override
    public void setPremiumLeft(Long premiumLeft) {
        // Only a positive count shows the label. Null, 0 or a negative value hide it with GONE, so
        // it takes up no space. For example, 5 shows the xx_impressions_left text filled in with
        // 5.
        if (premiumLeft != null && premiumLeft.compareTo(0L) > 0) {
            leftView.setVisibility(View.VISIBLE);
            leftView.setText(getResources().getString(R.string.xx_impressions_left, premiumLeft));
        } else {
            leftView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is assigned in onCreate, so this call and the one in onActivityResult depend
        // on onCreate having run.
        presenter.onDestroy();
    }

    @Override
    public void setOnItemClickListener(IOnItemClickListener<PremiumBuyItem> onItemClickListener) {
        buyAdapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * The annotation makes the back view in the layout do the same thing as the system back key.
     */
    @Override
    @OnClick(R.id.view_subscribe_premium_back)
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);

    }
}
