/*
 * Screen that shows the user's professional status and two non-scrolling lists, one of info lines
 * and one of buyable items. onCreate inflates the layout, binds the views and builds the adapters,
 * and only then creates the presenter. The presenter fills the screen through the
 * ISubscribeProfessionalView methods and supplies the click listener for buy items. Activity
 * results and destruction are passed on to the presenter so it can react to them.
 */
package pro.i_it.trim.ui.subscribe.professional;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.subscribe.premium.PremiumInfoAdapter;
import pro.i_it.trim.ui.subscribe.premium.SubscribeBuyAdapter;
import pro.i_it.trim.ui.subscribe.premium.model.PremiumBuyItem;
import pro.i_it.trim.ui.subscribe.professional.interfaces.ISubscribeProfessionalPresenter;
import pro.i_it.trim.ui.subscribe.professional.interfaces.ISubscribeProfessionalView;

public class SubscribeProfessionalActivity extends BaseActivity implements ISubscribeProfessionalView {

    @Bind(R.id.view_subscribe_professional_info_recycle)
    protected RecyclerView infoRecycleView;

    @Bind(R.id.view_subscribe_professional_buy_recycle)
    protected RecyclerView buyRecycleView;

    @Bind(R.id.view_subscribe_professional_status)
    protected TextView statsView;

    private PremiumInfoAdapter infoAdapter;
    private SubscribeBuyAdapter buyAdapter;
    private ISubscribeProfessionalPresenter presenter;

    /**
     * Launches the screen with an explicit intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SubscribeProfessionalActivity.class));
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_subscribe_professional);
        // Binding has to follow setContentView so the ids can resolve, and it has to precede
        // initView, which uses the bound RecyclerViews.
        ButterKnife.bind(this);
        initView();
        // The presenter is created after initView so that any update it pushes during init finds
        // both adapters already attached.
        presenter = new SubscribeProfessionalPresenter();
        presenter.init(this);
    }

    private void initView() {
        infoAdapter = new PremiumInfoAdapter();
        // Both lists turn off their own vertical scrolling, so they never scroll apart from the
        // rest of the screen.
        infoRecycleView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        infoRecycleView.setAdapter(infoAdapter);

        buyAdapter = new SubscribeBuyAdapter();
        buyRecycleView.setLayoutManager(new LinearLayoutManager(this) {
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
    public void setIsProfessional(boolean isProfessional) {
        // A true value shows the professional_profile string and a false value shows the basic
        // string.
        statsView.setText(isProfessional ? R.string.professional_profile : R.string.basic);
    }

    @Override
    public void setOnItemClickListener(IOnItemClickListener<PremiumBuyItem> onItemClickListener) {
        // Passes the presenter's listener to the buy adapter, which already exists from initView,
        // so the presenter may call this during init.
        buyAdapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * The view binder also routes the on-screen back control here, so that control behaves the
     * same as the system back key.
     */
    @Override
    @OnClick(R.id.view_subscribe_professional_back)
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release what it holds once the activity is being destroyed.
        presenter.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities this screen started are handed to the presenter unchanged.
        presenter.onActivityResult(requestCode, resultCode, data);
    }


}
