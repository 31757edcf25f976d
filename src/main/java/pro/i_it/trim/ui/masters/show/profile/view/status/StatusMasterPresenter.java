/*
 * Presenter that turns a doer's data into calls on its status view: star visibility, rating,
 * review count and distance. Nothing is pushed until both a doer and a view are present, so the
 * order of init and updateDoer decides when the view first fills. When the doer's distance is
 * zero, the device location is fetched and the straight-line distance to the doer's coordinates is
 * used instead.
 */
package pro.i_it.trim.ui.masters.show.profile.view.status;

import android.location.Location;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.masters.show.profile.view.status.interfaces.IStatusMasterPresenter;
import pro.i_it.trim.ui.masters.show.profile.view.status.interfaces.IStatusMasterView;

public class StatusMasterPresenter implements IStatusMasterPresenter {

    @Override
    public void init(IStatusMasterView view) {
        this.view = view;
    }

    private IStatusMasterView view;
    private DoerInfo doerInfo;

    @Override
    public void updateDoer(DoerInfo doerInfo) {
        this.doerInfo = doerInfo;
        updateUi();
    }

    private void updateUi(){
        if(doerInfo!=null && view!=null){
            // Premium doers get their stars hidden.
            view.setVisibleStar(!doerInfo.isPremium());
            view.setRating(doerInfo.getRating());
            view.setReviewCount(doerInfo.getReviewsCount());
            // With a zero distance and no activity, no distance is set at all.
            if(doerInfo.getDistance()==0&&view.getActivity()!=null){//if no distance
                ModuleManager.getDefaultModuleManager().getLocalManagers().getLocationUtils().getLocation(view.getActivity())
                        .subscribe((location,throwable) -> {
                            if(location!=null){
                                Location loc2 =new Location("");
                                loc2.setLatitude(doerInfo.getLat());
                                loc2.setLongitude(doerInfo.getLng());
                                // distanceTo returns metres; dividing by 1000 gives kilometres,
                                // e.g. 2500 m gives 2.5.
                                view.setDistance(location.distanceTo(loc2) / 1000);
                            }
                        });
            } else if (doerInfo.getDistance() != 0) {
                // The doer's distance comes in metres.
                view.setDistance(doerInfo.getDistance() / 1000f);
            }
        }
    }

}
