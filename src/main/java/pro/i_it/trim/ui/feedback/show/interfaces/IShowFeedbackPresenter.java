/*
 * Contract for a presenter that binds a feedback view and chooses whose reviews it shows.
 */
package pro.i_it.trim.ui.feedback.show.interfaces;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

public interface IShowFeedbackPresenter {
    void init(IShowFeedbackView view);

    void setDoerInfo(DoerInfo doerInfo);
}
