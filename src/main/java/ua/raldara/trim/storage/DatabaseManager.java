/*
 * SQLiteOpenHelper whose database requests are redirected to the database manager held by the
 * default ModuleManager. Callers therefore get that shared database rather than the trim_app.db
 * file this helper names. Both overrides return the shared writable database, and onCreate and
 * onUpgrade leave the schema untouched.
 */
package ua.raldara.trim.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import pro.i_it.trim.local.ModuleManager;

public class DatabaseManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "trim_app.db";
    private static final int DATABASE_VERSION = 2;

    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        ModuleManager moduleManager = (ModuleManager) ModuleManager.getDefaultModuleManager();
        return moduleManager.getLocalManagers().getDataManager().getDBManager().getWritableDatabase();
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        ModuleManager moduleManager = (ModuleManager) ModuleManager.getDefaultModuleManager();
        return moduleManager.getLocalManagers().getDataManager().getDBManager().getWritableDatabase();
    }
}
