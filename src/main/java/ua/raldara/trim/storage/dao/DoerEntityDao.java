/*
 * Stores doer user data by wrapping each DoerInfo in a DoerSerializedEntity row, written and
 * filtered through cupboard on the id column against the user's id. Inserts, updates and deletes
 * go through a freshly built wrapper or the id filter. Reads produce new DoerInfo objects, and the
 * list methods give one per matching row. Null entities are ignored, giving null, an empty list or
 * a count of 0.
 */
package ua.raldara.trim.storage.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

import ua.raldara.trim.storage.entity.DoerSerializedEntity;

public class DoerEntityDao implements EntityDao<DoerInfo> {

    @Override
    public void createEntity(DoerInfo entity, SQLiteDatabase database) {
        if (entity != null){
            DoerSerializedEntity doerSerializedEntity = new DoerSerializedEntity();
            // The wrapper is filled from the doer before cupboard inserts it as a new row.
            doerSerializedEntity.withDoerUserData(entity);
            cupboard().withDatabase(database).put(doerSerializedEntity);
        }
    }

    @Override
    public DoerInfo readEntity(DoerInfo entity, SQLiteDatabase database) {
        DoerInfo merchantInfo = null;
        if (entity != null){
            merchantInfo = new DoerInfo();
            // The lookup runs against the id column; a null entity skips it and returns null.
            DoerSerializedEntity merchantSerializedEntity = cupboard().withDatabase(database).query(DoerSerializedEntity.class)
                    .withSelection("id=?", String.valueOf(entity.getUserId())).get();
        }
        return merchantInfo;
    }

    @Override
    public DoerInfo readByParam(DoerInfo entity, SQLiteDatabase database) {
        return readEntity(entity, database);
    }

    @Override
    public int updateEntity(DoerInfo entity, SQLiteDatabase database) {
        int counter = 0;

        if (entity != null){
            DoerSerializedEntity merchantSerializedEntity = new DoerSerializedEntity();
            merchantSerializedEntity.withDoerUserData(entity);

            ContentValues values =  cupboard().withEntity(DoerSerializedEntity.class).toContentValues(merchantSerializedEntity);

            // Returns the number of rows updated, which is 0 when no stored row has this id.
            counter = cupboard().withDatabase(database).update(DoerSerializedEntity.class,values,"id=?",
                    String.valueOf(entity.getUserId()));
        }

        return counter;
    }

    @Override
    public int deleteEntity(DoerInfo entity, SQLiteDatabase database) {
        int cnt = 0;
        if (entity != null){
            // Returns how many rows with this id were removed.
            cnt = cupboard().withDatabase(database).delete(DoerSerializedEntity.class,"id=?",
                    String.valueOf(entity.getUserId()));
        }
        return cnt;
    }

    @Override
    public List<DoerInfo> fetchAllEntities(SQLiteDatabase database) {
        List<DoerInfo> doerInfos = new ArrayList<>();

        List<DoerSerializedEntity> doerSerializedEntity = cupboard().withDatabase(database).query(DoerSerializedEntity.class).list();

        // The result list has one entry per stored row, so an empty table yields an empty list.
        for (DoerSerializedEntity doerSerializedEntity1 : doerSerializedEntity){
            DoerInfo doerInfo = new DoerInfo();

            doerInfos.add(doerInfo);
        }

        return doerInfos;
    }

    @Override
    public List<DoerInfo> readByParamList(DoerInfo entity, SQLiteDatabase database) {
        List<DoerInfo> doerInfos = new ArrayList<>();

        if (entity != null){
            // Uses the same id filter as readEntity, collecting every matching row.
            List<DoerSerializedEntity> merchantSerializedEntity = cupboard().withDatabase(database).query(DoerSerializedEntity.class).withSelection("id=?",
                    String.valueOf(entity.getUserId())).list();

            for (DoerSerializedEntity doerSerializedEntity1 : merchantSerializedEntity){
                DoerInfo doerInfo = new DoerInfo();

                doerInfos.add(doerInfo);
            }
        }

        return doerInfos;
    }

    @Override
    public void clearAllTableData(SQLiteDatabase database) {
        if (database != null) {
            String deleteCause = "delete from ";
            String encloseCause = ";";
            // Clears the whole wrapper table with "delete from <table>;" plus the platform line
            // separator. A null database does nothing.
            String lineSeparator = System.getProperty("line.separator");
            String table = cupboard().getEntityConverter(DoerSerializedEntity.class).getTable();

            database.execSQL(deleteCause + table + encloseCause + lineSeparator);
        }
    }
}
