/*
 * Presenter contract for the premium screen: init receives the view, and activity results and
 * teardown are forwarded to it.
 */
package pro.i_it.trim.ui.subscribe.premium.interfaces;

import android.content.Intent;

public interface ISubscribePremiumPresenter {
    void init(ISubscribePremiumView view);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
