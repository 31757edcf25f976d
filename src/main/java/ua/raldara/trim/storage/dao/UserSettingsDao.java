/*
 * Maps UserSettingsData to UserSettingsEntity rows and back, using the userId column as the key
 * for reads, updates and deletes. Writes copy the data object into a new entity through
 * withUserSettingsData. Reads build a new UserSettingsData from each stored entity through
 * withUserSettingsEntity. Every operation works on the single UserSettingsEntity table.
 */
package ua.raldara.trim.storage.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ua.raldara.trim.network.response.user.UserSettingsData;
import ua.raldara.trim.storage.entity.UserSettingsEntity;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class UserSettingsDao implements EntityDao<UserSettingsData> {

    @Override
    public void createEntity(UserSettingsData item, SQLiteDatabase database) {
        if (item != null) {
            UserSettingsEntity userSettingsEntity = new UserSettingsEntity();
            userSettingsEntity.withUserSettingsData(item);
            cupboard().withDatabase(database).put(userSettingsEntity);
        }
    }

    @Override
    public UserSettingsData readEntity(UserSettingsData item, SQLiteDatabase database) {
        // A null item, or no row with that userId, gives null. This differs from the notifications
        // DAO, which returns an empty object.
        if (item != null) {
            UserSettingsEntity userSettingsEntity = cupboard().withDatabase(database).query(UserSettingsEntity.class)
                    .withSelection("userId=?", String.valueOf(item.getUserId()))
                    .get();
            if (userSettingsEntity != null) {
                UserSettingsData data = new UserSettingsData();
                data.withUserSettingsEntity(userSettingsEntity);
                return data;
            }
        }
        return null;
    }

    @Override
    public UserSettingsData readByParam(UserSettingsData item, SQLiteDatabase database) {
        return readEntity(item, database);
    }

    @Override
    public int updateEntity(UserSettingsData item, SQLiteDatabase database) {
        int i = 0;
        if (item != null) {
            UserSettingsEntity userSettingsEntity = new UserSettingsEntity();
            userSettingsEntity.withUserSettingsData(item);
            // Converting the entity to ContentValues lets cupboard write every mapped column into
            // the rows whose userId matches. The result is the number of rows changed: 0 for a
            // null item or no match.
            ContentValues contentValues = cupboard().withEntity(UserSettingsEntity.class).toContentValues(userSettingsEntity);
            i = cupboard().withDatabase(database).update(UserSettingsEntity.class, contentValues, "userId=?", String.valueOf(item.getUserId()));
        }
        return i;
    }

    @Override
    public int deleteEntity(UserSettingsData item, SQLiteDatabase database) {
        int i = 0;
        if (item != null) {
            UserSettingsEntity userSettingsEntity = new UserSettingsEntity();
            userSettingsEntity.withUserSettingsData(item);
            // Removes every row with the item's user id and returns how many were removed. A null
            // item gives 0.
            i = cupboard().withDatabase(database).delete(UserSettingsEntity.class, "userId=?", String.valueOf(item.getUserId()));
        }
        return i;
    }

    @Override
    public List<UserSettingsData> fetchAllEntities(SQLiteDatabase database) {
        // No selection is applied, so every stored settings row is converted, in the order
        // cupboard returns them.
        List<UserSettingsEntity> list = cupboard().withDatabase(database).query(UserSettingsEntity.class).list();
        List<UserSettingsData> result = new ArrayList<>();
        for (UserSettingsEntity entity : list) {
            UserSettingsData data = new UserSettingsData();
            data.withUserSettingsEntity(entity);
            result.add(data);
        }
        return result;
    }

    @Override
    public List<UserSettingsData> readByParamList(UserSettingsData item, SQLiteDatabase database) {
        // Returns every row with the item's user id, converted one by one, or an empty list when
        // none match.
        List<UserSettingsEntity> list = cupboard().withDatabase(database).query(UserSettingsEntity.class).withSelection("userId=?", String.valueOf(item.getUserId())).list();
        List<UserSettingsData> result = new ArrayList<>();
        for (UserSettingsEntity entity : list) {
            UserSettingsData data = new UserSettingsData();
            data.withUserSettingsEntity(entity);
            result.add(data);
        }
        return result;
    }

    @Override
    public void clearAllTableData(SQLiteDatabase database) {
        // A null database leaves the table untouched. Otherwise every row is deleted.
        if (database != null) {
            String tableName = cupboard().getEntityConverter(UserSettingsEntity.class).getTable();
            database.execSQL("delete from " + tableName + ";");
        }
    }
}
