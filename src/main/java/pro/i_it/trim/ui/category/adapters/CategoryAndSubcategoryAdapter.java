/*
 * Drives an ExpandableListView of work categories whose children are subcategories, and keeps the
 * chosen subcategory ids in one shared set. Group rows toggle expansion on click. When group
 * checking is enabled, a group's check box selects or clears all of that category's children,
 * while child rows toggle a single id within the limit. When the all-services button is enabled,
 * an extra pseudo category with no children follows the data; its check box clears the whole
 * selection and shows as checked while nothing is selected. Every change to the set calls
 * notifyDataSetChanged, so all rows redraw from it.
 */
package pro.i_it.trim.ui.category.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.category.SubCategory;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;
import pro.i_it.trim.ui.category.select.interfaces.ICategoryAdapter;
import pro.i_it.trim.ui.interfaces.IBaseView;

public class CategoryAndSubcategoryAdapter extends BaseExpandableListAdapter implements ICategoryAdapter<CategoryAndSubcategoryAdapter> {

    private final LayoutInflater inflater;

    private ArrayList<WorkCategory> data;

    /**
     * Ids of chosen subcategories. Category ids are never stored here, so a group's check state is
     * always derived from its children.
     */
    private Set<Long> selected;

    /**
     * Enables the group check box. It is read when rows are built, so set it before the list first
     * draws.
     */
    private boolean isGroupChecked;

    private boolean selectAllButton;

    private WorkCategory workCategory;

    private Context context;

    private ExpandableListView listView;

    /**
     * Largest number of ids a child click may select. Integer.MAX_VALUE means no cap until
     * setLimit is called.
     */
    private int limit;

    /**
     * Receives the limit warning. While it is null, the limit is not enforced at all.
     */
    private IBaseView view;

    public CategoryAndSubcategoryAdapter(Context context, ExpandableListView listView) {
        this.context = context;
        this.listView = listView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = new ArrayList<>();
        this.selected = new HashSet<>();
        limit = Integer.MAX_VALUE;
    }

    @Override
    public int getGroupCount() {
        int c = data.size();
        // With the button on, one extra group follows the data, so 4 categories give 5 groups.
        return selectAllButton ? ++c : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The pseudo group and any category with a null subcategory list report no children.
        return (groupPosition != data.size() || !selectAllButton) && getGroup(groupPosition).getSubCategories() != null ?
                getGroup(groupPosition).getSubCategories().size() : 0;
    }

    @Override
    public WorkCategory getGroup(int groupPosition) {
        // When enabled, the "all services" entry is an extra group after the data
        return (selectAllButton && groupPosition == data.size()) ? workCategory : data.get(groupPosition);
    }

