/*
 * Keeps favourite users per role in the FavoriteUserEntity table, tagged with a whooseFavorite
 * value such as ROLE_DOER or ROLE_CLIENT, together with each favourite's client and doer rows.
 * createEntity writes the favourite row and its parts through the helper DAOs. Deletes first
 * remove matching client and doer rows, chosen by a subquery on the favourites table, and only
 * then the favourite rows the subquery depends on. fetchAllEntities rebuilds Users for one role,
 * and isUserFavorite scans that list. FavoritesStoreTask clears a role with deleteEntitiesByRole
 * and then re-adds each user.
 */
package ua.raldara.trim.storage.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;

import ua.raldara.TrimApp;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.response.user.UserInfo;
import ua.raldara.trim.storage.entity.ClientSerializedEntity;
import ua.raldara.trim.storage.entity.DoerSerializedEntity;
import ua.raldara.trim.storage.entity.FavoriteUserEntity;

/**
 * User favorites data access object
 */
public class UserFavoritesDao implements EntityDaoByRole<User> {

    /**
     * Values stored in whooseFavorite to tell which role's favourites list a row belongs to.
     */
    public static final int ROLE_DOER = 1;
    public static final int ROLE_CLIENT = 2;

    private DoerEntityDao doerEntityDao;

    private ClientEntityDao clientEntityDao;

    public UserFavoritesDao() {
        doerEntityDao = new DoerEntityDao();
        clientEntityDao = new ClientEntityDao();
    }

    @Override
    public void createEntity(User item, SQLiteDatabase driver) {
        // A null item is ignored. FavoritesStoreTask sets whooseFavorite on the user before
        // calling this.
        if (item != null) {
            FavoriteUserEntity favoriteUserEntity = new FavoriteUserEntity();
            favoriteUserEntity.withUserData(item);
            CupboardFactory.cupboard().withDatabase(driver).put(favoriteUserEntity);
            if (item.getDoerInfo() != null) {
                doerEntityDao.createEntity(item.getDoerInfo(), driver);
            }
            if (item.getClientInfo() != null) {
                clientEntityDao.createEntity(item.getClientInfo(), driver);
            }
        }
    }

    @Override
    public void deleteEntity(User item, SQLiteDatabase driver) {
        // A null driver is skipped; the item must be non-null because its id is read unchecked.
        if (driver != null) {
            String userId = String.valueOf(item.getId());
            String whooseFavorite = String.valueOf(item.getWhooseFavorite());
            String[] params = {userId, whooseFavorite};
            String favoriteTableName = CupboardFactory.cupboard().getEntityConverter(FavoriteUserEntity
                .class).getTable();
            List<String> tables = new ArrayList<>();
            tables.add(CupboardFactory.cupboard().getEntityConverter(ClientSerializedEntity.class).getTable());
            tables.add(CupboardFactory.cupboard().getEntityConverter(DoerSerializedEntity.class).getTable());
            // The client and doer deletes must run before the favourites delete, since their
            // subquery finds user ids in the favourites rows.
            for (String tableName : tables) {
                // For example, userId 42 with whooseFavorite 1 removes client and doer rows for
                // user 42 only if user 42 is stored as a favourite of role 1.
                String queue = "delete from " + tableName + " where userId in (select userId from "
                    + favoriteTableName + " where userId = ? and whooseFavorite=?)";
                driver.execSQL(queue, params);
            }
            //delete user data in Favorites by  userId  and it's whoose Favorite is in question
            driver.execSQL("delete from " + favoriteTableName + " where userId = ? and whooseFavorite=?", params);
        }
    }

    @Override
    public void deleteEntitiesByRole(int whooseFavorite, SQLiteDatabase driver) {
        if (driver != null) {
            // The role value is the only bound parameter shared by all three statements.
            String[] params = {String.valueOf(whooseFavorite)};
            String favoriteTableName = CupboardFactory.cupboard().getEntityConverter(FavoriteUserEntity
                .class).getTable();
            List<String> tables = new ArrayList<>();
            tables.add(CupboardFactory.cupboard().getEntityConverter(ClientSerializedEntity.class).getTable());
            tables.add(CupboardFactory.cupboard().getEntityConverter(DoerSerializedEntity.class).getTable());
            for (String tableName : tables) {
                // Removes client and doer rows of every user who is a favourite for this role,
                // before those favourite rows are deleted below.
                String queue = "delete from " + tableName + " where userId in (select userId from "
                    + favoriteTableName + " where whooseFavorite=?)";
                driver.execSQL(queue, params);
            }
            //delete user data in Favorites tabel who's Favorite is in question
            driver.execSQL("delete from " + favoriteTableName + " where whooseFavorite=?;", params);
        }
    }

    @Override
    public List<User> fetchAllEntities(int whooseFavorite, SQLiteDatabase driver) {
        // Only rows tagged with the given role are loaded.
        List<FavoriteUserEntity> users = CupboardFactory.cupboard().withDatabase(driver)
            .query(FavoriteUserEntity.class).withSelection("whooseFavorite=?", String.valueOf(whooseFavorite))
            .list();
        List<User> data = new ArrayList<>();
        for (FavoriteUserEntity entity : users) {
            User user = new User();
            user.withUserEntityData(entity);
            DoerInfo doerInfo = new DoerInfo();
            doerInfo.setUserId(entity.getUserId());
            // Missing doer or client parts leave the matching field of the User unset.
            doerInfo = doerEntityDao.readByParam(doerInfo, driver);
            if (doerInfo != null) {
                user.setDoerInfo(doerInfo);
            }
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(entity.getUserId());
            userInfo = clientEntityDao.readByParam(userInfo, driver);
            if (userInfo != null) {
                user.setClientInfo(userInfo);
            }
            data.add(user);
        }
        return data;
    }

    @Override
    public void clearAllTableData(SQLiteDatabase driver) {
        if (driver != null) {
            // Only the favourites table is emptied; client and doer rows written alongside
            // favourites stay.
            String tableName = CupboardFactory.cupboard().getEntityConverter(FavoriteUserEntity.class).getTable();
            String queue = "delete from " + tableName + ";";
            driver.execSQL(queue);
        }
    }

    /**
     * Check whether given user in list of Favorites and return True or False.
     */
    public static boolean isUserFavorite(int userId, int whooseFavorite) {
        // Loads the whole favourites list of the role from the readable database on the calling
        // thread, then scans it linearly.
        UserFavoritesDao userFavoritesDao = new UserFavoritesDao();
        List<User> favos = userFavoritesDao.fetchAllEntities(whooseFavorite, TrimApp.getInstance()
            .getDatabaseManager().getReadableDatabase());
        if (favos != null) {
            for (User user : favos) {
                // Ids are compared as int values, so the Integer id of each favourite is unboxed.
                if (user.getId().intValue() == userId) {
                    return true;
                }
            }
        }
        return false;
    }
}
