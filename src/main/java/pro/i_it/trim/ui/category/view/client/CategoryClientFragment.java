/*
 * Home screen for a client. It shows a vertical category list, a horizontal row of top masters, a
 * horizontal row of recently searched masters, a search field and a location field. onCreateView
 * inflates the layout and wires the adapters once, then creates CategoryClientPresenter and passes
 * this view to it. From then on the presenter pushes data in through the ICategoryClientView
 * methods, and clicks on items and fields are sent back to it. onStart and onStop drive the
 * presenter's onResume and onStop. The ScrollView's position is saved in onPause and restored
 * shortly after onResume.
 */
package pro.i_it.trim.ui.category.view.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.category.adapters.TopMasterAdapter;
import pro.i_it.trim.ui.category.adapters.ViewCategoryAdapter;
import pro.i_it.trim.ui.category.view.client.interfaces.ICategoryClientPresenter;
import pro.i_it.trim.ui.category.view.client.interfaces.ICategoryClientView;
import pro.i_it.trim.ui.main.activity.MainActivityPresenter;
import pro.i_it.trim.ui.main.activity.interfaces.IMainActivityPresenter;
import pro.i_it.trim.ui.masters.show.subcategorys.model.SearchDoerInfos;

public class CategoryClientFragment extends BaseFragment implements ICategoryClientView {

    private static final String TAG = CategoryClientFragment.class.getSimpleName();
    @Bind(R.id.view_category_client_recycle_category)
    protected RecyclerView categoryRecycler;
    @Bind(R.id.view_category_client_search)
    protected EditText masterQuery;
    @Bind(R.id.view_category_client_recycle_masters)
    protected RecyclerView topMasterRecycler;
    @Bind(R.id.view_category_client_recycle_masters_last)
    protected RecyclerView lastMasterRecycler;
    @Bind(R.id.view_category_client_auto_location)
    protected EditText locationView;
    private ViewCategoryAdapter categoryAdapter;
    private ICategoryClientPresenter presenter;
    private ScrollView rootView;
    private TopMasterAdapter topMasterAdapter;
    private TopMasterAdapter lastMasterAdapter;
    /**
     * Scroll offsets of the root ScrollView, saved in onPause. Both are 0 before the first pause,
     * so the first resume scrolls to the top.
     */
    private int x;
    private int y;
    private IMainActivityPresenter mainPresenter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is kept across view re-creation, so a fragment coming back from the back
        // stack reuses the same views, adapters and presenter and keeps its data.
        if (rootView == null) {
            rootView = (ScrollView) inflater.inflate(R.layout.view_category_client, container, false);
            ButterKnife.bind(this, rootView);
            categoryAdapter = new ViewCategoryAdapter(getContext());
            // Vertical scrolling is turned off so the list lays out at full height and the
            // enclosing ScrollView scrolls the whole page.
            categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            categoryRecycler.setAdapter(categoryAdapter);
            // These listeners read presenter only when a click happens, so assigning presenter
            // after them is enough.
            categoryAdapter.setClickListener(new IOnItemClickListener() {
                @Override
                public void onClick(Object item, int position) {
                    presenter.categoryOnClick((WorkCategory) item);
                }
            });
            topMasterAdapter = new TopMasterAdapter(getContext());
            topMasterAdapter.setClickListener(new IOnItemClickListener() {
                @Override
                public void onClick(Object item, int position) {
                    presenter.topDoerOnClick((DoerInfo) item);
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            topMasterRecycler.setLayoutManager(linearLayoutManager);
            topMasterRecycler.setAdapter(topMasterAdapter);

            lastMasterAdapter = new TopMasterAdapter(getContext());
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext());
            linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            lastMasterAdapter.setClickListener(new IOnItemClickListener() {
                @Override
                public void onClick(Object item, int position) {
                    presenter.lastDoerOnClick((DoerInfo) item);
                }
            });
            lastMasterRecycler.setLayoutManager(linearLayoutManager1);
            lastMasterRecycler.setAdapter(lastMasterAdapter);
            // The presenter is created last so that every adapter and view it may update through
            // init is already set up.
            presenter = new CategoryClientPresenter();
            presenter.init(this);
        }
        return rootView;
    }

    /**
     * Returns this so it can be chained after construction. Without this call mainPresenter stays
     * null and drawer does nothing.
     */
    public CategoryClientFragment setMainPresenter(MainActivityPresenter presenter) {
        this.mainPresenter = presenter;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is non-null here because onCreateView always runs before onStart.
        presenter.onResume();
    }

    @Override
    public void onResume() {
        // The top masters row is reset to its first item on every resume.
        topMasterRecycler.scrollToPosition(0);
        super.onResume();
        // restore the scroll position saved in onPause
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.smoothScrollTo(x, y);
            }
        }, 200);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The scroll offsets are stored in fields because the root view is kept and reused when
        // the fragment returns.
        x = rootView.getScrollX();
        y = rootView.getScrollY();
    }

    @OnClick({R.id.view_category_client_auto_location_layout, R.id.view_category_client_auto_location})
    public void locationOnClick() {
        presenter.autoLocationOnClick();
    }

    @OnClick(R.id.view_category_client_drawer_layout)
    public void drawer() {
        if (mainPresenter != null) mainPresenter.showDrawer();
    }

    @OnClick(R.id.view_category_client_search)
    public void searchOnClick() {
        presenter.searchOnClick();
    }

    @Override
    public void showCategory(List<WorkCategory> category) {
        categoryAdapter.update(category);
    }

    @Override
    public void setLocation(String currentLocation) {
        locationView.setText(currentLocation);
    }

    @Override
    public void showTopDoers(List<SearchDoerInfos> topMaster) {
        // Copying into an ArrayList<DoerInfo> compiles because SearchDoerInfos is a DoerInfo
        // subtype. It lets the adapter take the same list type as the last-searched row.
        topMasterAdapter.update(new ArrayList<DoerInfo>(topMaster));
    }

    @Override
    public void showLastDoer(List<DoerInfo> lastSearchMaster) {
        lastMasterAdapter.update(lastSearchMaster);
    }

    @Override
    public void setOnShowDoerListener(IOnItemClickListener<DoerInfo> listener) {
        // Only the top masters row receives this listener. The last-searched row has just its item
        // click listener.
        topMasterAdapter.setOnShowDoerListener(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the presenter, which handles requests it started, such as
        // location or search screens.
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
