/*
 * Screen contract for picking categories: it shows categories with a preselected id list and
 * returns the chosen ids.
 */
package pro.i_it.trim.ui.category.select.interfaces;

import java.util.List;

import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.ui.interfaces.IBaseView;

public interface ICategoryView extends IBaseView{
    void showCategory(List<WorkCategory> categoryList, List<Long> select);

    void result(List<Long> selectedCategory);

    List<Long> getSelected();
}
