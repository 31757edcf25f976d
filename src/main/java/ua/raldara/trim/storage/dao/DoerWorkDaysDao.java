/*
 * Maps DaySchedule values to and from DoerWorkDayEntity rows through Cupboard. Single-row reads,
 * updates and deletes are keyed on the pair of day and userId. Writes copy a schedule into a fresh
 * entity with withDaySchedule. Reads rebuild a DaySchedule from the entity's select flag, day,
 * time and userId. readByParam is the same lookup as readEntity, readByParamList returns every
 * stored day of one user, and clearAllTableData empties the table with a raw delete.
 */
package ua.raldara.trim.storage.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import ua.raldara.trim.network.response.graph.DaySchedule;
import ua.raldara.trim.storage.entity.DoerWorkDayEntity;

/**
 * Doer's work  schedule data access object
 */
public class DoerWorkDaysDao implements EntityDao<DaySchedule> {

    @Override
    public void createEntity(DaySchedule item, SQLiteDatabase database) {
        // A null item is ignored and nothing is written.
        if (item != null) {
            DoerWorkDayEntity daySchedule = new DoerWorkDayEntity();
            daySchedule.withDaySchedule(item);
            CupboardFactory.cupboard().withDatabase(database).put(daySchedule);
        }
    }

    @Override
    public DaySchedule readEntity(DaySchedule item, SQLiteDatabase database) {
        DaySchedule schedule = null;
        if (item != null) {
            // The user id is bound as a String because Cupboard selection arguments are strings;
            // get() yields the first matching row or null when none matches.
            DoerWorkDayEntity userEntity = CupboardFactory.cupboard().withDatabase(database).query(DoerWorkDayEntity
                .class).withSelection(
                "day=? and userId=?", item.getDay(), String.valueOf(item.getUserId())).get();
            // The result stays null both for a null item and for a day/user pair with no row.
            if (userEntity != null) {
                schedule = new DaySchedule(userEntity.isSelect(), userEntity.getDay(), userEntity.getTime(), userEntity
                    .getUserId());
            }
        }
        return schedule;
    }

    @Override
    public DaySchedule readByParam(DaySchedule item, SQLiteDatabase database) {
        // Uses exactly the same day and userId lookup as readEntity.
        return readEntity(item, database);
    }

    @SuppressWarnings("unchecked")
    @Override
    public int updateEntity(DaySchedule item, SQLiteDatabase database) {
        int cnt = 0;
        if (item != null) {
            DoerWorkDayEntity daySchedule = new DoerWorkDayEntity();
            daySchedule.withDaySchedule(item);
            // Every mapped column of the freshly built entity is written into the matching rows,
            // so fields left unset on the item are written as they stand on the new entity.
            ContentValues values = CupboardFactory.cupboard().withEntity(DoerWorkDayEntity.class).toContentValues
                (daySchedule);
            // Returns how many rows matched day and userId. It returns 0 when none match or the
            // item is null, and no row is inserted in that case.
            cnt = CupboardFactory.cupboard().withDatabase(database).update(DoerWorkDayEntity.class,
                values, "day=? and userId=?", item.getDay(), String.valueOf(item.getUserId()));
        }
        return cnt;
    }

    @Override
    public int deleteEntity(DaySchedule item, SQLiteDatabase database) {
        // Same key pair as the update, listed in the other order; the arguments follow the
        // placeholders, userId first, then day. A null item deletes nothing and returns 0.
        return item != null ? CupboardFactory.cupboard().withDatabase(database).delete(DoerWorkDayEntity.class,
            "userId=? and day=? ", String.valueOf(item.getUserId()), item.getDay()) : 0;
    }

    @Override
    public List<DaySchedule> fetchAllEntities(SQLiteDatabase database) {
        // An empty table yields an empty list, never null.
        List<DaySchedule> data = new LinkedList<>();
        List<DoerWorkDayEntity> doerWorkDayEntities = CupboardFactory.cupboard().withDatabase(database)
            .query(DoerWorkDayEntity.class).list();
        for (DoerWorkDayEntity entity : doerWorkDayEntities) {
            DaySchedule doerWorkDay = new DaySchedule(entity.isSelect(), entity.getDay(), entity.getTime(),
                entity.getUserId());
            data.add(doerWorkDay);
        }
        return data;
    }

    @Override
    public List<DaySchedule> readByParamList(DaySchedule item, SQLiteDatabase database) {
        List<DaySchedule> data = new LinkedList<>();
        List<DoerWorkDayEntity> doerWorkDayEntities = CupboardFactory.cupboard().withDatabase(database)
            .query(DoerWorkDayEntity.class).withSelection("userId=?", String.valueOf(item.getUserId())).list();
        for (DoerWorkDayEntity entity : doerWorkDayEntities) {
            DaySchedule doerWorkDay = new DaySchedule(entity.isSelect(), entity.getDay(), entity.getTime(),
                entity.getUserId());
            data.add(doerWorkDay);
        }
        return data;
    }

    @Override
    public void clearAllTableData(SQLiteDatabase database) {
        // A null database is skipped silently.
        if (database != null) {
            // The table name comes from Cupboard's converter, so the delete follows the entity's
            // mapping rather than a hard-coded name.
            String tableName = CupboardFactory.cupboard().getEntityConverter(DoerWorkDayEntity.class).getTable();
            String queue = "delete from " + tableName + ";";
            database.execSQL(queue);
        }
    }
}
