/*
 * Feeds a ListView from a caller-owned list of WorkCategory and reuses the recycled row when one
 * is passed in. Each row gets the category title, a background parsed from the category's colour
 * string, and an icon URI made by putting a fixed media host in front of the icon path.
 */
package ua.raldara.trim.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.category.WorkCategory;

/**
 * Categories for a ListView, in the cell of pro ViewCategoryAdapter: title, background colour and
 * icon.
 */
public class CategoryListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes show once the ListView refreshes.
     */
    private List<WorkCategory> list;

    public CategoryListAdapter(Context context, List<WorkCategory> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public WorkCategory getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a category when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView inflates a row; a recycled row is fully rebound below, because
        // the title, colour and icon are all set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_category_view, parent, false);
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and the
        // icon path is appended to the host string as is, with no separator added.
        WorkCategory category = list.get(position);
        ((TextView) convertView.findViewById(R.id.cell_category_view_text)).setText(category.getTitle());
        // Same fallbacks as ViewCategoryAdapter: grey without a background, an empty URI without
        // an icon.
        convertView.setBackgroundColor(Color.parseColor(category.getBackground() != null && !category.getBackground().isEmpty() ? category.getBackground() : "#666666"));
        ((SimpleDraweeView) convertView.findViewById(R.id.cell_category_view_image)).setImageURI(category.getIcoPng() != null && !category.getIcoPng().isEmpty() ? "https://live.media-host.example" + category.getIcoPng() : "");
        return convertView;
    }
}
