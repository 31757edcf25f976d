/*
 * Backs a RecyclerView with one text line per string. setItems replaces the rows and redraws the
 * whole list, and each bound row just puts its string into the cell's text view. Rows are inflated
 * with the parent's context, so the adapter keeps no context of its own.
 */
package pro.i_it.trim.ui.subscribe.premium;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

/**
 * Read-only list of the advantages a subscription gives, one line per row.
 */
public class PremiumInfoAdapter extends RecyclerView.Adapter<PremiumInfoAdapter.Holder> {

    /**
     * Created once and only refilled, so later changes to the caller's list show only after
     * setItems is called again.
     */
    private ArrayList<String> items = new ArrayList<>();

    /**
     * Rows are copied into the adapter's own list; null clears all rows.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_premium_info, parent, false);
        return new Holder(root);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.textView.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView textView;

        public Holder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.cell_premium_info_text);
        }
    }
}
