/*
 * Lists phone numbers in a RecyclerView, one text row each. Tapping a row passes that number and
 * the stored activity to the ShareUtils coll method. update replaces the whole list and redraws
 * it.
 */
package pro.i_it.trim.ui.masters.show.profile.view.contacts;

import android.app.Activity;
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

import pro.i_it.trim.local.ModuleManager;

public class PhoneAdapter extends RecyclerView.Adapter<PhoneAdapter.Holder> {

    private List<String> phones = new ArrayList<>();
    private Activity activity;

    /**
     * Null clears the list. addAll copies the elements into the adapter's own list, so later
     * changes to the caller's list are not seen until the next update.
     */
    public void update(List<String> additionalPhones) {
        phones.clear();
        if (additionalPhones != null) {
            phones.addAll(additionalPhones);
        }
        notifyDataSetChanged();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_master_phone, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.textView.setText(phones.get(position));
        // The position is captured when the row is bound. Taps are ignored until setActivity has
        // supplied a non-null activity.
        holder.itemView.setOnClickListener(v -> {
            if (activity != null) {
                ModuleManager.getDefaultModuleManager().getLocalManagers().getShareUtils().coll(activity, phones.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return phones.size();
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter.
     */
    public class Holder extends RecyclerView.ViewHolder {
        @Bind(R.id.cell_master_phone_text)
        protected TextView textView;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
