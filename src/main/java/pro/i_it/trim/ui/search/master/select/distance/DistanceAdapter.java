/*
 * Backs a RecyclerView of distance rows. update copies a list into the adapter and setSelect
 * stores the chosen value; onBindViewHolder marks each row whose value equals that choice. Both
 * setters redraw every row and return the adapter for chaining, and a row tap also goes through
 * setSelect, so the caller reads the result from getDistanceSelected.
 */
package pro.i_it.trim.ui.search.master.select.distance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

/**
 * Single-choice list of distances in km. A tap selects the row; a selection that is not in the
 * list (0 means any distance) marks no row.
 */
public class DistanceAdapter extends RecyclerView.Adapter<DistanceAdapter.Holder> {

    private final Context context;
    private final ArrayList<Long> distances = new ArrayList<>();
    /**
     * Matched by value, not by position, so the choice survives update while the value is still in
     * the list, and equal values in the list would all be marked; it is 0 until setSelect is
     * called.
     */
    private long distanceSelected;

    public DistanceAdapter(Context context) {
        this.context = context;
    }

    public DistanceAdapter update(List<Long> distances) {
        this.distances.clear();
        // A null list leaves the adapter empty instead of failing.
        if (distances != null) {
            this.distances.addAll(distances);
        }
        notifyDataSetChanged();
        return this;
    }

    public DistanceAdapter setSelect(long distanceSelected) {
        this.distanceSelected = distanceSelected;
        notifyDataSetChanged();
        return this;
    }

    public long getDistanceSelected() {
        return distanceSelected;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.cell_distance, parent, false);
        return new Holder(root);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        long distance = distances.get(position);
        // Same text as the filter screen shows for the chosen distance.
        holder.textView.setText(distance + context.getString(R.string.km));
        // INVISIBLE rather than GONE keeps the mark's space, so the text sits in the same place in
        // checked and unchecked rows.
        holder.checkView.setVisibility(distance == distanceSelected ? View.VISIBLE : View.INVISIBLE);
        // The position is read at tap time because the bound position can be stale after the list
        // changes; with rows 5, 10 and 25, tapping the third selects 25.
        holder.itemView.setOnClickListener(v -> setSelect(distances.get(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return distances.size();
    }

    /**
     * Finds the text and check views once per inflated cell, so binding does not search the layout
     * again.
     */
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
