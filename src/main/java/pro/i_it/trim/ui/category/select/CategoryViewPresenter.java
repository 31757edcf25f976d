/*
 * Once init is called, loads categories for the picker from the server API, replaces the local
 * category and subcategory tables with the response, and passes the list with the preselected ids
 * to the view. Results are handled on the main thread while a progress dialog is shown. onDestroy
 * disposes a pending request, and the done action returns the view's current selection.
 */
package pro.i_it.trim.ui.category.select;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.db.interfaces.IDao;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.remote.retrofit.model.category.SubCategory;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.ui.category.select.interfaces.ICategoryView;
import pro.i_it.trim.ui.category.select.interfaces.ICategoryViewPresenter;
import pro.i_it.trim.ui.category.select.model.CategorySelectInitModel;

import ua.raldara.trim.network.api.UserApi;

public class CategoryViewPresenter implements ICategoryViewPresenter {

    private CategorySelectInitModel initModel;
    private final IKeyStoreManager keyStore;
    private ICategoryView view;
    private Disposable request;

    public CategoryViewPresenter() {

        keyStore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
    }

    @Override
    public void init(ICategoryView view) {

        this.view = view;

        // Reads the same init model the activity received, for its preselected ids.
        initModel = view.getActivity().getIntent().getParcelableExtra(CategoryActivity.INIT_MODEL);

        IDao<WorkCategory> dao = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getDBManager().getCategoryDao();
        IDao<SubCategory> subCategoryDao = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getDBManager().getSubCategoryDao();

        view.showProgressDialog(true);

        request = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().getCategory()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((categories, throwable) -> {

                    if (categories != null) {

                        // Both tables are emptied before saving, so only the latest response is
                        // stored; a failed request leaves them untouched.
                        dao.clearAllTableData();
                        subCategoryDao.clearAllTableData();

                        for (WorkCategory c : (ArrayList<WorkCategory>) categories) {

                            // The icon path is prefixed with the API base URL in place, so the
                            // saved rows and the list passed to showCategory both carry the full
                            // address.
                            c.setIco(UserApi.BASE_URL + c.getIco());
                            dao.save(c);
                        }

                        view.showCategory(categories, initModel.getSelectedCategory());
                    }

                    view.showProgressDialog(false);
                    // Reached on success and on failure; on success the throwable is null.
                    view.showError(throwable);
                });
    }

    /**
     * Releases a category request still running when the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        if (request != null) {
            request.dispose();
        }
    }

    @Override
    public void backOnClick() {

        // Finishes without setting a result, so a caller that started this screen for a result
        // gets RESULT_CANCELED.
        view.finish();
    }

    @Override
    public void doneOnClick() {

        view.result(view.getSelected());
    }
}
