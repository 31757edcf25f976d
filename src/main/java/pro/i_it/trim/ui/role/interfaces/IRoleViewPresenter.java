/*
 * Declares the role screen presenter: attaching a view, storing follow-on intents, and two role
 * click handlers.
 */
package pro.i_it.trim.ui.role.interfaces;

import pro.i_it.trim.ui.role.model.NextDataModel;

public interface IRoleViewPresenter {
	void clientOnClick();
	void doerOnClick();
	void init(IRoleView roleView);
	void putNextDataModel(NextDataModel nextDataModel);
}
