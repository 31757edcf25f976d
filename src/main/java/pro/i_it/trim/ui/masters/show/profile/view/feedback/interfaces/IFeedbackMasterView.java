/*
 * Setters the feedback presenter calls to draw one review card, plus toggles for its visibility,
 * the 'see all' link and the best-review highlight.
 */
package pro.i_it.trim.ui.masters.show.profile.view.feedback.interfaces;

import java.util.Date;

import pro.i_it.trim.ui.interfaces.IBaseView;
import pro.i_it.trim.ui.masters.show.interfaces.IShowMasterInfo;
import pro.i_it.trim.ui.masters.show.profile.view.feedback.FeedbackMasterFragment;

public interface IFeedbackMasterView extends IBaseView, IShowMasterInfo{

    void setTitle(String title);

    void setMessage(String message);

    void setAvatar(String url);

    void setRating(double rating);

    void setDate(Date date);

    void setVisible(boolean visible);

    /**
     * Returns the concrete fragment so callers can keep chaining fragment setters.
     */
    FeedbackMasterFragment setReviewPosition(int position);

    void showAll(boolean show);

    void setIsBest(boolean isBest);
}
