/*
 * Feeds portfolio images to a RecyclerView. update replaces the list and redraws every row. Each
 * holder inflates the portfolio cell and binds its image through ButterKnife. Each row loads an
 * absolute photo URL into that image. An empty list still yields one row, which shows a
 * placeholder drawable and ignores taps. Taps on real rows go to the listener given to
 * setOnItemClickListener, along with the model and its position.
 */
package pro.i_it.trim.ui.masters.show.profile.view.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.retrofit.model.portfolio.PortfolioImageModel;

import ua.raldara.trim.tools.image.ImageUtils;

public class GalleryMasterAdapter extends RecyclerView.Adapter<GalleryMasterAdapter.Holder>{

    /**
     * Owned by the adapter: update copies elements into it, so later edits to the caller's list do
     * not show until update is called again.
     */
    private List<PortfolioImageModel> portfolioImageModels = new ArrayList<>();

    private IOnItemClickListener<PortfolioImageModel> portfolioImageModelIOnItemClickListener;

    public void update(List<PortfolioImageModel> portfolioImageModels){
        // Passing null just clears the gallery, leaving only the placeholder row.
        this.portfolioImageModels.clear();
        if (portfolioImageModels != null){
            this.portfolioImageModels.addAll(portfolioImageModels);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_master_portfolio,parent,false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder (final Holder holder, final int position) {

        // An empty list means getItemCount reported the single placeholder at position 0, so there
        // is no model to read.
        if (portfolioImageModels.size() > 0) {
            holder.img.setImageURI(ImageUtils.buildAbsolutePhotoUrl(portfolioImageModels.get(position).getUrl()));
        } else {
            holder.img.setImageResource(R.drawable.ic_empty_gallery);
        }
        // position is captured at bind time; update calls notifyDataSetChanged, which rebinds all
        // rows and keeps this index in step with the list.
        holder.itemView.setOnClickListener((v) -> {
            if (portfolioImageModels.size() > 0) {
                portfolioImageModelIOnItemClickListener.onClick(portfolioImageModels.get(position), position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Never zero: 0 models gives 1 placeholder row, 3 models give 3 rows.
        return portfolioImageModels.size() > 0 ? portfolioImageModels.size() : 1 ;
    }



    public class Holder extends RecyclerView.ViewHolder{

        @Bind(R.id.cell_master_portfolio_img)
        protected SimpleDraweeView img;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public void setOnItemClickListener(IOnItemClickListener<PortfolioImageModel> portfolioImageModelIOnItemClickListener) {
        this.portfolioImageModelIOnItemClickListener = portfolioImageModelIOnItemClickListener;
    }
}
