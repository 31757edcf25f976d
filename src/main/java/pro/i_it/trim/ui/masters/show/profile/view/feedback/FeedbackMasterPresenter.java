/*
 * Holds the review list and the index of the review this card shows, and redraws the view from
 * them. Both init and reviewUpdate end in updateUi, so whichever arrives last does the rendering.
 */
package pro.i_it.trim.ui.masters.show.profile.view.feedback;

import java.util.List;

import pro.i_it.trim.remote.retrofit.model.review.ReviewModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.masters.show.profile.view.feedback.interfaces.IFeedbackMasterPresenter;
import pro.i_it.trim.ui.masters.show.profile.view.feedback.interfaces.IFeedbackMasterView;

import ua.raldara.trim.tools.image.ImageUtils;

public class FeedbackMasterPresenter implements IFeedbackMasterPresenter {

    private List<ReviewModel> reviewModels;

    /**
     * Zero-based index into reviewModels, starting at the first review.
     */
    private int position = 0;
    private IFeedbackMasterView view;
    private DoerInfo doerInfo;

    @Override
    public void init(IFeedbackMasterView v) {
        this.view = v;
        updateUi();
    }

    @Override
    public synchronized void showMasterInfo(DoerInfo d) {
    }

    private void updateUi() {
        // Hides the card when the list is missing or too short, e.g. index 2 with only two
        // reviews.
        if (view == null || reviewModels == null || reviewModels.size() <= position) {
            if (view != null) {
                view.setVisible(false);
            }
            return;
        }
        view.setVisible(true);
        // The 'see all' link shows on the last review or at index 2, e.g. with two reviews index 1
        // shows it, and with five reviews indexes 2 and 4 do.
        view.showAll((reviewModels.size() - 1) == position || position == 2);
        ReviewModel reviewModel = reviewModels.get(position);
        view.setTitle(reviewModel.getTitle());
        view.setMessage(reviewModel.getMessage());
        // Without a photo URL the avatar keeps whatever image it showed before.
        if (reviewModel.getClientPhotoURL() != null) {
            view.setAvatar(ImageUtils.buildAbsolutePhotoUrl(reviewModel.getClientPhotoURL()));
        }
        view.setIsBest(reviewModel.isBest());
        view.setRating(reviewModel.getRating());
        view.setDate(reviewModel.getVisitedAt());
    }

    @Override
    public void isSelf(boolean self) {

    }

    @Override
    public void setReviewPosition(int position) {
        this.position = position;
    }

    @Override
    public void reviewUpdate(List<ReviewModel> reviewModels) {
        // A null update keeps the previous list but still redraws.
        if (reviewModels != null) {
            this.reviewModels = reviewModels;
        }
        updateUi();
    }
}
