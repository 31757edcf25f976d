package ua.raldara.trim.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mobi.lorviro.R;

import ua.raldara.trim.network.response.reference.City;

/**
 * City titles of one country, in the same row as CountryListAdapter. The list is shared with the
 * caller, which fills it and calls notifyDataSetChanged.
 */
public class CityGeolocationAdapter extends BaseAdapter {

    private Context context;
    private List<City> list;

    public CityGeolocationAdapter(Context context, List<City> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public City getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.country_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.country_list_item_title)).setText(list.get(position).getTitle());
        return convertView;
    }
}
