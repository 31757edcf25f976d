/*
 * Adds nothing to IBaseView; SelectPinMapActivity implements it as its view type.
 */
package pro.i_it.trim.ui.map.select.interfaces;

import pro.i_it.trim.ui.interfaces.IBaseView;

public interface ISelectPinMapView extends IBaseView {
}
