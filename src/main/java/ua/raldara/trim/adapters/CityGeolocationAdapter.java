package ua.raldara.trim.adapters;

import android.content.Context;

import java.util.List;

import ua.raldara.trim.network.response.reference.City;

/**
 * City titles of one country, in the same row as CountryListAdapter. The list is shared with the
 * caller, which fills it and calls notifyDataSetChanged.
 */
public class CityGeolocationAdapter extends CountryListAdapter {

    public CityGeolocationAdapter(Context context, List<City> list) {
        super(context, list);
    }

    @Override
    public City getItem(int position) {
        return (City) super.getItem(position);
    }

    @Override
    protected String title(Object item) {
        return ((City) item).getTitle();
    }
}
