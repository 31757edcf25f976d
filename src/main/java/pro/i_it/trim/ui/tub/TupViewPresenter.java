/*
 * Drives TupFragment's startup: on init it shows progress, requests work categories from the
 * server API, and observes the result on the Android main thread. On success it rewrites each
 * category's icon path into a full URL, builds the role-based pager adapter and hides progress; on
 * failure it hides progress and reports the error. The view must be usable, including its child
 * fragment manager, when the response arrives.
 */
package pro.i_it.trim.ui.tub;

import android.support.v4.app.FragmentPagerAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.ui.tub.interfaces.ITupView;
import pro.i_it.trim.ui.tub.interfaces.ITupViewPresenter;

import ua.raldara.trim.network.api.UserApi;

public class TupViewPresenter implements ITupViewPresenter {
    private ITupView view;


    @Override
    public void init(ITupView view) {
        this.view = view;
        // The request starts as soon as the view is attached, so init should run once per created
        // view.
        initCategory();
    }

    @Override
    public void currentPosition(int position) {
    }


    private void initCategory() {
        view.showProgressDialog(true);
        // observeOn moves the callbacks to the main thread, which the view calls below need.
        ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().getCategory()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        workCategories -> {
                            for (WorkCategory c : workCategories) {
                                // Relative icon paths become absolute, e.g. "/img/a.png" turns
                                // into BASE_URL + "/img/a.png".
                                c.setIco(UserApi.BASE_URL + c.getIco());
                            }
                            // The adapter is built only on success; after an error the pager stays
                            // empty.
                            view.setAdapter(initAdapter());
                            view.showProgressDialog(false);
                        },
                        throwable -> {
                            throwable.printStackTrace();
                            // Progress is hidden before the error is shown, so the dialog never
                            // remains over the error.
                            view.showProgressDialog(false);
                            view.showError(throwable);
                        }
                );
    }


    private FragmentPagerAdapter initAdapter() {
        // The stored role picks the page set; it is read when the response arrives, not when init
        // was called.
        int role = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getRole();
        // The child fragment manager is used because the pages are nested inside TupFragment.
        return new TupPagerAdapter(view.getChildFragmentManager()).setRole(role);
    }
}
