/*
 * Groups the two local storage back ends, a SQLite database manager and a shared-preferences key
 * store. Both are built from the given Context at construction and returned unchanged by the
 * getters.
 */
package pro.i_it.trim.local.data;

import android.content.Context;

import pro.i_it.trim.local.data.db.DBManager;
import pro.i_it.trim.local.data.interfaces.IDBManager;
import pro.i_it.trim.local.data.interfaces.IDataManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.local.data.sp.SharedPreffManager;

public class DataManager implements IDataManager {

    private IDBManager dbManager;
    private IKeyStoreManager keyStoreManager;

    /**
     * Constructing DBManager opens the database right away.
     */
    public DataManager(Context context) {
        dbManager = new DBManager(context);
        keyStoreManager = new SharedPreffManager(context);
    }

    @Override
    public IDBManager getDBManager() {
        return dbManager;
    }

    @Override
    public IKeyStoreManager getKeyStoreManager() {
        return keyStoreManager;
    }


}
