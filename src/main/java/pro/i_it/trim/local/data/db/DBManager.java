/*
 * Owns the app's SQLite database through SQLiteOpenHelper and maps entity classes to tables with
 * Cupboard. The static block runs once before any instance exists; it installs a global Cupboard
 * with the Gson list converter and registers the entity classes. Each instance then builds its
 * DAOs over the writable database, and onCreate and onUpgrade build or upgrade tables from that
 * registry. The DAOs are exposed through getters, and the work category DAO is layered over the
 * subcategory DAO.
 */
package pro.i_it.trim.local.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import nl.littlerobots.cupboard.tools.gson.GsonListFieldConverterFactory;
import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;

import pro.i_it.trim.local.data.db.daos.BaseDao;
import pro.i_it.trim.local.data.db.daos.SubcatehoryCashWorkCategoryDao;
import pro.i_it.trim.local.data.db.interfaces.IDao;
import pro.i_it.trim.local.data.interfaces.IDBManager;
import pro.i_it.trim.remote.retrofit.model.category.SubCategory;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;

import ua.raldara.trim.adapters.gallery.UserGalleryListFolder;
import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.network.response.notification.NotificationService;
import ua.raldara.trim.network.response.notification.NotificationsDoerInfo;
import ua.raldara.trim.network.response.reference.City;
import ua.raldara.trim.network.response.reference.Country;
import ua.raldara.trim.storage.entity.ClientSerializedEntity;
import ua.raldara.trim.storage.entity.DoerInfoEntity;
import ua.raldara.trim.storage.entity.DoerPhonesEntity;
import ua.raldara.trim.storage.entity.DoerSerializedEntity;
import ua.raldara.trim.storage.entity.DoerTagEntity;
import ua.raldara.trim.storage.entity.DoerWorkDayEntity;
import ua.raldara.trim.storage.entity.FavoriteUserEntity;
import ua.raldara.trim.storage.entity.NotificationUserDataEntity;
import ua.raldara.trim.storage.entity.NotificationUserDataPhoneEntity;
import ua.raldara.trim.storage.entity.NotificationUserEntity;
import ua.raldara.trim.storage.entity.NotificationsSerializedEntity;
import ua.raldara.trim.storage.entity.ServiceEntity;
import ua.raldara.trim.storage.entity.UserEntity;
import ua.raldara.trim.storage.entity.UserPhonesEntity;
import ua.raldara.trim.storage.entity.UserSettingsEntity;

public class DBManager extends SQLiteOpenHelper implements IDBManager {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
     * is opened.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "trim_app.db";

    static {
        // The global Cupboard must be replaced before the register calls, because each register
        // goes to whatever cupboard() returns. Registering first would attach the classes to an
        // instance that is then discarded.
        CupboardFactory.setCupboard(new CupboardBuilder()
                .registerFieldConverterFactory(new GsonListFieldConverterFactory(new Gson()))
                .build());

        // Only classes registered here get tables from createTables or upgradeTables.
        CupboardFactory.cupboard().register(WorkCategory.class);
        CupboardFactory.cupboard().register(SubCategory.class);
        CupboardFactory.cupboard().register(UserSettingsEntity.class);
        CupboardFactory.cupboard().register(City.class);
        CupboardFactory.cupboard().register(Country.class);
        CupboardFactory.cupboard().register(UserEntity.class);
        CupboardFactory.cupboard().register(DoerInfoEntity.class);
        CupboardFactory.cupboard().register(UserPhonesEntity.class);
        CupboardFactory.cupboard().register(DoerTagEntity.class);
        CupboardFactory.cupboard().register(DoerPhonesEntity.class);
        CupboardFactory.cupboard().register(ServiceEntity.class);
        CupboardFactory.cupboard().register(DoerWorkDayEntity.class);
        CupboardFactory.cupboard().register(UserSettingsEntity.class);
        CupboardFactory.cupboard().register(FavoriteUserEntity.class);
        CupboardFactory.cupboard().register(NotificationUserEntity.class);
        CupboardFactory.cupboard().register(NotificationService.class);
        CupboardFactory.cupboard().register(NotificationUserDataEntity.class);
        CupboardFactory.cupboard().register(NotificationUserDataPhoneEntity.class);
        CupboardFactory.cupboard().register(NotificationsDoerInfo.class);
        CupboardFactory.cupboard().register(NotificationsSerializedEntity.class);
        CupboardFactory.cupboard().register(ClientSerializedEntity.class);
        CupboardFactory.cupboard().register(DoerSerializedEntity.class);
        CupboardFactory.cupboard().register(UserGalleryListItem.class);
        CupboardFactory.cupboard().register(UserGalleryListFolder.class);
    }

    /**
     * Field initializers run after the super constructor, so getWritableDatabase already knows the
     * name and version. Its first call opens the file and may run onCreate or onUpgrade while this
     * object is still being built, and the helper reuses that open database for the later calls.
     */
    private IDao<SubCategory> subCategoryIDao = new BaseDao<>(getWritableDatabase(), SubCategory.class);
    /**
     * Must stay below subCategoryIDao, because initializers run in text order and moving it up
     * would pass null as the subcategory DAO.
     */
    private IDao<WorkCategory> workCategoryIDao = new SubcatehoryCashWorkCategoryDao(getWritableDatabase(), WorkCategory.class, subCategoryIDao);
    private IDao<UserSettingsEntity> userSettingsDataIDao = new BaseDao<>(getWritableDatabase(), UserSettingsEntity.class);
    private BaseDao<Country> countryIDao = new BaseDao<>(getWritableDatabase(), Country.class);

    public DBManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public IDao<WorkCategory> getCategoryDao() {
        return workCategoryIDao;
    }

    @Override
    public IDao<SubCategory> getSubCategoryDao() {
        return subCategoryIDao;
    }

    @Override
    public IDao<UserSettingsEntity> getUserSettingsDao() {
        return userSettingsDataIDao;
    }

    @Override
    public IDao<Country> getCountryDao() {
        return countryIDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates a table for each class registered in the static block.
        CupboardFactory.cupboard().withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the same Cupboard upgrade for every version pair, so schema changes come only from
        // the registered classes, with no step tied to oldVersion or newVersion.
        CupboardFactory.cupboard().withDatabase(db).upgradeTables();
    }
}
