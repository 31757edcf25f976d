/*
 * Generic storage contract for one model type: single and bulk save, lookup by id, delete, full
 * listing and wiping the table.
 */
package pro.i_it.trim.local.data.db.interfaces;

import java.util.ArrayList;
import java.util.List;

public interface IDao<Model> {

    long save(Model workCategory);

    void save(ArrayList<Model> categories);

    Model getById(Long id);

    boolean delete(Model workCategory);

    List<Model> getAll();

    void clearAllTableData();
}
