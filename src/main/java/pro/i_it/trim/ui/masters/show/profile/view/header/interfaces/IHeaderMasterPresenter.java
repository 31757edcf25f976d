/*
 * Presenter contract for the profile header: init binds an IHeaderMasterView, then it takes
 * DoerInfo updates, click events and activity results.
 */
package pro.i_it.trim.ui.masters.show.profile.view.header.interfaces;

import android.content.Intent;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

public interface IHeaderMasterPresenter {

    void coverOnClick();

    void updateDoer(DoerInfo doerInfo);

    void messageOnClick();

    void init(IHeaderMasterView view);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
