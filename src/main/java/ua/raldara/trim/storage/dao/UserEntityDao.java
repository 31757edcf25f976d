/*
 * Stores a User profile across several tables: the UserEntity row itself, client info through
 * ClientEntityDao, doer info through DoerEntityDao and the doer's services through ServiceDao.
 * Writes split a User into these parts. Reads find the UserEntity row by userId, then rebuild
 * client and doer info keyed by the same user id. They load services by the doer's own id whenever
 * the doer info comes back without any. updateEntity creates missing client or doer parts instead
 * of updating them, and it replaces the doer's whole service list.
 */
package ua.raldara.trim.storage.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.response.user.UserInfo;
import ua.raldara.trim.storage.entity.ClientSerializedEntity;
import ua.raldara.trim.storage.entity.DoerSerializedEntity;
import ua.raldara.trim.storage.entity.ServiceEntity;
import ua.raldara.trim.storage.entity.UserEntity;

/**
 * Storage operations for User (user profile) entity
 */
public class UserEntityDao implements EntityDao<User> {

    /**
     * Helper DAOs for the sub-parts of a user, one set per UserEntityDao instance.
     */
    private ClientEntityDao clientEntityDao = new ClientEntityDao();
    private DoerEntityDao doerEntityDao = new DoerEntityDao();
    private ServiceDao serviceDao = new ServiceDao();

    @Override
    public void createEntity(User user, SQLiteDatabase database) {
        // A null user is ignored; otherwise the profile row is stored first and the client and
        // doer parts only when present.
        if (user != null) {
            UserEntity userEntity = new UserEntity();
            userEntity.withUserData(user);
            CupboardFactory.cupboard().withDatabase(database).put(userEntity);
            if (user.getClientInfo() != null) {
                clientEntityDao.createEntity(user.getClientInfo(), database);
            }
            if (user.getDoerInfo() != null) {
                doerEntityDao.createEntity(user.getDoerInfo(), database);
                // Services are written only inside the doer branch, so a user without doer info
                // stores no services even if other data holds them.
                if (user.getDoerInfo().getServices() != null) {
                    for (Service service : user.getDoerInfo().getServices()) {
                        serviceDao.createEntity(service, database);
                    }
                }
            }
        }
    }

