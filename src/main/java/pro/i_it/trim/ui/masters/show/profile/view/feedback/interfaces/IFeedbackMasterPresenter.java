/*
 * Presenter side of the feedback card; it receives the view, the review index, review list
 * updates, master info and the self flag.
 */
package pro.i_it.trim.ui.masters.show.profile.view.feedback.interfaces;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

public interface IFeedbackMasterPresenter extends IReviewUpdate {

    void init(IFeedbackMasterView iFeedbackMasterView);

    void showMasterInfo(DoerInfo d);

    void isSelf(boolean self);

    void setReviewPosition(int position);
}
