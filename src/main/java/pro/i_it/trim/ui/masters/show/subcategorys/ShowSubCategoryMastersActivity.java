/*
 * Shows search results for one sub-category, switching between a RecyclerView list and a map
 * fragment placed in frameLayout. onCreate binds views, builds the adapter and map fragment, wires
 * the query pipeline, then calls presenter.init(this), after which the presenter drives the screen
 * through the view-interface methods. The current mode is not stored but read from frameLayout's
 * visibility, and isEmptyRusltsMessageShown records whether the empty-result message replaced the
 * list, so mode switches restore the right views. Typed query text passes through a PublishSubject
 * debounced by 400 ms to presenter.queryChange, and that subscription is disposed in onDestroy.
 */
package pro.i_it.trim.ui.masters.show.subcategorys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;
import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.map.show.masters.MapShowMastersFragment;
import pro.i_it.trim.ui.map.show.masters.interfaces.IMapMoveListener;
import pro.i_it.trim.ui.map.show.masters.interfaces.IMapShowMasterView;
import pro.i_it.trim.ui.masters.show.adapter.MasterShowAdapter;
import pro.i_it.trim.ui.masters.show.interfaces.IPagerListener;
import pro.i_it.trim.ui.masters.show.subcategorys.interfaces.IShowSubCategoryMastersPresenter;
import pro.i_it.trim.ui.masters.show.subcategorys.interfaces.IShowSubCategoryMastersView;
import pro.i_it.trim.ui.masters.show.subcategorys.model.SearchDoerInfos;

