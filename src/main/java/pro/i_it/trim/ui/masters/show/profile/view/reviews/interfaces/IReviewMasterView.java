/*
 * View contract that extends IShowMasterInfo with setters for a review count, a list of integer
 * ratings and a float rating.
 */
package pro.i_it.trim.ui.masters.show.profile.view.reviews.interfaces;

import java.util.ArrayList;

import pro.i_it.trim.ui.masters.show.interfaces.IShowMasterInfo;

public interface IReviewMasterView extends IShowMasterInfo{
	void setCountReviews(int count);

	void updateRatingInfo(ArrayList<Integer> ratings);

	void serRating(float rating);
}
