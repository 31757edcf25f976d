/*
 * Process-wide holder that wires a remote manager and a local manager around one context provider.
 * initDefaultModuleManager sets it up once, and getDefaultModuleManager reads it.
 */
package pro.i_it.trim.local;

import pro.i_it.trim.local.interfaces.IGetContext;
import pro.i_it.trim.local.interfaces.ILocalManager;
import pro.i_it.trim.local.interfaces.IModuleManager;
import pro.i_it.trim.remote.RemoteManager;
import pro.i_it.trim.remote.interfaces.IRemoteManager;

public class ModuleManager implements IModuleManager {

    private static ModuleManager moduleManager;
    private IGetContext context;
    private IRemoteManager remoteManager;
    private ILocalManager localManager;

    /**
     * Only the first call builds the singleton, and later calls are ignored even with another
     * provider. The provider's getContext is read twice, once for each manager.
     */
    public static void initDefaultModuleManager(IGetContext getContext) {
        if (moduleManager == null) {
            moduleManager = new ModuleManager();
            moduleManager.setContext(getContext);
            moduleManager.setRemoteManager(new RemoteManager(getContext.getContext()));
            moduleManager.setLocalManager(new LocaleManager(getContext.getContext()));
        }
    }

    /**
     * Returns null until initDefaultModuleManager has run.
     */
    public static IModuleManager getDefaultModuleManager() {
        return moduleManager;
    }


    /**
     * These public setters let callers swap a manager after initialization.
     */
    public void setRemoteManager(IRemoteManager remoteManager) {
        this.remoteManager = remoteManager;
    }

    private void setContext(IGetContext context) {
        this.context = context;
    }

    @Override
    public IRemoteManager getRemoteManagers() {
        return remoteManager;
    }

    @Override
    public ILocalManager getLocalManagers() {
        return localManager;
    }

    @Override
    public IGetContext getIContext() {
        return context;
    }


    public void setLocalManager(ILocalManager localManager) {
        this.localManager = localManager;
    }
}
