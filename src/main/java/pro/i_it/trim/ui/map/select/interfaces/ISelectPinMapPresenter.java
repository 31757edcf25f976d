/*
 * Empty presenter contract for the pin selection screen; it declares no methods.
 */
package pro.i_it.trim.ui.map.select.interfaces;

public interface ISelectPinMapPresenter {
}
