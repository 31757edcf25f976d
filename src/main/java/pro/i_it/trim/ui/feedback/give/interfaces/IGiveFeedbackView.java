/*
 * Holds three string constants and one method that shows a message dialog whose done button is
 * wired to an Action.
 */
package pro.i_it.trim.ui.feedback.give.interfaces;

import io.reactivex.functions.Action;

public interface IGiveFeedbackView {

    String DEFAULT_RATING = "rating";
    String USER_ID = "userId";
    String USER_NAME = "userName";

    void showInfoDialogWithDoneAction(String message, Action doneAction);
}
