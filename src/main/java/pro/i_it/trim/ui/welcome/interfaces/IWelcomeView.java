/*
 * Empty interface that a welcome screen implements and hands to its presenter.
 */
package pro.i_it.trim.ui.welcome.interfaces;

public interface IWelcomeView {
}
