/*
 * Keeps UserGalleryListFolder rows through cupboard on one writable database taken at
 * construction. Removing a folder also deletes the gallery items whose parentId equals the folder
 * id, so this repository changes the file table as well. Both loaders listen for the album action,
 * so each broadcast here reloads whichever of them is open.
 */
package ua.raldara.trim.storage.portfolio.folder;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;
import java.util.Map;

import nl.qbusict.cupboard.convert.EntityConverter;

import ua.raldara.trim.adapters.gallery.UserGalleryListFolder;
import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.storage.DatabaseManager;
import ua.raldara.trim.storage.portfolio.specification.PortfolioItemSpecification;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

/**
 * Folder rows stored with cupboard. Changes send mobi.lorviro_album_change_event, except
 * removeFolderSilently and clearAll.
 */
public class UserPortfolioFolderRepository implements PortfolioFoldersRepository {
    private Context context;
    private SQLiteDatabase database;

    public UserPortfolioFolderRepository(Context context, DatabaseManager databaseManager) {
        this.context = context;
        this.database = databaseManager.getWritableDatabase();
    }

    @Override
    public void addFolder(List<UserGalleryListFolder> folderList) {
        for (UserGalleryListFolder folder : folderList) {
            // Each folder is stored on its own, with no transaction around the loop.
            cupboard().withDatabase(database).put(folder);
        }

        // One broadcast per call, sent even when the list is empty.
        notifyAlbumChange();
    }

    @Override
    public void removeFolder(UserGalleryListFolder folder) {
        // The folder id is matched as a string argument, e.g. id 42 becomes "42".
        cupboard().withDatabase(database).delete(UserGalleryListFolder.class, "id=?", String.valueOf(folder.getId()));
        // Files whose parentId is the removed folder's id are deleted too, so no file points at a
        // folder that is gone.
        cupboard().withDatabase(database).delete(UserGalleryListItem.class, "parentId=?", String.valueOf(folder.getId()));

        notifyAlbumChange();
    }

    @Override
    public void removeFolderSilently(UserGalleryListFolder folder) {
        cupboard().withDatabase(database).delete(UserGalleryListFolder.class, "id=?", String.valueOf(folder.getId()));
        // Same two deletes as removeFolder, with no broadcast to open loaders.
        cupboard().withDatabase(database).delete(UserGalleryListItem.class, "parentId=?", String.valueOf(folder.getId()));
    }

    @Override
    public void updateFolders(Map<PortfolioItemSpecification, UserGalleryListFolder> folderMap) {
        if (folderMap != null) {
            for (PortfolioItemSpecification specification : folderMap.keySet()) {
                UserGalleryListFolder folder = folderMap.get(specification);
                // All mapped columns, id included, are written into every row the key matches.
                ContentValues contentValues = cupboard().withEntity(UserGalleryListFolder.class).toContentValues(folder);
                cupboard().withDatabase(database).update(UserGalleryListFolder.class,
                        contentValues,
                        specification.prepareWhereClause(),
                        specification.prepareArguments());
            }

            // Skipped only for a null map; an empty map still broadcasts.
            notifyAlbumChange();
        }
    }

    @Override
    public List query(PortfolioItemSpecification specification) {
        // A null where clause selects every folder row in the table; otherwise the clause and its
        // arguments filter the rows.
        return specification.prepareWhereClause() == null ?
                cupboard().withDatabase(database).query(UserGalleryListFolder.class).list() :
                cupboard().withDatabase(database).query(UserGalleryListFolder.class).withSelection(specification.prepareWhereClause(), specification.prepareArguments()).list();
    }

    @Override
    public void clearAll() {
        EntityConverter<UserGalleryListFolder> uploadTaskConverter =
                (EntityConverter<UserGalleryListFolder>) cupboard().getEntityConverter(UserGalleryListFolder.class);
        String tableName = uploadTaskConverter.getTable();
        // Deletes all folder rows but leaves the file rows and sends no broadcast.
        database.execSQL("delete from "+ tableName  +";");
    }

    public void notifyAlbumChange() {
        // Loaders register this action alongside the portfolio action.
        Intent intent = new Intent("mobi.lorviro_album_change_event");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
