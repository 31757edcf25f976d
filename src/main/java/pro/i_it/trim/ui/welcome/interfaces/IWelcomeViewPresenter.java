/*
 * A presenter for the welcome screen that is bound to its view through init.
 */
package pro.i_it.trim.ui.welcome.interfaces;

public interface IWelcomeViewPresenter {

    void init(IWelcomeView view);
}