public class ShowSubCategoryMastersActivity
        extends BaseActivity
        implements IShowSubCategoryMastersView {

    @Bind(R.id.progressBar)
    protected ProgressBar progressBar;
    @Bind(R.id.view_show_sub_category_masters_recycle)
    protected RecyclerView recyclerView;
    @Bind(R.id.view_show_sub_category_masters_frame)
    protected FrameLayout frameLayout;
    @Bind(R.id.view_show_sub_category_masters_locations)
    protected EditText location;
    @Bind(R.id.view_show_sub_category_masters_query)
    protected EditText query;
    @Bind(R.id.view_show_sub_category_change_view)
    protected TextView changeView;
    @Bind(R.id.view_show_sub_category_masters_filter_sub_category_text)
    protected TextView categoryText;
    @Bind(R.id.view_show_sub_category_masters_empty_search_result)
    protected TextView emptySearchResultMessage;
    @Bind(R.id.view_show_sub_category_masters_list_layout)
    protected RelativeLayout listLayout;
    /**
     * Created in the constructor, so it exists before onCreate; init is only called at the end of
     * onCreate.
     */
    private IShowSubCategoryMastersPresenter presenter;
    private MasterShowAdapter adapter;
    /**
     * masterFragment and masterView are the same instance: one typed for the fragment transaction,
     * the other for map updates.
     */
    private Fragment masterFragment;
    private IMapShowMasterView masterView;
    /**
     * Receives every non-empty query text; the debounce in initQueryListener collapses bursts.
     */
    private PublishSubject<String> querySubject = PublishSubject.create();
    /**
     * Set and cleared only by showEmptyResultMessage and hideEmptyResultMessage, so it stays in
     * step with the recycler being GONE.
     */
    private boolean isEmptyRusltsMessageShown;
    private Disposable queryDisposable;

    public ShowSubCategoryMastersActivity() {
        presenter = new ShowSubCategoryMastersPresenter();
    }

    /**
     * Packs both locations and the category id under string keys; putExtra accepting LocationModel
     * means it is Serializable or Parcelable.
     */
    public static void start(Context context
            , LocationModel searchLocation
            , LocationModel currentLocation
            , int categoryId) {
        Intent intent = new Intent(context, ShowSubCategoryMastersActivity.class);
        intent.putExtra("searchLocation", searchLocation);
        intent.putExtra("currentLocation", currentLocation);
        intent.putExtra("categoryId", categoryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TAG", "onCreate: tr");
        setContentView(R.layout.view_show_sub_category_masters);
        ButterKnife.bind(this);

        // Adapter, map view and query listener are all created before presenter.init, so any view
        // method the presenter calls during init finds them ready.
        adapter = new MasterShowAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // The cast succeeds because the assignment expression yields the same
        // MapShowMastersFragment just created.
        masterView = (MapShowMastersFragment) (masterFragment = new MapShowMastersFragment());

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.view_show_sub_category_masters_frame, masterFragment)
                .commit();
        initQueryListener();
        presenter.init(this);
    }

    @Override
    public void setOnItemClickListener(IOnItemClickListener<DoerInfo> listener) {
        adapter.setOnItemClickListener(listener);
    }

    @Override
    public void showProgressDialog(boolean isShow) {
        // INVISIBLE rather than GONE keeps the bar's layout space, so the surrounding views do not
        // shift.
        progressBar.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    private void initQueryListener() {
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is never emitted, so clearing the field sends no query and the last
                // results stay.
                if(s.toString().length() > 0) {
                    querySubject.onNext(s.toString());
                }
            }
        });

        // Typing "a", "ab", "abc" with gaps under 400 ms emits only "abc", 400 ms after the last
        // key. observeOn moves delivery to the main thread because debounce emits on another
        // scheduler.
        queryDisposable = querySubject
                .debounce(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> presenter.queryChange(s));
    }

    @OnClick(R.id.view_show_sub_category_masters_filter_layout)
    public void filterOnClick() {
        presenter.filterOnClick();
    }

    @OnClick(R.id.view_show_sub_category_masters_filter_sub_category)
    public void subCategoryOnCLick() {
        presenter.subCategoryOnCLick();
    }

    @OnClick(R.id.view_show_sub_category_masters_back)
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void updateDoer(ArrayList<SearchDoerInfos> doerInfos) {
        // Work is posted through runOnUiThread so callers off the main thread can use this, and it
        // is skipped when getActivity() returns null.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // In list mode the list layout is reshown, undoing a hide done by clearList.
                if (!isMapView()) {
                    showlistLayout();
                }

                // Non-empty results replace the data in both adapter and map; empty results leave
                // both unchanged and only show the message in list mode.
                if (doerInfos.size() > 0) {
                    if (isEmptyRusltsMessageShown && !isMapView()) {
                        hideEmptyResultMessage();
                    }

                    // addAll compiles only because SearchDoerInfos is a DoerInfo subtype; the copy
                    // gives adapter and map a List<DoerInfo>.
                    ArrayList<DoerInfo> doersList = new ArrayList<>();
                    doersList.addAll(doerInfos);

                    adapter.update(doersList);

                    masterView.updateDoers(doersList);
                    changeChangeViewStatus();
                } else {
                    if (!isEmptyRusltsMessageShown && !isMapView()) {
                        showEmptyResultMessage();
                    }
                }
            });
        }
    }

    /**
     * Used by clearList; updateDoer reverses it via showlistLayout.
     */
    private void hidelistLayout() {
        listLayout.setVisibility(View.GONE);
    }

    private void showlistLayout() {
        listLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmptyResultMessage() {
        isEmptyRusltsMessageShown = false;
        recyclerView.setVisibility(View.VISIBLE);
        emptySearchResultMessage.setVisibility(View.GONE);
    }

    private void showEmptyResultMessage() {
        isEmptyRusltsMessageShown = true;
        recyclerView.setVisibility(View.GONE);
        emptySearchResultMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateCamera(List<DoerInfo> data) {
        masterView.updateCamera(data);
    }

    @Override
    public void updateCameraSelf() {

    }

    /**
     * With no items the toggle is disabled and dimmed only in list mode, so it is never disabled
     * while the map shows; with items it is always enabled and white.
     */
    private void changeChangeViewStatus() {
        if (adapter.getItemCount() == 0) {
            if (frameLayout.getVisibility() != View.VISIBLE) {
                changeView.setEnabled(false);
                changeView.setTextColor(getResources().getColor(R.color._white_10));
            }
        } else {
            changeView.setEnabled(true);
            changeView.setTextColor(getResources().getColor(android.R.color.white));
        }
    }

    @OnClick(R.id.view_show_sub_category_change_view)
    public void changeView() {
        // The current map mode picks the branch. While the empty message is up the recycler
        // stays GONE when returning to the list.
        if (!isMapView()) {
            // Showing frameLayout is what flips isMapView to true; the label then offers a switch
            // back to the list.
            recyclerView.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            changeView.setText(R.string.list);
            hideKeyBoard();
        } else {
            listLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(isEmptyRusltsMessageShown ? View.GONE : View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            changeView.setText(R.string.map);
            // The presenter is told only when returning to the list, not when the map opens.
            presenter.changeView();
        }
        // Re-evaluated after the switch, so returning to an empty list disables the toggle.
        changeChangeViewStatus();

    }

    final void hideKeyBoard() {
        // Any exception is swallowed, which covers getCurrentFocus() returning null when nothing
        // holds focus.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    @Override
    public void setLocation(String location) {
        this.location.setText(location);
    }

    @Override
    public String getQuery() {
        return query.getText().toString();
    }

    @Override
    public void clearList() {
        // The list layout is hidden only in list mode; the adapter is emptied in both modes while
        // the map keeps its markers.
        if (!isMapView()) {
            hidelistLayout();
        }

        adapter.update(new ArrayList<>());
    }

    @Override
    public void setCategoryText(String title) {
        // Lowercases then capitalises the first letter, e.g. "HAIR CUT" becomes "Hair cut". An
        // empty title makes substring(0, 1) throw StringIndexOutOfBoundsException.
        String s = title.toLowerCase();
        categoryText.setText(getString(R.string.choice_of_service) + ": " + s.substring(0, 1).toUpperCase() + s.substring(1));
    }

    @Override
    public void setPagerListener(IPagerListener pagerListener) {
        adapter.setPagerListener(pagerListener);
    }

    @Override
    public void setMapMoveListener(IMapMoveListener mapMoveListener) {
        masterView.setCameraMove(mapMoveListener);
    }

    @Override
    public boolean isMapView() {
        // The sole source of the current mode; changeView toggles it by changing frameLayout
        // visibility.
        return frameLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showKeyBoard() {
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard when it gets focus,
        // rather than opening it at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void updateCurrency(String currency) {
        adapter.setCurrency(currency);
    }

    @Override
    public void setOnShowUserListener(IOnItemClickListener<DoerInfo> listener) {
        adapter.setOnShowUserListener(listener);
    }

    @OnClick(R.id.view_show_sub_category_masters_locations)
    public void locationOnClick() {
        presenter.locationOnClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
        // The keyboard is hidden 100 ms after the presenter handles the result, once this activity
        // is back in front.
        new Handler().postDelayed(this::hideKeyBoard, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops queued debounced text from reaching the presenter after the activity is
        // destroyed.
        if(queryDisposable != null && !queryDisposable.isDisposed()) {
            queryDisposable.dispose();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The presenter is notified after super.finish has begun closing the activity.
        presenter.onFinishActivity();
    }

}
