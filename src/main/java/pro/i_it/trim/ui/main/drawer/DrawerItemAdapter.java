/*
 * Adapter for the drawer list. It renders each DrawerItemModel as a row with a category label, an
 * icon tinted by its selected state and a notification dot, and passes row clicks to a single
 * listener set by the owning fragment. update replaces the list contents, and getItems hands out
 * the live list so the owner can change selection flags in place before calling
 * notifyDataSetChanged.
 */
package pro.i_it.trim.ui.main.drawer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.ui.main.drawer.model.DrawerItemModel;

public class DrawerItemAdapter extends RecyclerView.Adapter<DrawerItemAdapter.Holder> {
    /**
     * Never null: update clears and refills this list instead of replacing it.
     */
    private ArrayList<DrawerItemModel> items;

    private View.OnClickListener onClickListener;

    public DrawerItemAdapter() {
        onClickListener = null;
        items = new ArrayList<>();
    }

    @Override
    public DrawerItemAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_main_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        DrawerItemModel item = items.get(position);
        holder.textView.setText(item.getCategory());
        holder.imageView.setImageDrawable(item.getDrawable());
        // One color tints both the text and the icon, chosen by the model's selected flag.
        if(item.isSelect()){
            holder.textView.setTextColor(item.getSelectColor());
            holder.imageView.setColorFilter(item.getSelectColor());
        } else {
            holder.textView.setTextColor(item.getNotSelectColor());
            holder.imageView.setColorFilter(item.getNotSelectColor());
        }

        // Set on every bind, so a recycled row replaces its old listener. It passes the row view,
        // which the owner maps back to a position.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerItemAdapter.this.onClick(v);
            }
        });

        holder.dot.setVisibility(item.isNotify() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Does nothing while no listener is set.
     */
    final void onClick(View v){
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public ArrayList<DrawerItemModel> getItems() {
        return items;
    }

    public DrawerItemModel getItemByPosition(int position){
        // Returns null out of range, e.g. with 3 items, positions 3 or -1 (RecyclerView's
        // no-position value) give null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setOnClickListener(View.OnClickListener listener){
        onClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void update(List<DrawerItemModel> items) {
        // A null argument leaves the list empty instead of failing.
        this.items.clear();
        if (items != null) this.items.addAll(items);
        notifyDataSetChanged();
    }

    protected class Holder extends RecyclerView.ViewHolder {

        @Bind(R.id.drawer_main_item_img) protected ImageView imageView;
        @Bind(R.id.drawer_main_item_text) protected TextView textView;
        @Bind(R.id.drawer_main_item_dot) protected ImageView dot;
        protected View view;
        public Holder(View itemView) {
            super(itemView);
            view = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
