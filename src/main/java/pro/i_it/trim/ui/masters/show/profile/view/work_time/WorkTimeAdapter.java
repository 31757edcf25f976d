/*
 * RecyclerView adapter that lists pairs of strings as two-column rows, with the first value on the
 * left and the second on the right. update replaces the adapter's own list and redraws every row;
 * each Holder binds its two text views from the cell layout.
 */
package pro.i_it.trim.ui.masters.show.profile.view.work_time;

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

import pro.i_it.trim.local.utils.model.PareModel;

public class WorkTimeAdapter extends RecyclerView.Adapter<WorkTimeAdapter.Holder> {

    private List<PareModel<String,String>> pareModels;

    public WorkTimeAdapter() {
        super();
        pareModels = new ArrayList<>();
    }


    public void update(List<PareModel<String, String>> pareModels) {
        // Clearing before copying means a null argument leaves an empty list; the caller's entries
        // are copied into the adapter's own list rather than kept by reference.
        this.pareModels.clear();
        if (pareModels != null){
            this.pareModels.addAll(pareModels);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_master_work_time, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.left.setText(pareModels.get(position).getModelFirst());
        // Equals signs in the second value become dashes, e.g. "09:00=18:00" shows as
        // "09:00-18:00".
        holder.right.setText(pareModels.get(position).getModelSecond().replace("=","-"));
    }

    @Override
    public int getItemCount() {
        return pareModels.size();
    }

    /**
     * Inner holder whose two text fields are filled by ButterKnife in its constructor.
     */
    public class Holder extends RecyclerView.ViewHolder{
        @Bind(R.id.cell_master_work_time_left)
        protected TextView left;

        @Bind(R.id.cell_master_work_time_right)
        protected TextView right;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
