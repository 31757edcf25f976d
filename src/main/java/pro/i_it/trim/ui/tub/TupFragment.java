/*
 * Hosts a four-page ViewPager with a strip of four tappable tabs, each made of a container and an
 * icon. Tapping a tab switches pages, and selecting a page tints that tab's icon with the accent
 * color and the others white. A TupViewPresenter loads categories and then hands back the pager
 * adapter through setAdapter. Every base-view call (progress, errors, dialogs, finish) is passed
 * straight to the main activity presenter, so putMainPresenter must be called before the view is
 * created, since onCreateView already reads from it.
 */
package pro.i_it.trim.ui.tub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnPageChange;

import io.reactivex.functions.Action;

import mobi.lorviro.R;

import pro.i_it.trim.ui.main.activity.interfaces.IMainActivityPresenter;
import pro.i_it.trim.ui.tub.interfaces.ITupView;
import pro.i_it.trim.ui.tub.interfaces.ITupViewPresenter;

public class TupFragment extends Fragment implements ITupView {
    /**
     * Set through putMainPresenter and used for the activity context and every dialog or error
     * call; it must be non-null by onCreateView.
     */
    private IMainActivityPresenter mainPresenter;
    /**
     * Created lazily and kept on the fragment, so a recreated view reuses the same presenter but
     * init runs again.
     */
    private ITupViewPresenter presenter;

    @Bind(R.id.view_main_pager)
    protected ViewPager pager;

    @Bind({R.id.view_main_pager_tup_1, R.id.view_main_pager_tup_2, R.id.view_main_pager_tup_3, R.id.view_main_pager_tup_4})
    protected ImageView[] tubImageViews;

    @Bind({R.id.view_main_pager_tup_1_layout, R.id.view_main_pager_tup_2_layout, R.id.view_main_pager_tup_3_layout, R.id.view_main_pager_tup_4_layout})
    protected LinearLayout[] tubLayoutViews;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_main_pager, container, false);
        ButterKnife.bind(this, view);
        // finalI copies the loop index, because the lambda can only capture an effectively final
        // value; tapping container 2 selects page 2.
        for (int i = 0; i < tubLayoutViews.length; i++) {
            int finalI = i;
            tubLayoutViews[i].setOnClickListener(v -> {
                pager.setCurrentItem(finalI);
            });
        }
        // The first tab starts highlighted, matching the pager's initial page 0 before any
        // selection event fires.
        tubImageViews[0].setColorFilter(ContextCompat.getColor(mainPresenter.getActivity(), R.color._accent));
        if (presenter == null) presenter = new TupViewPresenter();
        // init starts the category request, which later calls setAdapter and the progress methods
        // on this fragment.
        presenter.init(this);
        return view;
    }


    /**
     * Returns this so the call can be chained after construction, before the fragment is attached.
     */
    public TupFragment putMainPresenter(IMainActivityPresenter mainPresenter) {
        this.mainPresenter = mainPresenter;
        return this;
    }



    @Override
    public void showProgressDialog(boolean isShow) {
        mainPresenter.showProgressDialog(isShow);
    }

    @Override
    public void showError(String errorMessage) {
        mainPresenter.showError(errorMessage);
    }

    @Override
    public void hideError() {
        mainPresenter.hideError();
    }

    @Override
    public void finish() {
        mainPresenter.finish();
    }

    @Override
    public void showError(Throwable throwable) {
        // Only the throwable's localized message reaches the main presenter, so the error is shown
        // as plain text.
        mainPresenter.showError(throwable.getLocalizedMessage());
    }

    @Override
    public void showInfoDialog(String string) {
        mainPresenter.showInfoDialog(string);
    }

    @Override
    public void showInfoDialog(String message, Action action) {
        mainPresenter.showInfoDialog(message, action);
    }

    @Override
    public void showInfoBadDialog(String string) {
        mainPresenter.showInfoBadDialog(string);
    }



    @OnPageChange(R.id.view_main_pager)
    public void onPageChange(int position) {
        // All icons are reset to white first, so only the selected one keeps the accent; e.g.
        // position 2 tints tubImageViews[2] only.
        for (ImageView tubImageView : tubImageViews) {
            tubImageView.setColorFilter(ContextCompat.getColor(mainPresenter.getActivity(), android.R.color.white));
        }
        tubImageViews[position].setColorFilter(ContextCompat.getColor(mainPresenter.getActivity(), R.color._accent));
        // Position is also passed to the presenter; the index must stay below 4, the size of
        // tubImageViews.
        presenter.currentPosition(position);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Called by the presenter after categories load; until then the pager has no pages.
        pager.setAdapter(adapter);
    }
}
