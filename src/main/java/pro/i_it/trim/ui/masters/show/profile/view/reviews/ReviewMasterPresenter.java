/*
 * Presenter that turns a DoerInfo into the review summary of an IReviewMasterView. updateUi pushes
 * data only when both the view and the DoerInfo are set. As a result, init and showMasterInfo may
 * come in either order, and the second of them triggers the update.
 */
package pro.i_it.trim.ui.masters.show.profile.view.reviews;

import java.util.ArrayList;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.masters.show.profile.view.reviews.interfaces.IReviewMasterPresenter;
import pro.i_it.trim.ui.masters.show.profile.view.reviews.interfaces.IReviewMasterView;

public class ReviewMasterPresenter implements IReviewMasterPresenter{

    private IReviewMasterView view;
    private DoerInfo doerInfo;

    @Override
    public void init(IReviewMasterView view) {
        this.view = view;

        updateUi();
    }

    private void updateUi() {
        if (view != null && doerInfo != null) {
            // The count goes first, so the fragment computes percentages against the new total
            // when the breakdown arrives.
            view.setCountReviews(doerInfo.getReviewsCount());

            // Grades run from excellent to awful, matching the fragment's rows 1 to 5.
            ArrayList<Integer> ratingsInfo = new ArrayList<>();
            ratingsInfo.add(doerInfo.getRatingInfo().getExcellent());
            ratingsInfo.add(doerInfo.getRatingInfo().getVeryGood());
            ratingsInfo.add(doerInfo.getRatingInfo().getNotBad());
            ratingsInfo.add(doerInfo.getRatingInfo().getBad());
            ratingsInfo.add(doerInfo.getRatingInfo().getAwful());

            view.updateRatingInfo(ratingsInfo);
            view.serRating(doerInfo.getRating());
        }
    }

    @Override
    public void showMasterInfo(DoerInfo doerInfo) {
        this.doerInfo = doerInfo;

        updateUi();
    }

    @Override
    public void isSelf(boolean isSelfProfile) {

    }
}
