/*
 * Binds each element of a caller-owned list to a row with one title and reuses recycled rows. The
 * list is untyped, so a subclass keeps the row and recycling and overrides title to read its own
 * element type; the base title casts each element to Country.
 */
package ua.raldara.trim.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mobi.lorviro.R;

import ua.raldara.trim.network.response.reference.Country;

/**
 * Country titles for the location selection list (CityGeolocationAdapter shows cities in the same
 * row). The list is shared with the caller, which fills it and calls notifyDataSetChanged.
 */
public class CountryListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Because of the wildcard, getItem returns Object and title does the cast, so every element
     * must be of the type title expects or a ClassCastException follows.
     */
    private List<?> list;

    public CountryListAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.country_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.country_list_item_title)).setText(title(list.get(position)));
        return convertView;
    }

    /**
     * Hook for subclasses; getView calls it for each row it binds.
     */
    protected String title(Object item) {
        return ((Country) item).getTitle();
    }
}
