/*
 * Saves the chosen role in the key store and starts the matching Intent from NextDataModel.
 * putNextDataModel must be called before init, because init can already make the choice. init
 * fetches the key store and reads the stored user. If exactly one of the client and doer profiles
 * is present, init picks that role without waiting for a click.
 */
package pro.i_it.trim.ui.role;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.ui.role.interfaces.IRoleView;
import pro.i_it.trim.ui.role.interfaces.IRoleViewPresenter;
import pro.i_it.trim.ui.role.model.NextDataModel;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.network.response.user.User;

public class RoleViewPresenter implements IRoleViewPresenter {
    /**
     * Used only to obtain a Context for starting the next activity.
     */
    private IRoleView view;
    private IKeyStoreManager keyStore;
    private NextDataModel nextDataModel;

    @Override
    public void init(final IRoleView view) {
        this.view = view;
        this.keyStore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();

        // A user with only one profile skips the role choice
        final User user = keyStore.getUser();
        // With no stored user, or with both or neither profile present, nothing is chosen and the
        // screen waits for a click. Example: clientInfo null and doerInfo set leads to
        // doerOnClick, role MASTER.
        if (user != null) {
            if (user.getClientInfo() == null && user.getDoerInfo() != null) {
                doerOnClick();
            }
            // The two conditions exclude each other, so init starts at most one activity.
            if (user.getClientInfo() != null && user.getDoerInfo() == null) {
                clientOnClick();
            }
        }
    }

    @Override
    public void putNextDataModel(final NextDataModel nextDataModel) {
        this.nextDataModel = nextDataModel;
    }

    @Override
    public void doerOnClick() {
        // The role is saved before the next activity starts, so that screen can read it from the
        // key store.
        keyStore.setRole(Roles.MASTER);
        view.getContext().startActivity(nextDataModel.getDoerIntent());
    }

    @Override
    public void clientOnClick() {
        keyStore.setRole(Roles.CLIENT);
        view.getContext().startActivity(nextDataModel.getClientIntent());
    }
}
