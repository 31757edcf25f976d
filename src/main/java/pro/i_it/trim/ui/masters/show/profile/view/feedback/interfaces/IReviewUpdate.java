/*
 * Callback that passes a new review list to a feedback card or its presenter.
 */
package pro.i_it.trim.ui.masters.show.profile.view.feedback.interfaces;

import java.util.List;

import pro.i_it.trim.remote.retrofit.model.review.ReviewModel;

public interface IReviewUpdate {
    void reviewUpdate(List<ReviewModel> reviewModels);
}
