package ua.raldara.trim.storage.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Common  interface to Item's entity data access object
 */
public interface EntityDao<T> {
    /**
     * Insert given data into database
     * @param item   Item to be added to storage
     * @param driver Active database connection
     */
    void createEntity(T item, SQLiteDatabase driver);

    /**
     * Get Item from database by Item's own ID
     * @param item   Item holding the lookup data
     * @param driver Active database connection
     */
    T readEntity(T item, SQLiteDatabase driver);

    /**
     * Get Item from database by Item's selective parameter
     * @param item   Item holding the lookup data
     * @param driver Active database connection
     */
    T readByParam(T item, SQLiteDatabase driver);

    /**
     * Updates Item's data in database.
     * @param item   Item to be updated in storage
     * @param driver Active database connection
     * @return Updated rows count
     */
    int updateEntity(T item, SQLiteDatabase driver);

    /**
     * Delete Item from storage
     * @param item   Item to be deleted from storage
     * @param driver Active database connection
     * @return Deleted rows count
     */
    int deleteEntity(T item, SQLiteDatabase driver);

    /**
     * Read all data available from database
     *
     * @param driver Active database connection
     * @return All available data collected
     */
    List<T> fetchAllEntities(SQLiteDatabase driver);

    /**
     * Read all data available from database by some selector criteria
     *
     * @param driver Active database connection
     * @return All selected data collected
     */
    List<T> readByParamList(T item, SQLiteDatabase driver);

    /**
     * Clear all data in table
     * @param driver Active database connection
     */
    void clearAllTableData(SQLiteDatabase driver);

}
