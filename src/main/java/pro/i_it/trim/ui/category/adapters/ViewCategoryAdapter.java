/*
 * Fills a RecyclerView with one cell per WorkCategory, showing its title, a background colour and
 * an icon. update replaces and sorts the held list, then redraws every cell. onBindViewHolder
 * reads that list by position, and a tap on a cell passes the category and its position to the
 * optional listener. The font helper is fetched in the constructor because each Holder applies it
 * while it is being created.
 */
package pro.i_it.trim.ui.category.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.interfaces.IFontsUtils;
import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;

public class ViewCategoryAdapter extends RecyclerView.Adapter<ViewCategoryAdapter.Holder> {

    private static final String TAG = ViewCategoryAdapter.class.getSimpleName();

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<WorkCategory> data;
    private IOnItemClickListener<WorkCategory> clickListener;

    class Holder extends RecyclerView.ViewHolder {

        @Bind(R.id.cell_category_view_text)
        protected TextView textView;

        @Bind(R.id.cell_category_view_image)
        protected SimpleDraweeView imageView;

        private View rootView;

        Holder(View itemView) {
            super(itemView);

            rootView = itemView;
            // Must run before changeFont, which would otherwise get a null textView.
            ButterKnife.bind(this, itemView);

            fontsUtils.changeFont(textView, Typeface.NORMAL);
        }
    }

    //injects
    private IFontsUtils fontsUtils;

    public ViewCategoryAdapter(Context context) {

        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        data = new ArrayList<>();

        fontsUtils = ModuleManager.getDefaultModuleManager().getLocalManagers().getFontsUtils();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_category_view, parent, false);
        return new Holder(view);
    }

    public void setClickListener(IOnItemClickListener<WorkCategory> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        // The listener field is read when the tap happens, so a listener set after binding still
        // gets taps; the position used is the one captured when the cell was bound.
        holder.rootView.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onClick(data.get(position), position);
            }
        });

        holder.textView.setText(data.get(position).getTitle());
        // A null or empty background falls back to "#666666"; any other string goes straight to
        // Color.parseColor, which throws on text it cannot parse.
        holder.rootView.setBackgroundColor(Color.parseColor(data.get(position).getBackground() != null && !data.get(position).getBackground().isEmpty() ? data.get(position).getBackground() : "#666666"));
        // A non-empty icon path is appended to the media host to form the image URI; without one
        // the view gets an empty URI.
        holder.imageView.setImageURI(data.get(position).getIcoPng() != null && !data.get(position).getIcoPng().isEmpty() ? "https://live.media-host.example" + data.get(position).getIcoPng() : "");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Null counts as an empty list; the copy is sorted by WorkCategory's natural ordering, so the
     * caller's order is not kept.
     */
    public void update(List<WorkCategory> data) {
        this.data.clear();

        if (data != null) {
            this.data.addAll(data);
        }

        Collections.sort(this.data);
        notifyDataSetChanged();
    }

}
