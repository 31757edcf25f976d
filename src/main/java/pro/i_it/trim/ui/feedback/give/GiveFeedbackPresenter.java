/*
 * Implements the feedback presenter interface with only an empty constructor.
 */
package pro.i_it.trim.ui.feedback.give;

import pro.i_it.trim.ui.feedback.give.interfaces.IGiveFeedbackPresenter;

public class GiveFeedbackPresenter implements IGiveFeedbackPresenter {

    public GiveFeedbackPresenter(){}

}
