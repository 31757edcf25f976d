/*
 * Gathers the device-side helpers behind one accessor each: validation, device, fonts, logout,
 * location and sharing utilities, the data manager for storage, and the notification manager.
 */
package pro.i_it.trim.local.interfaces;

import pro.i_it.trim.local.data.interfaces.IDataManager;
import pro.i_it.trim.local.utils.interfaces.IDeviceUtils;
import pro.i_it.trim.local.utils.interfaces.IFontsUtils;
import pro.i_it.trim.local.utils.interfaces.ILocationUtils;
import pro.i_it.trim.local.utils.interfaces.ILogoutUtils;
import pro.i_it.trim.local.utils.interfaces.IShareUtils;
import pro.i_it.trim.local.utils.interfaces.IValidator;

public interface ILocalManager {
    IValidator getValidator();

    IDeviceUtils getDeviceUtils();

    IFontsUtils getFontsUtils();

    ILogoutUtils getLogoutUtils();

    IDataManager getDataManager();

    ILocationUtils getLocationUtils();

    INotifyManager getNotifyManager();

    IShareUtils getShareUtils();

}
