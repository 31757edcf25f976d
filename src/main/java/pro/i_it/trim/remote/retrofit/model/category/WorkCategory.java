/*
 * Adds a subcategory list to the base work category and orders categories by id.
 */
package pro.i_it.trim.remote.retrofit.model.category;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class WorkCategory extends ua.raldara.trim.network.response.category.WorkCategory implements Comparable<WorkCategory> {

    private List<SubCategory> subCategories = new ArrayList<>();

    public List<SubCategory> getSubCategories() {
        // Gson can set the list to null from JSON, so it is replaced by an empty list on first
        // read.
        if (subCategories == null) {
            subCategories = new ArrayList<>();
        }
        return subCategories;
    }

    @Override
    public int compareTo(@NonNull WorkCategory o) {
        // A null id sorts as 0, so it ties with an id of 0.
        return Integer.compare(getId() == null ? 0 : getId(), o.getId() == null ? 0 : o.getId());
    }
}
