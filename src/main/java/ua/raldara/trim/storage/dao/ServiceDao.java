/*
 * Persists Service values as ServiceEntity rows through Cupboard, scoped by the owning doer's
 * doerInfoId. Writes copy a Service into a fresh entity with withServiceEntity, and reads fill a
 * new Service with withServiceData. Single reads match doerInfoId alone, so readEntity and
 * readByParam give one service of that doer. Updates match both id and doerInfoId. Deletes treat
 * an id of -1 as every service of the doer, which UserEntityDao uses before re-inserting a doer's
 * services.
 */
package ua.raldara.trim.storage.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.storage.entity.ServiceEntity;

/**
 * User service data access object
 */
public class ServiceDao implements EntityDao<Service> {

    @Override
    public void createEntity(Service item, SQLiteDatabase driver) {
        // A null item is ignored.
        if (item != null) {
            ServiceEntity entity = new ServiceEntity();
            entity.withServiceEntity(item);
            CupboardFactory.cupboard().withDatabase(driver).put(entity);
        }
    }

    @Override
    public Service readEntity(Service item, SQLiteDatabase driver) {
        // Only doerInfoId is matched, so for a doer with several services this picks the first row
        // Cupboard returns; the item must be non-null.
        ServiceEntity entity = CupboardFactory.cupboard().withDatabase(driver).query(ServiceEntity.class).withSelection
            ("doerInfoId=?", String.valueOf(item.getDoerInfoId()))
            .get();
        // A fresh Service object is returned in every case, never null.
        Service service = new Service();
        service.withServiceData(entity);
        return service;
    }

    @Override
    public Service readByParam(Service item, SQLiteDatabase driver) {
        // Same doerInfoId lookup as readEntity.
        return readEntity(item, driver);

    }

    @SuppressWarnings("unchecked")
    @Override
    public int updateEntity(Service item, SQLiteDatabase driver) {
        int counter = 0;
        if (item != null) {
            ServiceEntity entity = new ServiceEntity();
            entity.withServiceEntity(item);
            ContentValues values = CupboardFactory.cupboard().withEntity(ServiceEntity.class).toContentValues
                (entity);
            // Both keys must match. For example, id 7 with doerInfoId 3 touches only service 7 of
            // doer 3. The result is 0 when nothing matches or the item is null.
            counter = CupboardFactory.cupboard().withDatabase(driver).update(ServiceEntity.class, values,
                "id=? and doerInfoId=?", String.valueOf(item.getId()), String.valueOf(item.getDoerInfoId()));
        }
        return counter;
    }

    @Override
    public int deleteEntity(Service item, SQLiteDatabase driver) {
        // an id of -1 removes every service of the doer
        return item != null ? item.getId() == -1 ? CupboardFactory
            .cupboard().withDatabase(driver).delete(ServiceEntity.class, "doerInfoId=?", String.valueOf
                (item.getDoerInfoId())) : CupboardFactory
            .cupboard().withDatabase(driver).delete(ServiceEntity.class, "id=? and doerInfoId=?", String.valueOf
                (item.getId()), String.valueOf
                (item.getDoerInfoId())) : 0;
    }

    @Override
    public List<Service> fetchAllEntities(SQLiteDatabase driver) {
        List<ServiceEntity> serviceEntityList = CupboardFactory.cupboard().withDatabase(driver).query(ServiceEntity
            .class).list();
        // Each row is converted into a new Service through withServiceData.
        List<Service> serviceList = new ArrayList<>();
        for (ServiceEntity se : serviceEntityList) {
            Service service = new Service();
            service.withServiceData(se);
            serviceList.add(service);
        }
        // An empty table gives null instead of an empty list, so callers of this method must check
        // for null.
        if (serviceList.size() <= 0) {
            serviceList = null;
        }
        return serviceList;
    }

    @Override
    public List<Service> readByParamList(Service item, SQLiteDatabase driver) {
        // Unlike fetchAllEntities, this returns an empty list when the doer has no services; the
        // item must be non-null.
        List<ServiceEntity> serviceEntityList = CupboardFactory.cupboard().withDatabase(driver).query(ServiceEntity
            .class).withSelection("doerInfoId=?", String.valueOf(item.getDoerInfoId())).list();
        List<Service> serviceList = new ArrayList<>();
        for (ServiceEntity se : serviceEntityList) {
            Service service = new Service();
            service.withServiceData(se);
            serviceList.add(service);
        }
        return serviceList;
    }

    @Override
    public void clearAllTableData(SQLiteDatabase driver) {
        if (driver != null) {
            // A null driver is skipped; otherwise every ServiceEntity row is removed with one raw
            // delete.
            String tableName = CupboardFactory.cupboard().getEntityConverter(ServiceEntity.class).getTable();
            String queue = "delete from " + tableName + ";";
            driver.execSQL(queue);
        }
    }
}
