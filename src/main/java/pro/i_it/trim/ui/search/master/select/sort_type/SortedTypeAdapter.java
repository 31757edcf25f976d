/*
 * Backs a RecyclerView of sort options chosen by index. update replaces the list and resets the
 * choice to the first row, a tap stores the tapped row's index and redraws, and getSelected maps
 * the index back to its model. Each row's text comes from the model's getLocalizeText with the
 * adapter's context.
 */
package pro.i_it.trim.ui.search.master.select.sort_type;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.lorviro.R;

import pro.i_it.trim.ui.search.master.select.sort_type.model.SortedTypeModel;

/**
 * Single-choice list of sort orders. The first row is selected until the user taps another, so
 * getSelected returns null only for an empty list. Rows use the distance picker's cell, as the
 * screen uses its layout ids.
 */
public class SortedTypeAdapter extends RecyclerView.Adapter<SortedTypeAdapter.Holder> {

    private final Context context;
    private final ArrayList<SortedTypeModel> sortedTypes = new ArrayList<>();
    /**
     * An index, so the choice follows the position and not the model: after update it points at
     * row 0 even if another option was chosen before.
     */
    private int selectedPosition;

    public SortedTypeAdapter(Context context) {
        this.context = context;
    }

    public SortedTypeAdapter update(ArrayList<SortedTypeModel> sortedTypes) {
        this.sortedTypes.clear();
        if (sortedTypes != null) {
            this.sortedTypes.addAll(sortedTypes);
        }
        // Without this reset, an index from a longer old list could point past the end of the new
        // one.
        selectedPosition = 0;
        notifyDataSetChanged();
        return this;
    }

    public SortedTypeModel getSelected() {
        // The bound check covers the empty list, where index 0 is not below size 0.
        return selectedPosition < sortedTypes.size() ? sortedTypes.get(selectedPosition) : null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.cell_distance, parent, false);
        return new Holder(root);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.textView.setText(sortedTypes.get(position).getLocalizeText(context));
        // Compared by position, unlike the distance picker's match by value, so at most one row is
        // marked.
        holder.checkView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time because the bound position may be stale; notifyDataSetChanged then
            // rebinds every row so the old mark clears.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return sortedTypes.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView checkView;

        public Holder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.cell_distance_text);
            checkView = (ImageView) itemView.findViewById(R.id.cell_distance_check);
        }
    }
}
