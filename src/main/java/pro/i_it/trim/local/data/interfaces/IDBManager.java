/*
 * Gives access to the writable SQLite database and to one IDao for each stored type: user
 * settings, work categories, sub-categories and countries.
 */
package pro.i_it.trim.local.data.interfaces;

import android.database.sqlite.SQLiteDatabase;

import pro.i_it.trim.local.data.db.interfaces.IDao;
import pro.i_it.trim.remote.retrofit.model.category.SubCategory;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;

import ua.raldara.trim.network.response.reference.Country;
import ua.raldara.trim.storage.entity.UserSettingsEntity;

public interface IDBManager {
    SQLiteDatabase getWritableDatabase();

    IDao<UserSettingsEntity> getUserSettingsDao();

    IDao<WorkCategory> getCategoryDao();

    IDao<SubCategory> getSubCategoryDao();

    IDao<Country> getCountryDao();
}
