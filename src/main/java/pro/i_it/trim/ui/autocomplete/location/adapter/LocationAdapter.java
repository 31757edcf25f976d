/*
 * Shows a list of LocationModel entries in a RecyclerView, one cell_location row each, with the
 * location text. update replaces the whole list and redraws it. A tap on a row reports that row's
 * model and position to the listener set through setClickListener.
 */
package pro.i_it.trim.ui.autocomplete.location.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationHolder> {

    /**
     * The adapter owns this list: update copies entries into it rather than keeping the caller's
     * list.
     */
    private ArrayList<LocationModel> data = new ArrayList<>();

    private IOnItemClickListener<LocationModel> clickListener;

    public void setClickListener(IOnItemClickListener<LocationModel> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public LocationAdapter.LocationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_location, parent, false);
        LocationAdapter.LocationHolder vh = new LocationAdapter.LocationHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(LocationAdapter.LocationHolder holder, int position) {
        holder.location.setText(data.get(position).getLocation());
        // The listener must be set before any row is tapped, since it is called without a null
        // check.
        holder.view.setOnClickListener(view -> clickListener.onClick(data.get(position), position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void update(List<LocationModel> locationModels) {
        data.clear();
        // A null list leaves the adapter empty instead of failing.
        if (locationModels != null) {
            data.addAll(locationModels);
        }
        notifyDataSetChanged();
    }


    class LocationHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.cell_location_text)
        protected TextView location;

        protected View view;

        LocationHolder(View itemView) {
            super(itemView);
            // Kept so that taps anywhere on the row, not just on the text, are handled.
            view = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

}