    @Override
    public SubCategory getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getSubCategories().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // For the pseudo group this is -1, the id set in setAllButton.
        return getGroup(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getSubCategories().get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_category_group, null);
            groupHolder = new GroupHolder();
            groupHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cell_category_group_check);
            groupHolder.textView = (TextView) convertView.findViewById(R.id.cell_category_group_text);
            groupHolder.imageView = (ImageView) convertView.findViewById(R.id.cell_category_group_arrow);
            // Clickability is fixed when the row is first inflated, and recycled rows keep it even
            // if isGroupChecked later changes.
            groupHolder.checkBox.setClickable(isGroupChecked);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // Rows are recycled, so the check state is reset before it is recomputed below.
        groupHolder.checkBox.setChecked(false);
        if (isGroupChecked) {
            // Toggles the whole category. If every child id is already selected they are all
            // removed, otherwise the missing ones are added; for example, children {3, 4} with {3}
            // selected become {3, 4}, and a second click leaves neither.
            groupHolder.checkBox.setOnClickListener(v -> {
                Set<Long> subcategoryes = new HashSet<>();
                for (SubCategory subCategory : getGroup(groupPosition).getSubCategories()) {
                    subcategoryes.add(subCategory.getId());
                }
                if (selected.containsAll(subcategoryes)) {
                    selected.removeAll(subcategoryes);
                    groupHolder.checkBox.setChecked(false);
                } else {
                    selected.addAll(subcategoryes);
                    groupHolder.checkBox.setChecked(true);
                }
                notifyDataSetChanged();
            });
        }
        // The group shows as checked when at least one child is selected, so a partly chosen
        // category also appears checked.
        for (SubCategory subCategory : getGroup(groupPosition).getSubCategories()) {
            if (selected.contains(subCategory.getId())) {
                groupHolder.checkBox.setChecked(true);
                break;
            }
        }
        if (isExpanded) {
            groupHolder.imageView.setImageResource(R.drawable.arrow_down_01);
        } else {
            groupHolder.imageView.setImageResource(R.drawable.arrow_right_01);
        }
        String title = getGroup(groupPosition).getTitle().toLowerCase();
        // Only the first letter ends up upper case, so "HAIR CUTS" becomes "Hair cuts".
        title = title.substring(0, 1).toUpperCase() + title.substring(1);
        groupHolder.textView.setText(title);
        // Clicking anywhere on the row toggles expansion. The listener is set again on each bind
        // because a recycled view may now stand for another position.
        convertView.setOnClickListener(v -> {
            if (listView.isGroupExpanded(groupPosition)) {
                listView.collapseGroup(groupPosition);
            } else {
                listView.expandGroup(groupPosition);
            }
        });
        // The arrow is hidden for groups without children, including the pseudo group.
        groupHolder.imageView.setVisibility(getChildrenCount(groupPosition) > 0 ? View.VISIBLE : View.GONE);
        // For the pseudo group, its own listener replaces the one set above so the check box
        // empties the selection. Its check state overrides the child-based one and is on only
        // while nothing is selected.
        if (selectAllButton && groupPosition == data.size()) {
            if (isGroupChecked) {
                groupHolder.checkBox.setOnClickListener(v -> {
                    selected.clear();
                    notifyDataSetChanged();
                });
            }
            groupHolder.checkBox.setChecked(selected.size() == 0);
            groupHolder.textView.setTextColor(context.getResources().getColor(R.color._accent));
        } else {
            groupHolder.textView.setTextColor(context.getResources().getColor(R.color.black_35));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SubGroupHolder groupHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_subcategory, null);
            groupHolder = new SubGroupHolder();
            groupHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cell_subcategory_check);
            groupHolder.textView = (TextView) convertView.findViewById(R.id.cell_subcategory_text);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (SubGroupHolder) convertView.getTag();
        }
        // The child check state comes from the shared set, never from whatever the recycled view
        // last showed.
        groupHolder.checkBox.setChecked(selected.contains(getChild(groupPosition, childPosition).getId()));
        groupHolder.textView.setText(getChild(groupPosition, childPosition).getTitle());
        convertView.setOnClickListener(v -> {
            if (selected.contains(getChild(groupPosition, childPosition).getId())) {
                selected.remove(getChild(groupPosition, childPosition).getId());
            } else {
                // A new id is added while the set holds fewer than limit ids, or always when no
                // view was given. With limit 3 and three chosen, a fourth click shows the dialog
                // and changes nothing; removing an id is never blocked.
                if (selected.size() < limit || view == null) {
                    selected.add(getChild(groupPosition, childPosition).getId());
                } else {
                    view.showInfoBadDialog(context.getString(R.string.limit_category_info));
                }
            }
            notifyDataSetChanged();
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // A child counts as selectable whenever its category has any subcategories.
        return getGroup(groupPosition).getSubCategories().size() > 0;
    }

    @Override
    public void updateData(@NonNull List<WorkCategory> data) {
        // The list is refilled in place, and a null argument leaves it empty.
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public List<Long> getSelected() {
        // Returns a new list, so callers cannot change the selection through it. Its order follows
        // the hash set and is not defined.
        return new ArrayList<>(selected);
    }

    @Override
    public CategoryAndSubcategoryAdapter getAdapter() {
        return this;
    }

    @Override
    public void setSelect(List<Long> selected) {
        // Replaces the whole selection, and null clears it.
        this.selected.clear();
        if (selected != null) {
            this.selected.addAll(selected);
        }
        notifyDataSetChanged();
    }

    @Override
    public void setLimit(int limit, IBaseView view) {
        // Neither value causes a redraw; both take effect on the next child click.
        this.limit = limit;
        this.view = view;
    }

    @Override
    public void setGroupChecked(boolean b) {
        isGroupChecked = b;
    }

    @Override
    public void setAllButton(boolean b) {
        selectAllButton = b;
        // A fresh pseudo category with id -1 and the localized all-services title is built on
        // every call, even when the button is turned off.
        workCategory = new WorkCategory();
        workCategory.setTitle(context.getString(R.string.all_services));
        workCategory.setId(-1L);
    }

    /**
     * Cached in the row's tag so that recycled rows skip the findViewById lookups.
     */
    class GroupHolder {
        CheckBox checkBox;
        TextView textView;
        ImageView imageView;
    }

    private class SubGroupHolder {
        CheckBox checkBox;
        TextView textView;
    }
}