    @Override
    public User readEntity(User item, SQLiteDatabase database) {
        // The item must be non-null. A User is always returned: it is empty when no row has that
        // userId, never null.
        User user = new User();
        UserEntity u = CupboardFactory.cupboard().withDatabase(database).query(UserEntity.class).withSelection
            ("userId=?", String.valueOf(item.getId())).get();
        if (u != null) {
            user.withUserEntityData(u);
            UserInfo clientData = new UserInfo();
            clientData.setUserId(item.getId());
            // The probe carrying only the user id is replaced by what the client DAO finds; a null
            // result leaves clientInfo unset.
            clientData = clientEntityDao.readEntity(clientData, database);
            if (clientData != null) {
                user.setClientInfo(clientData);
            }
            DoerInfo doerData = new DoerInfo();
            doerData.setUserId(item.getId());
            doerData = doerEntityDao.readEntity(doerData, database);
            if (doerData != null) {
                user.setDoerInfo(doerData);
                // Services are loaded only when the doer info came back without them, and they are
                // selected by the doer's own id through a probe Service that carries only
                // doerInfoId.
                if (doerData.getServices() == null) {
                    Service mock = new Service();
                    mock.setDoerInfoId(doerData.getId());
                    List<Service> serviceList = serviceDao.readByParamList(mock, database);
                    doerData.setServices(serviceList);
                }
            }
        }
        return user;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int updateEntity(User user, SQLiteDatabase database) {
        // The user must be non-null. The row count of this profile update is not part of the
        // returned value.
        UserEntity userEntity = new UserEntity();
        userEntity.withUserData(user);
        ContentValues values = CupboardFactory.cupboard().withEntity(UserEntity.class).toContentValues(userEntity);
        CupboardFactory.cupboard().withDatabase(database).update(UserEntity.class, values, "userId=?", String
            .valueOf(user.getId()));
        // The count reflects only the client and doer updates, and the doer branch overwrites the
        // client one. For example, if both are updated the doer count is returned, and if both are
        // created fresh the result is 0.
        int cnt = 0;
        if (user.getClientInfo() != null) {
            // An existing client row is updated; a missing one is created instead.
            if (clientEntityDao.readByParam(user.getClientInfo(), database) != null) {
                cnt = clientEntityDao.updateEntity(user.getClientInfo(), database);
            } else {
                clientEntityDao.createEntity(user.getClientInfo(), database);
            }
        }
        if (user.getDoerInfo() != null) {
            // The doer's existence is checked with readEntity, while the client above uses
            // readByParam.
            if (doerEntityDao.readEntity(user.getDoerInfo(), database) != null) {
                cnt = doerEntityDao.updateEntity(user.getDoerInfo(), database);

                //cleanup Service table of all data linked to this Doer
                Service mock = new Service();
                mock.setDoerInfoId(user.getDoerInfo().getId());
                // An id of -1 makes ServiceDao.deleteEntity remove every service of this doer.
                // Re-inserting the current list afterwards means services dropped from the list
                // also disappear from storage.
                mock.setId(-1);
                serviceDao.deleteEntity(mock, database);
                if (user.getDoerInfo().getServices() != null) {
                    for (int i = 0; i < user.getDoerInfo().getServices().size(); i++) {
                        serviceDao.createEntity(user.getDoerInfo().getServices().get(i), database);
                    }
                }
            } else { //we expect that such Doer is not created yet
                // The new doer and its services are inserted without any prior service cleanup.
                doerEntityDao.createEntity(user.getDoerInfo(), database);
                if (user.getDoerInfo().getServices() != null) {
                    for (Service service : user.getDoerInfo().getServices()) {
                        serviceDao.createEntity(service, database);
                    }
                }
            }
        }
        return cnt;
    }

    @Override
    public int deleteEntity(User item, SQLiteDatabase database) {
        // The item must be non-null; child rows are removed only when the profile row actually
        // existed.
        int cnt = CupboardFactory.cupboard().withDatabase(database).delete(UserEntity.class, "userId=?", String
            .valueOf(item.getId()));
        if (cnt > 0) {
            // The client and doer rows are matched on their id column and the services on a userId
            // column, each with the user's id.
            CupboardFactory.cupboard().withDatabase(database).delete(ClientSerializedEntity.class, "id=?", String
                .valueOf(item.getId()));
            CupboardFactory.cupboard().withDatabase(database).delete(DoerSerializedEntity.class, "id=?", String
                .valueOf(item.getId()));
            CupboardFactory.cupboard().withDatabase(database).delete(ServiceEntity.class, "userId=?", String
                .valueOf(item.getId()));
        }
        return cnt;
    }

    @Override
    public List<User> fetchAllEntities(SQLiteDatabase database) {
        // Each profile row triggers separate client, doer and possibly service queries, so the
        // cost grows with the number of stored users.
        List<UserEntity> users = CupboardFactory.cupboard().withDatabase(database).query(UserEntity.class).list();
        List<User> data = new ArrayList<>();
        for (UserEntity entity : users) {
            User user = new User();
            user.withUserEntityData(entity);
            UserInfo userData = new UserInfo();
            userData.setUserId(entity.getId());
            userData = clientEntityDao.readEntity(userData, database);
            // Unlike readEntity, clientInfo is set even when the lookup returned null.
            user.setClientInfo(userData);

            DoerInfo doerData = new DoerInfo();
            doerData.setUserId(entity.getId());
            doerData = doerEntityDao.readEntity(doerData, database);
            if (doerData != null && doerData.getServices() == null) {
                // Services are selected by the doer's own id, not by the user id.
                Service mock = new Service();
                mock.setDoerInfoId(doerData.getId());
                List<Service> service = serviceDao.readByParamList(mock, database);
                doerData.setServices(service);
            }
            user.setDoerInfo(doerData);
            data.add(user);
        }
        return data;
    }

    @Override
    public User readByParam(User item, SQLiteDatabase database) {
        UserEntity entity = null;
        // Any exception from the query is treated as no matching row, which makes the method
        // return null.
        try {
            entity = CupboardFactory.cupboard().withDatabase(database).query(UserEntity.class).withSelection
                ("userId=?", String.valueOf(item.getId())).get();
        } catch (Exception e) {
            // treated as not found
        }
        User user = new User();
        if (entity != null) {
            user.withUserEntityData(entity);

            UserInfo userData = new UserInfo();
            userData.setUserId(item.getId());
            userData = clientEntityDao.readEntity(userData, database);
            user.setClientInfo(userData);

            DoerInfo doerData = new DoerInfo();
            doerData.setUserId(item.getId());
            doerData = doerEntityDao.readEntity(doerData, database);
            if (doerData != null && doerData.getServices() == null) {
                Service mock = new Service();
                mock.setDoerInfoId(doerData.getId());
                List<Service> service = serviceDao.readByParamList(mock, database);
                doerData.setServices(service);
            }
            user.setDoerInfo(doerData);
        }
        // Returns null when no row exists, whereas readEntity returns an empty User in that case.
        return entity == null ? null : user;
    }

    @Override
    public List<User> readByParamList(User item, SQLiteDatabase database) {
        // Same userId selection as readByParam, but every matching row is rebuilt into a list.
        List<UserEntity> entities = CupboardFactory.cupboard().withDatabase(database).query(UserEntity.class)
            .withSelection("userId=?", String.valueOf(item.getId())).list();
        List<User> users = new ArrayList<>();
        for (UserEntity entity : entities) {
            User user = new User();
            user.withUserEntityData(entity);

            UserInfo userData = new UserInfo();
            userData.setUserId(entity.getId());
            userData = clientEntityDao.readEntity(userData, database);
            user.setClientInfo(userData);

            DoerInfo doerData = new DoerInfo();
            doerData.setUserId(entity.getId());
            doerData = doerEntityDao.readEntity(doerData, database);
            if (doerData != null && doerData.getServices() == null) {
                Service mock = new Service();
                mock.setDoerInfoId(doerData.getId());
                List<Service> service = serviceDao.readByParamList(mock, database);
                doerData.setServices(service);
            }
            user.setDoerInfo(doerData);
            users.add(user);
        }
        return users;
    }

    @Override
    public void clearAllTableData(SQLiteDatabase database) {
        if (database != null) {
            // Clears the profile, client and doer tables; the service table is left as it is.
            String tableName = CupboardFactory.cupboard().getEntityConverter(UserEntity.class).getTable();
            String queue = "delete from " + tableName + ";";
            database.execSQL(queue);
            clientEntityDao.clearAllTableData(database);
            doerEntityDao.clearAllTableData(database);
        }
    }
}
