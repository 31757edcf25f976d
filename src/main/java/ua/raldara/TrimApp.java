/*
 * Application object that sets up the libraries once, when the process starts, and shares services
 * from one place. onCreate starts debugging and crash reporting, the module manager, the image
 * pipeline, the social SDKs and vector support. It then stores itself in a static field and builds
 * a database manager and a Gson instance with a custom Date adapter. The static accessor and the
 * instance getters return null until onCreate has run. Each start also increases a stored launch
 * counter.
 */
package ua.raldara;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.stetho.Stetho;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vk.sdk.VKSdk;

import io.fabric.sdk.android.Fabric;

import java.util.Date;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.interfaces.IGetContext;

import ua.raldara.trim.json.CustomDateConverter;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.storage.DatabaseManager;
import ua.raldara.trim.tools.PreferenceUser;

/**
 * Main Application.
 * Manage user.
 */
public class TrimApp extends Application{

    private static TrimApp sInstance;
    private DatabaseManager databaseManager;
    private Gson serializer;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing multidex here, before onCreate, lets classes from secondary dex files load
        // when the SDK initializers run.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Stetho.initializeWithDefaults(this);
        Fabric.with(this, new Crashlytics());
        // The module manager gets its context through this callback, which always returns this
        // application instance.
        ModuleManager.initDefaultModuleManager(new IGetContext() {
            @Override
            public Context getContext() {
                return TrimApp.this;
            }
        });
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(this, config);
        VKSdk.initialize(this);
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // This is assigned only after the SDK calls, so getInstance stays null if any of them
        // throws.
        sInstance = this;
        databaseManager = new DatabaseManager(this);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new CustomDateConverter());
        serializer = gsonBuilder.create();
        // Reads the stored count and writes it back plus one, so a stored 4 becomes 5 on this
        // start.
        PreferenceUser.setCountLaunch(getApplicationContext(),
                PreferenceUser.getCountLaunch(getApplicationContext()) + 1);
    }

    public static TrimApp getInstance() {
        return sInstance;
    }

    public Gson getSerializer() {
        return serializer;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    /**
     * The user is not cached here; each call goes through the default module manager's key store,
     * so onCreate must have initialized ModuleManager first.
     */
    public User getSelfUser() {
        return ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager()
                .getKeyStoreManager().getUser();
    }
}
