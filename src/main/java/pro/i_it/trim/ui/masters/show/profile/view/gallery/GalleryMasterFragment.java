/*
 * Shows a master's portfolio photos as a horizontal strip and hands user actions to a presenter.
 * onCreateView binds the views and attaches the adapter, then calls presenter.init(this). Master
 * data arrives through showMasterInfo, which forwards to the presenter. The presenter answers with
 * update and hideSeeAllPhotosButton. A tap on a photo and a tap on the see-all button both lead to
 * the presenter's lookAllOnClick.
 */
package pro.i_it.trim.ui.masters.show.profile.view.gallery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.portfolio.PortfolioImageModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.masters.show.interfaces.IShowMasterInfo;
import pro.i_it.trim.ui.masters.show.profile.view.gallery.interfaces.IGalleryMasterPresenter;
import pro.i_it.trim.ui.masters.show.profile.view.gallery.interfaces.IGalleryMasterView;

public class GalleryMasterFragment extends BaseFragment implements IGalleryMasterView, IShowMasterInfo {

    @Bind(R.id.view_master_gallery_horizontal_recycle)  protected RecyclerView recyclerView;
    @Bind(R.id.view_master_gallery_horizontal_look_all)  protected View seeAllPhotosButton;

    /**
     * Lives as long as the fragment, so the same adapter and its list are reattached whenever
     * onCreateView runs again.
     */
    private GalleryMasterAdapter adapter = new GalleryMasterAdapter();

    /**
     * Kept for the fragment's lifetime; each onCreateView calls init again, replacing the view it
     * holds.
     */
    private IGalleryMasterPresenter presenter = new GalleryMasterPresenter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.view_master_gallery_horizontal, container, false);
        ButterKnife.bind(this, rootView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // The tapped item and position are ignored: opening any photo shows the full gallery, just
        // as the see-all button does.
        adapter.setOnItemClickListener((data, position) -> presenter.lookAllOnClick());
        // Comes last so the views and adapter exist before the presenter may call update; if
        // master info arrived earlier, init starts loading at once.
        presenter.init(this);

        return rootView;
    }

    @Override
    public void showMasterInfo(DoerInfo doerInfo) {
        presenter.showMasterInfo(doerInfo);
    }

    @Override
    public void isSelf(boolean isSelfProfile) {

    }

    @Override
    public void update(ArrayList<PortfolioImageModel> portfolioImageModels) {
        adapter.update(portfolioImageModels);
    }

    @Override
    public void hideSeeAllPhotosButton() {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        seeAllPhotosButton.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.view_master_gallery_horizontal_look_all)
    public void lookAllOnClick(){
        presenter.lookAllOnClick();
    }

}
