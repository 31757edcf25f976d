package pro.i_it.trim.local.data.db.daos;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import pro.i_it.trim.local.data.db.interfaces.IDao;
import pro.i_it.trim.remote.retrofit.model.category.SubCategory;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;

/**
 * WorkCategory DAO that also caches each category's sub-categories through a separate sub-category
 * DAO.
 */
public class SubcatehoryCashWorkCategoryDao extends BaseDao<WorkCategory> {

    private IDao<SubCategory> subCategoryIDao;

    public SubcatehoryCashWorkCategoryDao(SQLiteDatabase database, Class<WorkCategory> workCategoryClass, IDao<SubCategory> subCategoryIDao) {
        super(database, workCategoryClass);
        this.subCategoryIDao = subCategoryIDao;
    }

    @Override
    public long save(WorkCategory workCategory) {
        // store sub-categories that are not cached yet before saving the category itself
        List<SubCategory> subCategories = workCategory.getSubCategories();
        for (SubCategory category : subCategories) {
            // Sub-categories without an id are skipped. Ones already stored are not overwritten,
            // so the first saved copy stays.
            if (category.getId() != null && subCategoryIDao.getById(category.getId()) == null) {
                subCategoryIDao.save(category);
            }
        }
        // The category row is written only after its sub-categories have been stored; a category
        // stored before keeps its row.
        WorkCategory stored = getById(workCategory.getId().longValue());
        if (stored != null) workCategory._id = stored._id;
        return super.save(workCategory);
    }

    /**
     * A category is looked up by the server's id, which its row keeps in the id column (_id is the
     * row key).
     */
    @Override
    public WorkCategory getById(Long id) {
        for (WorkCategory category : getAll()) {
            if (id.equals(category.getId().longValue())) return category;
        }
        return null;
    }
}
