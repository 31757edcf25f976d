/*
 * Cupboard-based data access for Country rows, with each interface call mapped directly to a
 * cupboard operation on the Country table. createEntity and deleteEntity skip null input, while
 * the other methods pass their argument straight to cupboard.
 */
package ua.raldara.trim.storage.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import ua.raldara.trim.network.response.reference.Country;

public class CountryDao implements EntityDao<Country> {

    @Override
    public void createEntity(Country entity, SQLiteDatabase database) {
        if (entity != null){
            cupboard().withDatabase(database).put(entity);
        }
    }

    @Override
    public Country readEntity(Country entity, SQLiteDatabase database) {
        // Looks up the row for the id that cupboard reads from the passed country.
        Country result = cupboard().withDatabase(database).get(entity);

        return result;
    }

    @Override
    public Country readByParam(Country entity, SQLiteDatabase database) {
        return null;
    }

    @Override
    public int updateEntity(Country entity, SQLiteDatabase database) {
        ContentValues values =  cupboard().withEntity(Country.class).toContentValues(entity);

        // Returns how many rows cupboard updated with these values.
        int counter = cupboard().withDatabase(database).update(Country.class,values);

        return counter;
    }

    @Override
    public int deleteEntity(Country entity, SQLiteDatabase database) {
        int counter = 0;
        // A null country returns before any database call. Otherwise cupboard's boolean result
        // becomes a count of 0 or 1.
        if (entity != null && cupboard().withDatabase(database).delete(entity)){
            counter = 1;
        }

        return counter;
    }

    @Override
    public List<Country> fetchAllEntities(SQLiteDatabase database) {
        List<Country> result = cupboard().withDatabase(database).query(Country.class).list();

        return result;
    }

    @Override
    public List<Country> readByParamList(Country entity, SQLiteDatabase database) {
        // Matches the id column against the country's id, giving an empty list when nothing
        // matches.
        List<Country> result = cupboard().withDatabase(database).query(Country.class).withSelection("id=?",
                String.valueOf(entity.getId())).list();

        return result;
    }

    @Override
    public void clearAllTableData(SQLiteDatabase database) {
        if (database != null) {
            String deleteCause = "delete from ";
            String encloseCause = ";";
            // Produces "delete from <table>;" using cupboard's table name for Country. With a null
            // database nothing runs.
            String table = cupboard().getEntityConverter(Country.class).getTable();

            database.execSQL(deleteCause + table + encloseCause);
        }
    }
}
