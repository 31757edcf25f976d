/*
 * Builds and holds one instance of each local helper service (data storage, validation, location,
 * fonts, sharing, logout, device and notifications) and hands them out through getters. Everything
 * is created eagerly in the constructor, so the getters never return null and each returns the
 * same object on every call for the lifetime of this manager.
 */
package pro.i_it.trim.local;

import android.content.Context;

import pro.i_it.trim.local.data.DataManager;
import pro.i_it.trim.local.data.interfaces.IDataManager;
import pro.i_it.trim.local.interfaces.ILocalManager;
import pro.i_it.trim.local.interfaces.INotifyManager;
import pro.i_it.trim.local.notify.NotifyManager;
import pro.i_it.trim.local.utils.DeviceUtils;
import pro.i_it.trim.local.utils.FontsUtils;
import pro.i_it.trim.local.utils.LocationUtils;
import pro.i_it.trim.local.utils.LogoutUtils;
import pro.i_it.trim.local.utils.ShareUtils;
import pro.i_it.trim.local.utils.Validator;
import pro.i_it.trim.local.utils.interfaces.IDeviceUtils;
import pro.i_it.trim.local.utils.interfaces.IFontsUtils;
import pro.i_it.trim.local.utils.interfaces.ILocationUtils;
import pro.i_it.trim.local.utils.interfaces.ILogoutUtils;
import pro.i_it.trim.local.utils.interfaces.IShareUtils;
import pro.i_it.trim.local.utils.interfaces.IValidator;

public class LocaleManager implements ILocalManager {

    private IDataManager dataManager;
    private IValidator validator;
    private ILocationUtils locationUtils;
    private IFontsUtils fontsUtils;
    private IShareUtils shareUtils;
    private ILogoutUtils logoutUtils;
    private IDeviceUtils deviceUtils;
    private INotifyManager notifyManager;

    /**
     * The Context goes only to the data, fonts, share and logout helpers, and the others are built
     * without one. Creating this manager also builds the database layer through DataManager.
     */
    public LocaleManager(Context context){
        dataManager = new DataManager(context);
        validator = new Validator();
        locationUtils = new LocationUtils();
        fontsUtils = new FontsUtils(context);
        shareUtils = new ShareUtils(context);
        logoutUtils = new LogoutUtils(context);
        deviceUtils = new DeviceUtils();
        notifyManager = new NotifyManager();
    }

    /**
     * Getters hand back shared instances, so any state kept inside a helper is seen by every
     * caller that gets it from this manager.
     */
    @Override
    public IDataManager getDataManager() {
        return dataManager;
    }

    @Override
    public IValidator getValidator() {
        return validator;
    }

    @Override
    public ILocationUtils getLocationUtils() {
        return locationUtils;
    }

    @Override
    public IFontsUtils getFontsUtils() {
        return fontsUtils;
    }

    @Override
    public IShareUtils getShareUtils() {
        return shareUtils;
    }

    @Override
    public ILogoutUtils getLogoutUtils() {
        return logoutUtils;
    }

    @Override
    public IDeviceUtils getDeviceUtils() {
        return deviceUtils;
    }

    @Override
    public INotifyManager getNotifyManager() {
        return notifyManager;
    }
}
