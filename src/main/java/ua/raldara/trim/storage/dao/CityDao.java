/*
 * Cupboard-based data access for City rows, with each interface call mapped directly to a cupboard
 * operation on the City table. Lookups go either through cupboard's own identity handling (get,
 * delete) or through an explicit id column filter (readByParamList).
 */
package ua.raldara.trim.storage.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import ua.raldara.trim.network.response.reference.City;

public class CityDao implements EntityDao<City> {

    @Override
    public void createEntity(City entity, SQLiteDatabase database) {
        if (entity != null){
            cupboard().withDatabase(database).put(entity);
        }
    }

    @Override
    public City readEntity(City entity, SQLiteDatabase database) {
        // Looks up the stored City for the id that cupboard takes from the passed entity.
        City result = cupboard().withDatabase(database).get(entity);

        return result;
    }

    @Override
    public City readByParam(City entity, SQLiteDatabase database) {
        return null;
    }

    @Override
    public int updateEntity(City entity, SQLiteDatabase database) {
        ContentValues values =  cupboard().withEntity(City.class).toContentValues(entity);

        // Returns the number of rows cupboard updated from these values.
        int counter = cupboard().withDatabase(database).update(City.class,values);

        return counter;
    }

    @Override
    public int deleteEntity(City entity, SQLiteDatabase database) {
        int counter = 0;
        // Cupboard reports deletion as a boolean, which is turned into a count of 0 or 1 to fit
        // the interface.
        if (cupboard().withDatabase(database).delete(entity)){
            counter = 1;
        }

        return counter;
    }

    @Override
    public List<City> fetchAllEntities(SQLiteDatabase database) {
        List<City> result = cupboard().withDatabase(database).query(City.class).list();

        return result;
    }

    @Override
    public List<City> readByParamList(City entity, SQLiteDatabase database) {
        // Filters on the id column with the city's id; an empty list means nothing matched.
        List<City> result = cupboard().withDatabase(database).query(City.class).withSelection("id=?",
                String.valueOf(entity.getId())).list();

        return result;
    }

    @Override
    public void clearAllTableData(SQLiteDatabase database) {
        if (database != null) {
            String deleteCause = "delete from ";
            String encloseCause = ";";
            // Builds "delete from <table>;" with the table name cupboard maps for City. A null
            // database does nothing.
            String table = cupboard().getEntityConverter(City.class).getTable();

            database.execSQL(deleteCause + table + encloseCause);
        }
    }
}
