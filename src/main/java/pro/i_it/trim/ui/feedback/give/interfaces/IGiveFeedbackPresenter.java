/*
 * Declares no methods, so implementing it places no obligations on a class.
 */
package pro.i_it.trim.ui.feedback.give.interfaces;

public interface IGiveFeedbackPresenter {
}
