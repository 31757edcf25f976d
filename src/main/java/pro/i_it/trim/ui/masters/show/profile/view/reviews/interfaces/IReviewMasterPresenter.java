/*
 * Presenter contract for the review view: binding an IReviewMasterView, receiving a DoerInfo and a
 * self-profile flag.
 */
package pro.i_it.trim.ui.masters.show.profile.view.reviews.interfaces;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

public interface IReviewMasterPresenter {
	void init(IReviewMasterView view);

	void showMasterInfo(DoerInfo doer);

	void isSelf(boolean isSelfProfile);
}
