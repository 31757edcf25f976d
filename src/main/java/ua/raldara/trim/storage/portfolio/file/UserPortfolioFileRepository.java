/*
 * Stores, deletes, updates and reads UserGalleryListItem rows through cupboard on one writable
 * database taken when the repository is built. Before an add or update, an item without a parentId
 * is given ROOT_FOLDER_ID, so root files can be selected by parent id just like files in folders.
 * The loaders register for the portfolio change action, so each broadcast sent here makes them
 * reload their data.
 */
package ua.raldara.trim.storage.portfolio.file;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;
import java.util.Map;

import nl.qbusict.cupboard.convert.EntityConverter;

import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.storage.DatabaseManager;
import ua.raldara.trim.storage.portfolio.specification.PortfolioItemSpecification;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

/**
 * Gallery items stored with cupboard. Each change sends mobi.lorviro_portfolio_change_event so open
 * loaders reload, except removeFileSilently and clearAll.
 */
public class UserPortfolioFileRepository implements PortfolioFilesRepository {
    private Context context;
    private SQLiteDatabase database;

    // parentId of files that are not placed in any folder
    public static final int ROOT_FOLDER_ID = 101011;

    public UserPortfolioFileRepository(Context context, DatabaseManager databaseManager) {
        this.context = context;
        // The database handle is fetched once and kept for the life of the repository.
        this.database = databaseManager.getWritableDatabase();
    }

    @Override
    public void addFile(List<UserGalleryListItem> fileList) {
        for (UserGalleryListItem file : fileList) {
            // The caller's item object is changed in place, so after the call it carries
            // ROOT_FOLDER_ID instead of null.
            if (file.getParentId() == null) {   // no specified folder, then mark as "ROOT" folder
                file.setParentId(ROOT_FOLDER_ID);
            }
            cupboard().withDatabase(database).put(file);
        }

        // One broadcast is sent per call, after the whole list is written, and it is sent even for
        // an empty list.
        notifyPortfolioChange();
    }

    @Override
    public void removeFile(UserGalleryListItem file, PortfolioItemSpecification specification) {
        // Every row matched by the specification is deleted, which may be zero, one or several
        // rows.
        cupboard().withDatabase(database).delete(UserGalleryListItem.class, specification.prepareWhereClause(), specification.prepareArguments());

        notifyPortfolioChange();
    }

    @Override
    public void removeFileSilently(UserGalleryListItem file, PortfolioItemSpecification specification) {
        // Same delete as removeFile but with no broadcast, so open loaders keep showing old data
        // until some other change arrives.
        cupboard().withDatabase(database).delete(UserGalleryListItem.class, specification.prepareWhereClause(), specification.prepareArguments());
    }

    @Override
    public void updateFile(Map<PortfolioItemSpecification, UserGalleryListItem> itemMap) {
        if (itemMap != null){
            for (PortfolioItemSpecification specification : itemMap.keySet()) {
                UserGalleryListItem item = itemMap.get(specification);
                if (item.getParentId() == null) {   // no specified folder, then mark as "ROOT" folder
                    item.setParentId(ROOT_FOLDER_ID);
                }

                // The whole item is converted, so every mapped column, id included, is written
                // into each matched row.
                ContentValues contentValues = cupboard().withEntity(UserGalleryListItem.class).toContentValues(item);
                cupboard().withDatabase(database).update(UserGalleryListItem.class,
                        contentValues,
                        specification.prepareWhereClause(),
                        specification.prepareArguments());
            }

            // The broadcast is skipped only for a null map; an empty map still sends one.
            notifyPortfolioChange();
        }
    }

    @Override
    public List query(PortfolioItemSpecification specification) {
        // The where clause is passed straight through; the folder repository, by contrast, lists
        // every row when the clause is null.
        return cupboard().withDatabase(database).query(UserGalleryListItem.class).withSelection(specification.prepareWhereClause(), specification.prepareArguments()).list();
    }

    @Override
    public void clearAll() {
        // The table name comes from cupboard's converter, so it follows however
        // UserGalleryListItem is mapped.
        EntityConverter<UserGalleryListItem> uploadTaskConverter =
                (EntityConverter<UserGalleryListItem>) cupboard().getEntityConverter(UserGalleryListItem.class);
        String tableName = uploadTaskConverter.getTable();
        // Removes the rows of every user at once and sends no broadcast.
        database.execSQL("delete from "+ tableName  +";");
    }

    public void notifyPortfolioChange() {
        // The action string must match the IntentFilter actions registered by DoerAlbumLoader and
        // DoerPortfolioLoader.
        Intent intent = new Intent("mobi.lorviro_portfolio_change_event");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
