/*
 * Lists sub-categories as rows with a title and a check box, and keeps a set of selected ids that
 * taps edit in place. update replaces both the rows and the selection and then redraws every row.
 * Each bind sets the box from set membership. getSelectedItem returns the live set, so a reader
 * sees every toggle made since the last update.
 */
package pro.i_it.trim.ui.dialog.sub_category;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.category.SubCategory;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.Holder> {

    private ArrayList<SubCategory> subCategories = new ArrayList<>();
    /**
     * Holds the ids of checked rows, matched against SubCategory.getId; update may put ids here
     * that have no row in the list.
     */
    private Set<Long> selected = new HashSet<>();

    public SubCategoryAdapter() {
    }

    /**
     * Both inputs are copied into the adapter's own collections, so taps never change the caller's
     * set. A null argument leaves that collection empty.
     */
    public void update(ArrayList<SubCategory> subCategories, Set<Long> selected) {
        this.subCategories.clear();
        this.selected.clear();
        if (subCategories != null) {
            this.subCategories.addAll(subCategories);
        }
        if (selected != null) {
            this.selected.addAll(selected);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_subcategory_small_padding, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.textView.setText(subCategories.get(position).getTitle());
        holder.checkBox.setChecked(selected.contains(subCategories.get(position).getId()));
        // Toggles the item; the last selected item cannot be deselected
        holder.rootView.setOnClickListener(v-> {
            if (selected.contains(subCategories.get(position).getId())) {
                // For example, with selected {5, 7}, tapping row 5 gives {7}. Tapping row 7 next
                // leaves {7}, since the size is 1. If update started with an empty set, the first
                // tap still adds an id, and from then on at least one id stays.
                if (selected.size() > 1) {
                    selected.remove(subCategories.get(position).getId());
                }
            } else {
                selected.add(subCategories.get(position).getId());
            }
            // Rebinds only this row, so its check box reflects the changed set.
            notifyItemChanged(position);
        });

        Runtime.getRuntime().availableProcessors();
    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }

    public Set<Long> getSelectedItem() {
        return selected;
    }

    public class Holder extends RecyclerView.ViewHolder {

        View rootView;

        @Bind(R.id.cell_subcategory_text)
        TextView textView;

        @Bind(R.id.cell_subcategory_check)
        CheckBox checkBox;

        public Holder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }
    }

}
