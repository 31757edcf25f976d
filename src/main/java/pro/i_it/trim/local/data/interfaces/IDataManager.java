/*
 * Groups the database manager and the key-value store manager behind one accessor each.
 */
package pro.i_it.trim.local.data.interfaces;

public interface IDataManager {
    IDBManager getDBManager();

    IKeyStoreManager getKeyStoreManager();

}
