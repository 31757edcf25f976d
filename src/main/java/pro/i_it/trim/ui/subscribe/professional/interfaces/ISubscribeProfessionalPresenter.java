/*
 * Presenter contract for the professional subscription screen: it is bound to a view, released on
 * destroy, and fed activity results.
 */
package pro.i_it.trim.ui.subscribe.professional.interfaces;

import android.content.Intent;

public interface ISubscribeProfessionalPresenter {
    void init(ISubscribeProfessionalView view);
    void onDestroy();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
