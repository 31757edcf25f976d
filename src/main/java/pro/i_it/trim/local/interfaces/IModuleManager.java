/*
 * Top-level entry that hands out the local managers, the remote managers and a context provider.
 */
package pro.i_it.trim.local.interfaces;

import pro.i_it.trim.remote.interfaces.IRemoteManager;

public interface IModuleManager {

    ILocalManager getLocalManagers();

    IRemoteManager getRemoteManagers();

    IGetContext getIContext();
}
