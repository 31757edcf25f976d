/*
 * Shows the user's subscription status: avatar, name, id, and whether premium and professional
 * profiles are active. It opens the matching subscription screen on tap. getInstance stores a
 * DoerInfo in the arguments. onCreateView inflates and binds the layout, then creates a
 * SubscribeMainPresenter whose init reads that DoerInfo back through getDoerInfo and fills the
 * view. onStart asks the presenter to refresh from the server, and the presenter calls back into
 * the setters below.
 */
package pro.i_it.trim.ui.subscribe.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.interfaces.IShowDrawer;
import pro.i_it.trim.ui.subscribe.main.interfaces.ISubscribeMainPresenter;
import pro.i_it.trim.ui.subscribe.main.interfaces.ISubscribeMainView;

import ua.raldara.view.text.TrimSansTextView;

public class SubscribeMainFragment extends BaseFragment implements ISubscribeMainView {

    /**
     * Bundle key that getInstance writes and getDoerInfo reads; both must use this same constant.
     */
    private static final String DOER_INFO = "";

    @Bind(R.id.view_subscribe_main_avatar)
    protected SimpleDraweeView avatar;
    @Bind(R.id.view_subscribe_main_name)
    protected TrimSansTextView userName;
    @Bind(R.id.view_subscribe_main_id)
    protected TextView userId;
    @Bind(R.id.view_subscribe_main_premium)
    protected TextView premium;
    @Bind(R.id.view_subscribe_main_professional)
    protected TextView professional;
    @Bind(R.id.view_subscribe_main_premium_ico)
    protected ImageView premiumIco;
    @Bind(R.id.view_subscribe_main_professional_ico)
    protected ImageView professionalIco;

    private ISubscribeMainPresenter presenter;

    /**
     * Use this factory rather than the constructor so the arguments bundle exists. A null doerInfo
     * makes getDoerInfo return null, and the presenter then draws nothing.
     */
    public static SubscribeMainFragment getInstance(DoerInfo doerInfo) {
        SubscribeMainFragment subscribeMainFragment = new SubscribeMainFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(DOER_INFO, doerInfo);
        subscribeMainFragment.setArguments(bundle);
        return subscribeMainFragment;
    }

    @Override
    public DoerInfo getDoerInfo() {
        // getArguments is null when the fragment was created without getInstance, which makes this
        // throw NullPointerException.
        return getArguments().getParcelable(DOER_INFO);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_subscribe_main, container, false);
        // Binding must come before presenter.init, because init calls the setters on these views
        // straight away.
        ButterKnife.bind(this, view);
        presenter = new SubscribeMainPresenter();
        presenter.init(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is created in onCreateView, which runs before onStart, so it is set by the
        // time this call is made.
        presenter.onStart();
    }

    @OnClick(R.id.view_subscribe_main_drawer)
    public void drawerOnClick() {
        // The drawer opens only when the host activity implements IShowDrawer; otherwise the tap
        // is ignored.
        if (getActivity() instanceof IShowDrawer) {
            ((IShowDrawer) getActivity()).setShowDrawer();
        }
    }

    @OnClick(R.id.view_subscribe_main_professional_layout)
    public void professionalOnClick() {
        presenter.professionalOnClick();
    }

    @OnClick(R.id.view_subscribe_main_premium_layout)
    public void premiumOnClick() {
        presenter.premiumOnClick();
    }

    @Override
    public void setUserName(String name) {
        userName.setText(name);
    }

    @Override
    public void setUserId(String id) {
        userId.setText(id);
    }

    @Override
    public void setAvatar(String string) {
        avatar.setImageURI(string);
    }

    @Override
    public void setIsPremium(boolean isPremium) {
        // For example, true shows the premium_profile text with the icon visible, and false shows
        // basic with the icon GONE so it takes no space.
        premium.setText(isPremium ? R.string.premium_profile : R.string.basic);
        premiumIco.setVisibility(isPremium ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setIsProfessional(boolean isProfessional) {
        // Same rule as setIsPremium, using the professional label and icon.
        professional.setText(isProfessional ? R.string.professional_profile:R.string.basic);
        professionalIco.setVisibility(isProfessional ? View.VISIBLE : View.GONE);
    }
}
