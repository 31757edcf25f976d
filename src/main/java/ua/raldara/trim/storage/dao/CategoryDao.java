/*
 * Cupboard-based data access for work categories. Every query, update, delete and table clear
 * targets the table mapped from the remote model WorkCategory class in TABLE, while the interface
 * itself works with the ua.raldara WorkCategory type. Writes store the category together with its
 * sub-categories, and reads look rows up by the id column and cast them back.
 */
package ua.raldara.trim.storage.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import ua.raldara.trim.network.response.category.WorkCategory;

public class CategoryDao implements EntityDao<WorkCategory> {

    /**
     * Drives the column mapping and the table name for every operation below.
     */
    private static final Class TABLE = pro.i_it.trim.remote.retrofit.model.category.WorkCategory.class;

    @Override
    public void createEntity(WorkCategory entity, SQLiteDatabase database) {
        if (entity != null){
            // After the category row, its sub-categories are saved. The entity must be the remote
            // model WorkCategory at runtime, or the cast throws ClassCastException.
            cupboard().withDatabase(database).put(entity);
            // Its sub-categories go to their own table, where the newer code reads them.
            cupboard().withDatabase(database).put(
                    ((pro.i_it.trim.remote.retrofit.model.category.WorkCategory) entity).getSubCategories());
        }
    }

    @Override
    public WorkCategory readEntity(WorkCategory entity, SQLiteDatabase database) {
        // The result is cast because TABLE is a raw Class.
        return (WorkCategory) cupboard().withDatabase(database).query(TABLE).withSelection("id=?",
                String.valueOf(entity.getId())).get();
    }

    @Override
    public WorkCategory readByParam(WorkCategory entity, SQLiteDatabase database) {
        return readEntity(entity, database);
    }

    @Override
    public int updateEntity(WorkCategory entity, SQLiteDatabase database) {
        int counter = 0;

        if (entity != null){
            // Values come from TABLE's converter, so the entity must fit that mapping.
            ContentValues values =  cupboard().withEntity(TABLE).toContentValues(entity);

            counter = cupboard().withDatabase(database).update(TABLE,values);
        }

        return counter;
    }

    @Override
    public int deleteEntity(WorkCategory entity, SQLiteDatabase database) {
        int counter = 0;

        if (entity != null){
            // Returns the number of rows removed; this is 0 for a null entity or when no row
            // matches.
            counter = cupboard().withDatabase(database).delete(TABLE, "id=?",
                    String.valueOf(entity.getId()));
        }

        return counter;
    }

    @Override
    public List<WorkCategory> fetchAllEntities(SQLiteDatabase database) {
        List<WorkCategory> result = cupboard().withDatabase(database).query(TABLE).list();

        return result;
    }

    @Override
    public List<WorkCategory> readByParamList(WorkCategory entity, SQLiteDatabase database) {
        List<WorkCategory> result = cupboard().withDatabase(database).query(TABLE).withSelection("id=?",
                String.valueOf(entity.getId())).list();

        return result;
    }

    @Override
    public void clearAllTableData(SQLiteDatabase database) {
        if (database != null) {
            String deleteCause = "delete from ";
            String encloseCause = ";";
            // The table name comes from cupboard's mapping of TABLE, giving "delete from
            // <table>;". A null database is a no-op.
            String table = cupboard().getEntityConverter(TABLE).getTable();

            database.execSQL(deleteCause + table + encloseCause);
        }
    }
}
