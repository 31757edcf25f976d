/*
 * View side of the feedback screen: the presenter pushes the review list and group visibility into
 * it and registers a pager callback and a per-item pin click listener.
 */
package pro.i_it.trim.ui.feedback.show.interfaces;

import io.reactivex.functions.Action;

import java.util.ArrayList;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.retrofit.model.review.ReviewModel;
import pro.i_it.trim.ui.interfaces.IBaseView;
import pro.i_it.trim.ui.masters.show.interfaces.IPagerListener;

public interface IShowFeedbackView extends IBaseView {

    void showInfoDialogWithDoneAction(String message, Action action);

    void setPagerListener(IPagerListener pagerListener);

    void setPinOnClickListener(IOnItemClickListener<ReviewModel> onClickListener);

    /**
     * May receive the presenter's own list object, which the presenter later clears and appends
     * to.
     */
    void setReviews(ArrayList<ReviewModel> reviewModels);

    void showGroupFeedback(boolean show);
}
