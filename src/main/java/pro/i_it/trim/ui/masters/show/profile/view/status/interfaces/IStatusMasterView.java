/*
 * Setters the status presenter calls to show star visibility, rating, distance in kilometres and
 * the review count.
 */
package pro.i_it.trim.ui.masters.show.profile.view.status.interfaces;

import pro.i_it.trim.ui.interfaces.IBaseView;
import pro.i_it.trim.ui.masters.show.interfaces.IShowMasterInfo;

public interface IStatusMasterView extends IBaseView, IShowMasterInfo{
    void setVisibleStar(boolean visibleStar);

    void setRating(float rating);

    void setDistance(float distanceKm);

    void setReviewCount(int reviewsCount);
}
