/*
 * Loads a master's portfolio from the server and passes its photo entries to the gallery view. A
 * load needs both the view from init and the DoerInfo from showMasterInfo. Both methods try to
 * load, so they may arrive in either order and loading starts once both are present.
 * lookAllOnClick opens the grid gallery for the same user and does nothing before master info is
 * known.
 */
package pro.i_it.trim.ui.masters.show.profile.view.gallery;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.remote.retrofit.model.portfolio.PortfolioImageModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.gallery.grid_gallery.GridGalleryActivity;
import pro.i_it.trim.ui.masters.show.profile.view.gallery.interfaces.IGalleryMasterPresenter;
import pro.i_it.trim.ui.masters.show.profile.view.gallery.interfaces.IGalleryMasterView;

public class GalleryMasterPresenter implements IGalleryMasterPresenter{

    private IGalleryMasterView view;
    private DoerInfo doerInfo;


    @Override
    public void init(IGalleryMasterView view) {
        this.view = view;
        loadGallery();
    }


    @Override
    public void showMasterInfo(DoerInfo doerInfo) {
        this.doerInfo = doerInfo;
        loadGallery();
    }

    @Override
    public void lookAllOnClick() {
        if (doerInfo != null) {
            GridGalleryActivity.start(view.getContext(), doerInfo.getUserId());
        }
    }

    private void loadGallery() {
        // Whichever of init and showMasterInfo comes first stops here; the second passes.
        if (doerInfo == null || view == null) return;
        ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi()
                .getDoerPortfolio(doerInfo.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((portfolioImageModels,error)->{
                    if (portfolioImageModels != null) {
                        ArrayList<PortfolioImageModel> data;
                        data = new ArrayList<>();
                        for (PortfolioImageModel i : portfolioImageModels){
                            // Keeps only entries typed photo; for example, 5 entries of which 3
                            // are photos give 3 rows.
                            if ("photo".equals(i.getType())) {
                                data.add(i);
                            }
                        }
                        view.update(data);
                        // Tests the unfiltered list, so the button stays when entries exist but
                        // none are photos.
                        if (portfolioImageModels.isEmpty()){
                            view.hideSeeAllPhotosButton();
                        }
                    }
                    view.showError(error);

                });
    }





}
