/*
 * Drives the subscription summary view. init caches the view and its DoerInfo and draws it at
 * once. onStart requests a fresh user from the server and redraws when a DoerInfo comes back. The
 * click handlers open the premium or professional subscription screen. init must run before every
 * other method, since each one dereferences view.
 */
package pro.i_it.trim.ui.subscribe.main;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.subscribe.main.interfaces.ISubscribeMainPresenter;
import pro.i_it.trim.ui.subscribe.main.interfaces.ISubscribeMainView;
import pro.i_it.trim.ui.subscribe.premium.SubscribePremiumActivity;
import pro.i_it.trim.ui.subscribe.professional.SubscribeProfessionalActivity;

import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.tools.image.ImageUtils;

public class SubscribeMainPresenter implements ISubscribeMainPresenter {

    private ISubscribeMainView view;
    private DoerInfo doerInfo;

    @Override
    public void init(ISubscribeMainView view) {
        this.view = view;
        doerInfo = view.getDoerInfo();
        updateUser();
    }

    @Override
    public void professionalOnClick() {
        SubscribeProfessionalActivity.start(view.getContext());
    }

    @Override
    public void premiumOnClick() {
        SubscribePremiumActivity.start(view.getContext());
    }

    @Override
    public void onStart() {
        // selfUpdate runs on the io scheduler and its result is delivered on the main thread,
        // because the callback updates views.
        ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().
                selfUpdate().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe((User user, Throwable throwable) -> {
                    view.showError(throwable);
                    // The cached doerInfo is replaced only when the response carries one;
                    // otherwise the earlier data stays on screen.
                    if (user != null && user.getDoerInfo() != null) {
                            doerInfo = user.getDoerInfo();
                            updateUser();
                        }
                    }
                );
    }

    private void updateUser() {
        // With no DoerInfo nothing is drawn, and the view keeps its layout defaults.
        if (doerInfo != null) {
            view.setAvatar(ImageUtils.buildAbsolutePhotoUrl(doerInfo.getPhoto()));
            view.setIsPremium(doerInfo.isPremium());
            view.setIsProfessional(doerInfo.isProfessional());
            // The concatenation turns the id into text, so an id of 42 is shown as "42".
            view.setUserId("" + doerInfo.getUserId());
            view.setUserName(doerInfo.getName());
        }
    }
}
