/*
 * View contract with a single action, opening the Play Market.
 */
package pro.i_it.trim.ui.update.interfaces;

public interface IUpdateView {
    void moveToPlayMarket();
}
