/*
 * Stores NotificationUser objects as JSON rows in the NotificationsSerializedEntity table and
 * rebuilds new NotificationUser objects from those rows on read. Each row is keyed by the user id
 * and tagged with the class name. Every query filters on that class name, so only rows serialized
 * from NotificationUser come back. Reading by id, listing everything and listing by role all turn
 * each row into an object the same way. clearAllTableData also empties the tables of the related
 * notification entities.
 */
package ua.raldara.trim.storage.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

import ua.raldara.trim.network.response.notification.NotificationService;
import ua.raldara.trim.network.response.notification.NotificationUser;
import ua.raldara.trim.network.response.notification.NotificationsDoerInfo;
import ua.raldara.trim.storage.entity.NotificationUserDataEntity;
import ua.raldara.trim.storage.entity.NotificationUserDataPhoneEntity;
import ua.raldara.trim.storage.entity.NotificationUserEntity;
import ua.raldara.trim.storage.entity.NotificationsSerializedEntity;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class UserNotificationsDao implements EntityDao<NotificationUser> {

    /**
     * A null item is ignored. Otherwise the object becomes one serialized row through
     * withNotificationUser, and cupboard's put stores that row.
     */
    @Override
    public void createEntity(NotificationUser item, SQLiteDatabase database) {
        if (item != null) {
            NotificationsSerializedEntity serializedEntity = new NotificationsSerializedEntity();
            serializedEntity.withNotificationUser(item);
            cupboard().withDatabase(database).put(serializedEntity);
        }
    }

    @Override
    public NotificationUser readEntity(NotificationUser item, SQLiteDatabase database) {
        // The id column holds the user id, which withNotificationUser copies there, so the lookup
        // matches on item.getUserId(). get() yields the first matching row, or null when none
        // match.
        NotificationsSerializedEntity itemSerialized = cupboard().withDatabase(database).query(NotificationsSerializedEntity.class)
                .withSelection("className=? and id=?", NotificationUser.class.getName(), String.valueOf(item.getUserId()))
                .get();
        // When no row matches, an empty NotificationUser is returned instead of null, so callers
        // always receive an object.
        NotificationUser notificationUser = new NotificationUser();
        if (itemSerialized != null) {
            notificationUser.withSerializedEntity(itemSerialized);
        }
        return notificationUser;
    }

    @Override
    public NotificationUser readByParam(NotificationUser item, SQLiteDatabase database) {
        // Delegates to readEntity, so it makes the same single-row lookup by user id.
        return readEntity(item, database);
    }

    @Override
    public int updateEntity(NotificationUser item, SQLiteDatabase database) {
        return 0;
    }

    @Override
    public int deleteEntity(NotificationUser item, SQLiteDatabase database) {
        return 0;
    }

    @Override
    public List<NotificationUser> fetchAllEntities(SQLiteDatabase database) {

        // The list stays empty, never null, when nothing is stored.
        List<NotificationUser> result = new LinkedList<>();

        // The className filter keeps out rows written for any other class name.
        List<NotificationsSerializedEntity> itemsSerialized = cupboard().withDatabase(database).query(NotificationsSerializedEntity.class)
                .withSelection("className=?", NotificationUser.class.getName())
                .list();
        if (itemsSerialized != null && itemsSerialized.size() > 0) {
            for (NotificationsSerializedEntity serializedEntity : itemsSerialized) {
                NotificationUser notificationUser = new NotificationUser();
                notificationUser.withSerializedEntity(serializedEntity);
                result.add(notificationUser);
            }
            return result;
        }
        return result;
    }

    public List<NotificationUser> fetchAllEntitiesForRole(SQLiteDatabase database, boolean isDoerNotification) {
        List<NotificationUser> result = new LinkedList<>();
        // isDoerNotification is an int column, so the flag is passed as "1" or "0". For example,
        // true selects only rows whose stored value is 1.
        List<NotificationsSerializedEntity> itemsSerialized = cupboard().withDatabase(database).query(NotificationsSerializedEntity.class)
                .withSelection("className=? and isDoerNotification=?", NotificationUser.class.getName(), String.valueOf(isDoerNotification ? 1 : 0))
                .list();
        if (itemsSerialized != null && itemsSerialized.size() > 0) {
            for (NotificationsSerializedEntity serializedEntity : itemsSerialized) {
                NotificationUser notificationUser = new NotificationUser();
                notificationUser.withSerializedEntity(serializedEntity);
                result.add(notificationUser);
            }
        }
        return result;
    }

    @Override
    public List<NotificationUser> readByParamList(NotificationUser item, SQLiteDatabase database) {
        List<NotificationUser> result = new LinkedList<>();
        // Unlike readEntity, this returns every row with the user id, in the order the query gives
        // them, and an empty list when there is none.
        List<NotificationsSerializedEntity> itemsSerialized = cupboard().withDatabase(database).query(NotificationsSerializedEntity.class)
                .withSelection("className=? and id=?", NotificationUser.class.getName(), String.valueOf(item.getUserId())).list();

        if (itemsSerialized != null && itemsSerialized.size() > 0) {
            for (NotificationsSerializedEntity serializedEntity : itemsSerialized) {
                NotificationUser notificationUser = new NotificationUser();
                notificationUser.withSerializedEntity(serializedEntity);
                result.add(notificationUser);
            }
            return result;
        }
        return result;
    }

    @Override
    public void clearAllTableData(SQLiteDatabase database) {
        // A null database skips all the deletes.
        if (database != null) {
            // Table names come from cupboard's entity converters, so they follow each entity's
            // mapping. In this table, only rows whose className equals NotificationUser's class
            // name are removed.
            String serializedEntity = cupboard().getEntityConverter(NotificationsSerializedEntity.class).getTable();
            database.execSQL("delete from " + serializedEntity + " where className = " + "\"" + NotificationUser.class.getName() + "\"" + ";");

            // The remaining tables are emptied completely, with no filter on class or user.
            String tableName = cupboard().getEntityConverter(NotificationUserEntity.class).getTable();
            database.execSQL("delete from " + tableName + ";");
            String notificationDoerInfo = cupboard().getEntityConverter(NotificationsDoerInfo.class).getTable();
            database.execSQL("delete from " + notificationDoerInfo + ";");
            String notificationServices = cupboard().getEntityConverter(NotificationService.class).getTable();
            database.execSQL("delete from " + notificationServices + ";");
            String notificationUserData = cupboard().getEntityConverter(NotificationUserDataEntity.class).getTable();
            database.execSQL("delete from " + notificationUserData + ";");
            String notificationPhonesData = cupboard().getEntityConverter(NotificationUserDataPhoneEntity.class).getTable();
            database.execSQL("delete from " + notificationPhonesData + ";");
        }
    }
}
