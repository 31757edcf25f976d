/*
 * Stores client user data by wrapping each UserInfo in a ClientSerializedEntity, which is the only
 * type written to or read from the database here. Reads unwrap each row back into a fresh
 * UserInfo. Rows are matched on the id column against the user's id. Null entities are ignored:
 * create writes nothing, reads give null or an empty list, and update or delete report 0.
 */
package ua.raldara.trim.storage.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import ua.raldara.trim.network.response.user.UserInfo;
import ua.raldara.trim.storage.entity.ClientSerializedEntity;

public class ClientEntityDao implements EntityDao<UserInfo> {

    @Override
    public void createEntity(UserInfo entity, SQLiteDatabase database) {
        if (entity != null){
            // A new wrapper is filled from the user for each insert.
            ClientSerializedEntity clientSerializedEntity = new ClientSerializedEntity();
            clientSerializedEntity.withClientUserData(entity);
            cupboard().withDatabase(database).put(clientSerializedEntity);
        }
    }

    @Override
    public UserInfo readEntity(UserInfo entity, SQLiteDatabase database) {
        UserInfo userInfo = null;
        if (entity != null){
            userInfo = new UserInfo();
            // Looks up the single row whose id column equals the user's id.
            ClientSerializedEntity clientSerializedEntity = (ClientSerializedEntity) cupboard().withDatabase(database).query(ClientSerializedEntity.class)
                    .withSelection("id=?", String.valueOf(entity.getUserId())).get();

            // With no matching row, the pre-built UserInfo is discarded and null is returned. This
            // lets callers tell a missing user apart from an empty one.
            if (clientSerializedEntity != null) {
                userInfo.withClientSerializedEntity(clientSerializedEntity);
            } else {
                userInfo = null;
            }
        }
        return userInfo;
    }

    @Override
    public UserInfo readByParam(UserInfo entity, SQLiteDatabase database) {
        return readEntity(entity, database);
    }

    @Override
    public int updateEntity(UserInfo entity, SQLiteDatabase database) {
        int counter = 0;

        if (entity != null){
            // Update goes through a freshly built wrapper and the id=? filter. It returns the
            // number of rows changed, which is 0 when no stored row has that id.
            ClientSerializedEntity clientSerializedEntity = new ClientSerializedEntity();
            clientSerializedEntity.withClientUserData(entity);

            ContentValues values =  cupboard().withEntity(ClientSerializedEntity.class).toContentValues(clientSerializedEntity);

            counter = cupboard().withDatabase(database).update(ClientSerializedEntity.class,values,"id=?",
                    String.valueOf(entity.getUserId()));
        }

        return counter;
    }

    @Override
    public int deleteEntity(UserInfo entity, SQLiteDatabase database) {
        int cnt = 0;
        if (entity != null){
            // Deletes by the id column and returns the number of rows removed.
            cnt = cupboard().withDatabase(database).delete(ClientSerializedEntity.class,"id=?",
                    String.valueOf(entity.getUserId()));
        }
        return cnt;
    }

    @Override
    public List<UserInfo> fetchAllEntities(SQLiteDatabase database) {
        List<UserInfo> doerInfos = new ArrayList<>();

        List<ClientSerializedEntity> clientSerializedEntity = cupboard().withDatabase(database).query(ClientSerializedEntity.class).list();

        // One UserInfo is produced per stored row, in the order cupboard lists them; an empty
        // table gives an empty list.
        for (ClientSerializedEntity doerSerializedEntity1 : clientSerializedEntity){
            UserInfo doerInfo = new UserInfo();
            if (clientSerializedEntity != null) {
                doerInfo.withClientSerializedEntity(doerSerializedEntity1);
            }
            doerInfos.add(doerInfo);
        }

        return doerInfos;
    }

    @Override
    public List<UserInfo> readByParamList(UserInfo entity, SQLiteDatabase database) {
        List<UserInfo> doerInfos = new ArrayList<>();

        if (entity != null){
            // Uses the same id filter as readEntity but collects every matching row.
            List<ClientSerializedEntity> clientSerializedEntity = cupboard().withDatabase(database).query(ClientSerializedEntity.class).withSelection("id=?",
                    String.valueOf(entity.getUserId())).list();

            for (ClientSerializedEntity doerSerializedEntity1 : clientSerializedEntity){
                UserInfo doerInfo = new UserInfo();
                if (clientSerializedEntity != null) {
                    doerInfo.withClientSerializedEntity(doerSerializedEntity1);
                }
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
            // The platform line separator is appended after the semicolon, so the statement is
            // "delete from <table>;" followed by that separator. A null database does nothing.
            String lineSeparator = System.getProperty("line.separator");
            String table = cupboard().getEntityConverter(ClientSerializedEntity.class).getTable();

            database.execSQL(deleteCause + table + encloseCause + lineSeparator);
        }
    }
}
