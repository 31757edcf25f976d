/*
 * Generic data-access object that maps one model class to a SQLite table through the Cupboard ORM.
 * The constructor binds a Cupboard compartment to the given database, and save, lookup, delete and
 * listing go through it. Clearing the table instead runs raw SQL, using the table name Cupboard
 * derives for the model class.
 */
package pro.i_it.trim.local.data.db.daos;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.DatabaseCompartment;

import pro.i_it.trim.local.data.db.interfaces.IDao;

public class BaseDao<Model> implements IDao<Model> {

    private Class<Model> modelClass;
    private final DatabaseCompartment orm;
    private SQLiteDatabase database;
    private static final String DELETE_FROM = "delete from ";
    private static final String END_REQUEST = ";";


    public BaseDao(SQLiteDatabase database, Class<Model> modelClass) {
        this.database = database;
        this.modelClass = modelClass;
        orm = CupboardFactory.cupboard().withDatabase(database);
    }

    @Override
    public long save(Model workCategory) {
        return orm.put(workCategory);
    }

    @Override
    public Model getById(Long id) {
        return orm.get(modelClass, id);
    }

    @Override
    public boolean delete(Model workCategory) {
        return orm.delete(workCategory);
    }

    @Override
    public List<Model> getAll() {
        return orm.query(modelClass).list();
    }

    @Override
    public void clearAllTableData() {
        // Deletes every row but keeps the table itself.
        database.execSQL(DELETE_FROM + CupboardFactory.cupboard().getEntityConverter(modelClass).getTable() + END_REQUEST);
    }

    @Override
    public void save(ArrayList<Model> categories) {
        // Each element is saved in turn with no enclosing transaction, and a subclass's override
        // of save(Model) is the one called here.
        for (Model category : categories) {
            save(category);
        }
    }
}
