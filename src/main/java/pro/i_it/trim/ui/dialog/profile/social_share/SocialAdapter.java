/*
 * Feeds a RecyclerView with share options, one row per SocialModel showing its image resource and
 * message, and reports a tapped row to a listener. update replaces the whole list and redraws
 * every row. The listener can be set before or after binding, because each click handler reads the
 * field when the tap happens.
 */
package pro.i_it.trim.ui.dialog.profile.social_share;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;

public class SocialAdapter extends RecyclerView.Adapter<SocialAdapter.Holder> {

    /**
     * The adapter owns this list, and update copies into it, so later changes to the caller's list
     * do not reach the rows.
     */
    private ArrayList<SocialModel> socialModels = new ArrayList<>();
    private IOnItemClickListener<SocialModel> onItemClickListener;

    public SocialAdapter() {
    }

    /**
     * A null list empties the adapter rather than failing, and notifyDataSetChanged makes the
     * RecyclerView rebind all rows.
     */
    public void update(List<SocialModel> pareModels) {
        socialModels.clear();
        if (pareModels != null) {
            socialModels.addAll(pareModels);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_social_dialog, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.imageView.setImageResource(socialModels.get(position).getImageResource());
        holder.textView.setText(socialModels.get(position).getMessage());
        // A tap with no listener set does nothing. Otherwise the listener gets the model at this
        // row's bound position, together with that position.
        holder.rootView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(socialModels.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return socialModels.size();
    }

    public void putInClickListener(IOnItemClickListener<SocialModel> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class Holder extends RecyclerView.ViewHolder {

        protected View rootView;

        @Bind(R.id.cell_social_share_text)
        protected TextView textView;

        @Bind(R.id.cell_social_share_image)
        protected ImageView imageView;

        /**
         * Views are found directly by id, so this holder is filled without a ButterKnife bind
         * call. rootView is the whole cell and receives the clicks.
         */
        public Holder(View itemView) {
            super(itemView);
            rootView = itemView;
            textView = (TextView) itemView.findViewById(R.id.cell_social_share_text);
            imageView = (ImageView) itemView.findViewById(R.id.cell_social_share_image);
        }
    }

}
