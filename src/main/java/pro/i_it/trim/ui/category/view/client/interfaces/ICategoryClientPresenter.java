package pro.i_it.trim.ui.category.view.client.interfaces;

import android.content.Intent;

import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

/**
 * Presenter for the client category screen. init hands it the view, and the other methods pass
 * lifecycle, result and click events on to it.
 */
public interface ICategoryClientPresenter {
    void init(ICategoryClientView categoryView);

    void categoryOnClick(WorkCategory item);

    void onResume();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void autoLocationOnClick();

    void searchOnClick();

    void topDoerOnClick(DoerInfo model);

    void lastDoerOnClick(DoerInfo model);
}
