/*
 * Adapter that shows purchase options as rows, each with a description and a buy button. setItems
 * copies the given list and redraws every row. Each bound button passes its item and position to
 * the listener set by setOnItemClickListener. ButterKnife fills the Holder fields from the
 * inflated row layout.
 */
package pro.i_it.trim.ui.subscribe.premium;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.ui.subscribe.premium.model.PremiumBuyItem;

public class SubscribeBuyAdapter extends RecyclerView.Adapter<SubscribeBuyAdapter.Holder> {

    private ArrayList<PremiumBuyItem> items = new ArrayList<>();
    private IOnItemClickListener<PremiumBuyItem> onItemClickListener;

    public void setItems(List<PremiumBuyItem> items) {
        // The caller's list is copied, not kept, so later changes to that list reach the adapter
        // only through another setItems call; a null list leaves the adapter empty.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(IOnItemClickListener<PremiumBuyItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_buy_premium_buy, parent, false);
        return new Holder(root);
    }

    private PremiumBuyItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PremiumBuyItem premiumBuyItem = getItem(position);
        holder.textView.setText(premiumBuyItem.getDescription());
        // The item is read again when the click happens, and the listener is checked then too, so
        // a listener set after binding still receives the click.
        holder.buyButton.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(getItem(position), position);
            }
        });
        // Purchased takes priority over restorable, and buy is the fallback; for example,
        // purchased true with canRestore true shows the purchased label.
        holder.buyButton.setText(premiumBuyItem.isPurchased() ? R.string.purchased : premiumBuyItem.isCanRestore() ? R.string.restore_payment : R.string.buy);
        // This runs after setOnClickListener, which makes a view clickable again, so the order is
        // what keeps purchased buttons unclickable.
        holder.buyButton.setClickable(!premiumBuyItem.isPurchased());
        // A 0 means no drawable for that side, so a recycled row that is not purchased loses any
        // check icon it showed before.
        holder.buyButton.setCompoundDrawablesWithIntrinsicBounds(premiumBuyItem.isPurchased() ? R.drawable.ic_check_turquoise : 0, 0, 0, 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        @Bind(R.id.cell_buy_premium_text)
        TextView textView;
        @Bind(R.id.cell_buy_premium_buy)
        Button buyButton;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
