package ua.raldara.trim.storage.dao;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

import pro.i_it.trim.local.ModuleManager;

import ua.raldara.TrimApp;
import ua.raldara.trim.network.response.user.User;

/**
 * Asynchronously store data into storage
 */
public class FavoritesStoreTask implements Runnable {
    private List<User> users;
    private UserFavoritesDao userFavoritesDao;
    private int whooseFavorite;

    /**
     * Initiates new Favorites store task
     *
     * @param users          user data
     * @param whooseFavorite define a role (Client or Doer)
     */
    public FavoritesStoreTask(List<User> users, int whooseFavorite) {
        this.users = users;
        this.whooseFavorite = whooseFavorite;
        userFavoritesDao = new UserFavoritesDao();
    }

    @Override
    public void run() {
        storeFavoritesIntoDb();
    }

    private void storeFavoritesIntoDb() {
        SQLiteDatabase database = TrimApp.getInstance().getDatabaseManager().getWritableDatabase();
        // Favourites of this role are deleted first, so the stored list is replaced rather than
        // merged.
        userFavoritesDao.deleteEntitiesByRole(whooseFavorite, database);
        // When users is null or empty, only the delete above takes effect.
        if (users != null) {
            for (User user : users) {
                // The current user is read again for each stored user, so a logout stops the loop.
                User self = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager()
                    .getUser();
                // This branch fires as soon as nobody is logged in. It then clears the whole
                // favourites table for every role, not just this one.
                if (self == null) {
                    userFavoritesDao.clearAllTableData(database);
                    Log.e(getClass().getName(), "-==Shutting down task, because user done logout==-");
                    return;
                }
                user.setWhooseFavorite(whooseFavorite);
                userFavoritesDao.createEntity(user, database);
            }
        }
    }
}
