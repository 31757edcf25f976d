/*
 * Hosts the category picker. It reads a CategorySelectInitModel from its intent, configures an
 * expandable-list adapter with that model's limit and options, and leaves loading to
 * CategoryViewPresenter. The presenter later calls showCategory with the fetched categories and
 * the preselected ids. On done, it reads getSelected and calls result, which returns the ids to
 * the caller.
 */
package pro.i_it.trim.ui.category.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ExpandableListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.Serializable;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.category.adapters.CategoryAndSubcategoryAdapter;
import pro.i_it.trim.ui.category.select.interfaces.ICategoryAdapter;
import pro.i_it.trim.ui.category.select.interfaces.ICategoryView;
import pro.i_it.trim.ui.category.select.interfaces.ICategoryViewPresenter;
import pro.i_it.trim.ui.category.select.model.CategorySelectInitModel;

public class CategoryActivity extends BaseActivity implements ICategoryView {

    public static final String INIT_MODEL = "initModel";
    public static final String CATEGORY_RESULT = "categorys";

    @Bind(R.id.view_categorys_expandable)
    protected ExpandableListView listView;

    private ICategoryViewPresenter presenter;
    private ICategoryAdapter adapter;

    private CategorySelectInitModel initModel;

    /**
     * Opens the screen with default options: no selection limit, nothing preselected.
     */
    public static void start(Context context) {
        CategorySelectInitModel initModel = new CategorySelectInitModel();
        initModel.setLimit(Integer.MAX_VALUE);
        context.startActivity(new Intent(context, CategoryActivity.class).putExtra(INIT_MODEL, initModel));
    }

    /**
     * For callers that need the chosen ids back; they arrive in onActivityResult under
     * CATEGORY_RESULT with the given request code.
     */
    public static void start(Activity context, int code, CategorySelectInitModel initModel) {
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra(INIT_MODEL, initModel);
        context.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_categorys);
        ButterKnife.bind(this);

        // Both start methods put the model here; an intent without it leaves initModel null, and
        // the adapter setup below fails.
        initModel = getIntent().getParcelableExtra(INIT_MODEL);

        adapter = new CategoryAndSubcategoryAdapter(this, listView);
        adapter.setLimit(initModel.getLimit(), this);
        adapter.setAllButton(initModel.isSelectAllButton());
        adapter.setGroupChecked(initModel.isCategorySelect());
        listView.setAdapter(adapter.getAdapter());

        // expandGroup returns false for a group that is already open, which lets the list's
        // default handling take that click; otherwise the click is consumed.
        listView.setOnGroupClickListener((parent, view, groupPosition, id) -> listView.expandGroup(groupPosition));

        // Created after the adapter exists, because the presenter's callbacks reach showCategory
        // and getSelected, which both use it.
        presenter = new CategoryViewPresenter();
        presenter.init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void showCategory(List<WorkCategory> categories, List<Long> selected) {
        // The data is loaded before the selection is applied to it.
        adapter.updateData(categories);
        adapter.setSelect(selected);
    }

    @Override
    public List<Long> getSelected() {

        return adapter.getSelected();
    }

    @Override
    public void result(List<Long> selected) {

        Intent intent = new Intent();
        // The list must be Serializable for this cast to succeed; the caller reads it back under
        // CATEGORY_RESULT.
        intent.putExtra(CATEGORY_RESULT, (Serializable) selected);
        setResult(RESULT_OK, intent);

        finish();
    }

    @OnClick(R.id.view_categorys_back)
    public void backOnClick() {
        presenter.backOnClick();
    }

    @OnClick(R.id.view_categorys_done)
    public void doneOnClick() {
        // The presenter answers through result, which replaces this with RESULT_OK;
        // RESULT_CANCELED remains only if that call is never reached.
        setResult(RESULT_CANCELED);
        presenter.doneOnClick();
    }
}
