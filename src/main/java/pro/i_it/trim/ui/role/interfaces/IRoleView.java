/*
 * Declares the role screen's view contract, adding nothing beyond IBaseView.
 */
package pro.i_it.trim.ui.role.interfaces;

import pro.i_it.trim.ui.interfaces.IBaseView;

public interface IRoleView extends IBaseView {
}
