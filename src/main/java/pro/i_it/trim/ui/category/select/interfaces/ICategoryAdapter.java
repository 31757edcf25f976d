/*
 * Contract for an expandable-list category adapter that shows categories, keeps the chosen
 * category ids, and can be capped at a selection limit reported through a view.
 */
package pro.i_it.trim.ui.category.select.interfaces;

import android.support.annotation.NonNull;
import android.widget.ExpandableListAdapter;

import java.util.List;

import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.ui.interfaces.IBaseView;

public interface ICategoryAdapter<BaseAdapter extends ExpandableListAdapter> {
    BaseAdapter getAdapter();

    void updateData(@NonNull List<WorkCategory> categoryList);

    @NonNull
    List<Long> getSelected();

    void setAllButton(boolean flag);

    void setGroupChecked(boolean flag);

    void setLimit(int limit, IBaseView view);

    void setSelect(List<Long> select);
}
