package ua.raldara.trim.storage.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Common  interface to Item's entity data access object
 */
public interface EntityDaoByRole<T> {
    /**
     * Insert given data into database
     * @param item   Item to be added to storage
     * @param driver Active database connection
     */
    void createEntity(T item, SQLiteDatabase driver);

    /**
     * Delete given data from database
     * @param item   Item to be deleted from storage
     * @param driver Active database connection
     */
    void deleteEntity(T item, SQLiteDatabase driver);

    /**
     * Delete list of items
     * @param whooseFavorite filter for users role. deletes all users incide table with the same role
     * @param driver         database driver
     */
    void deleteEntitiesByRole(int whooseFavorite, SQLiteDatabase driver);

    /**
     * Read all data available from database for the given role
     *
     * @param driver Active database connection
     * @return All available data collected
     */
    List<T> fetchAllEntities(int whooseFavorite, SQLiteDatabase driver);

    /**
     * Clear all data in table
     * @param driver Active database connection
     */
    void clearAllTableData(SQLiteDatabase driver);

}
