/*
 * Supplies place-name suggestions from the Google Places autocomplete API to a text view with
 * autocomplete. The Filter builds a query from the typed text, optionally prefixed with
 * baseSearchString, and fetches predictions with a blocking call on the filter's worker thread.
 * publishResults then swaps resultList on the UI thread, and getCount, getItem and getView read
 * that list, so the data of the base ArrayAdapter is never used.
 */
package ua.raldara.trim.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import mobi.lorviro.R;

public class GooglePlacesAutocompleteAdapter
        extends ArrayAdapter<String> {

    public static final double PLACE_RANGE_VALUE = 0.1;

    private GoogleApiClient googleApiClient;
    /**
     * Null until setmBounds is called; autocomplete then uses a zero-size box at 0,0.
     */
    private LatLngBounds mBounds;
    /**
     * Starts empty and is replaced by publishResults; autocomplete returns it unchanged when a
     * request cannot succeed, so the previous suggestions stay.
     */
    private ArrayList<AutocompletePrediction> resultList = new ArrayList<>();

    /**
     * Non-null, it is joined with ", " in front of every query, so "Kyiv" plus typed "Khre"
     * queries "Kyiv, Khre"; null sends the typed text only.
     */
    private String baseSearchString;

    public GooglePlacesAutocompleteAdapter(Context context, GoogleApiClient googleApiClient, int resource, String baseSearchString) {
        super(context, resource);
        this.googleApiClient = googleApiClient;
        this.baseSearchString = baseSearchString;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int position) {
        String temp;
        // A position past the end gives an empty string instead of an exception, because the
        // filter can replace resultList with a shorter one.
        if (resultList.size() > position) {
            // getFullText(null) returns the text without style spans.
            temp = resultList.get(position).getFullText(null).toString();
        } else {
            temp = "";
        }
        return temp;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The resource passed to the constructor must contain a TextView with id place_name.
        View v = super.getView(position, convertView, parent);
        TextView textView = (TextView) v.findViewById(R.id.place_name);
        String nameTemp = getItem(position);
        textView.setText(nameTemp);
        return v;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint gives an empty result with no network request.
                if (constraint != null) {
                    StringBuilder builder = new StringBuilder();
                    if (baseSearchString != null) {
                        builder.append(baseSearchString);
                        builder.append(", ");
                    }
                    builder.append(constraint.toString());
                    // performFiltering runs on a worker thread, so the blocking await inside
                    // autocomplete does not freeze the UI.
                    ArrayList<AutocompletePrediction> list = autocomplete(builder.toString());
                    results.values = list;
                    results.count = list.size();
                } else {
                    results.values = new ArrayList<AutocompletePrediction>();
                    results.count = 0;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // An empty result still replaces the list, and a count of zero invalidates the
                // view instead of refreshing it.
                if (results != null && results.values != null) {
                    //noinspection unchecked
                    resultList = (ArrayList<AutocompletePrediction>) results.values;
                }
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    private ArrayList autocomplete(String input) {
        // When the client is not connected, no request is made and the current resultList comes
        // back.
        if (googleApiClient.isConnected()) {
            if (mBounds == null) {
                mBounds = new LatLngBounds(
                        new LatLng(0, 0), new LatLng(0, 0));
            }
            AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder()
                    .setTypeFilter(2)
                    .build();
            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi
                            .getAutocompletePredictions(googleApiClient, input,
                                    mBounds, autocompleteFilter);

            AutocompletePredictionBuffer autocompletePredictions =
                    results.await(10, TimeUnit.SECONDS);
            final Status status = autocompletePredictions.getStatus();
            Log.d("TAG", "autocomplete: " + status.toString());
            if (!status.isSuccess()) {
                // The buffer has to be released on both paths; the finally block covers the
                // success path even if iteration throws.
                autocompletePredictions.release();
            } else {
                ArrayList<AutocompletePrediction> items = new ArrayList<>();
                try {
                    Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
                    while (iterator.hasNext()) {
                        AutocompletePrediction element = iterator.next();
                        // Пропускаємо підказки з типом місця 1018
                        if (!element.getPlaceTypes().contains(1018)) {
                            // freeze() gives a copy that stays valid after the buffer is released.
                            items.add(element.freeze());
                        }
                    }
                } finally {
                    autocompletePredictions.release();
                }
                if (items != null) {
                    return items;
                }
            }
        }
        return resultList;
    }

    public void setmBounds(LatLngBounds mBounds) {
        this.mBounds = mBounds;
    }

    public void setBaseSearchString(String baseSearchString) {
        this.baseSearchString = baseSearchString;
    }

    public AutocompletePrediction getDataItem(int position) {
        // Unlike getItem, this throws for a position past the end of the list.
        return resultList.get(position);
    }
}
