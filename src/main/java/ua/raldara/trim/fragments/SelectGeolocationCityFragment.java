/*
 * Shows the cities of a country passed in the fragment arguments and lets the user pick one.
 * Creating the view inflates the layout, colours the header by user role and sets up the list
 * adapter. It then starts a GET request for that country's cities, and the response handler
 * refills the shared list in place. Tapping a city passes it to the target fragment, which is
 * either a LocationSaveListener or a ClientDoersListFragment fed through NetworkCallBack. The city
 * is then returned as an OK result to the IOneFragmentView host, which is finished. init must
 * therefore be called before any city is tapped.
 */
package ua.raldara.trim.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.ui.onefragment.interfaces.IOneFragment;
import pro.i_it.trim.ui.onefragment.interfaces.IOneFragmentView;

import ua.raldara.trim.adapters.CityGeolocationAdapter;
import ua.raldara.trim.fragments.client.ClientDoersListFragment;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.reference.City;
import ua.raldara.trim.network.response.reference.CityList;
import ua.raldara.trim.network.response.reference.Country;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.tools.PreferenceUser;

public class SelectGeolocationCityFragment extends BaseFragment implements IOneFragment {
    /**
     * Intent extra key under which the chosen City is returned to the host.
     */
    public static final String CITY_RESULT = "City";
    @Bind(R.id.list_city)
    ListView listViewCity;
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.tv_country)
    TextView tvTitleCountry;
    @Bind(R.id.phones_item_delete)
    RelativeLayout actionBar;

    /**
     * Read from the arguments and attached to the chosen city before it is handed on.
     */
    Country country;
    private CityGeolocationAdapter adapterCity;
    /**
     * The same instance is given to the adapter and refilled in place, so notifying the adapter is
     * enough to show new data.
     */
    private List<City> listCity = new ArrayList<>();
    /**
     * Host supplied through init; updateObject uses it to set the result and finish.
     */
    private IOneFragmentView view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parentLayout = inflater.inflate(R.layout.select_geolocation_city_fragment, container, false);
        ButterKnife.bind(this, parentLayout);

        // Doers get the primary colour and everyone else the client colour.
        if (PreferenceUser.isDoer(getActivity())) {
            actionBar.setBackground(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color._primary)));
        } else {
            actionBar.setBackground(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color._client_primary)));
        }

        // The adapter has to exist before county() starts the request, because the response
        // handler notifies adapterCity.
        listCity();

        Bundle bundle = getArguments();
        // With no arguments no request is made, so the list stays empty and the title is left
        // unset.
        if (bundle != null) {
            // The arguments must hold a Country under "user_country", because the next lines
            // dereference it directly.
            country = (Country) bundle.getSerializable("user_country");

            Integer idCountry = country.getId();
            county(idCountry);
            String titleCountry = country.getTitle();
            tvTitleCountry.setText(titleCountry);
        }
        return parentLayout;
    }

    @OnClick(R.id.client_profilel_back)
    protected void cancel() {
        getActivity().onBackPressed();
    }

    /**
     * Puts the country id into the URL template and queues a GET on listRequests. The body is
     * parsed as CityList, or as a String on an API error, and the result goes to
     * volleyListenerCities.
     */
    public void county(int idCountry) {
        NetworkRequests.requestGet(listRequests).withUrl(String.format(UserApi.CITIES_AVAILABLE_FOR_COUNTRY_URL, idCountry))
                .obtain(CityList.class, String.class, volleyListenerCities);
    }

    VolleyListener volleyListenerCities = new VolleyListener<CityList, String>() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // A 401 ends the session. Any other failure, including one with no network response,
            // shows the generic network message.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            } else {
                showDialogError(getString(R.string.network_issue_message));
            }
        }

        @Override
        public void onResponse(CityList response) {
            // A null or empty response keeps whatever the list already shows.
            if (response != null && response.size() > 0) {
                listCity.clear();
                for (City city : response) {
                    listCity.add(city);
                }
                adapterCity.notifyDataSetChanged();
            }
        }

        @Override
        public void onApiError(String error) {
            showDialogError(error);
        }
    };

    private void listCity() {
        adapterCity = new CityGeolocationAdapter(getActivity(), listCity);
        listViewCity.setAdapter(adapterCity);

        // The adapter's item at the tapped position is used, so it reflects the latest refill of
        // listCity.
        listViewCity.setOnItemClickListener((parent, itemView, position, id) -> {
            updateObject(adapterCity.getItem(position));
            adapterCity.notifyDataSetInvalidated();
        });
    }

    private void updateObject(City city) {
        // The target fragment is whatever the opener set; with none, only the host result below is
        // produced.
        Fragment target = getTargetFragment();
        if (target != null) {
            if (target instanceof LocationSaveListener) {
                city.setCountry(country);
                ((LocationSaveListener) target).saveCityData(city);
            } else if (target instanceof ClientDoersListFragment) {
                // ClientDoersListFragment gets the city title, city id and the country title taken
                // from the header text.
                Map map = new HashMap();
                map.put(ClientDoersListFragment.CITY, city.getTitle());
                map.put(ClientDoersListFragment.CITY_ID, city.getId());
                map.put(ClientDoersListFragment.COUNTRY, tvTitleCountry.getText().toString());
                // Assumes the ClientDoersListFragment target also implements NetworkCallBack.
                NetworkCallBack networkCallBack = (NetworkCallBack) target;
                networkCallBack.execute(map);
            }
        }
        // Runs for every tap whatever the target is, so the host always receives the city with its
        // country and is finished.
        city.setCountry(country);
        Intent intent = new Intent();
        intent.putExtra(CITY_RESULT, city);
        view.setResult(Activity.RESULT_OK, intent);
        view.finish();
    }

    @Override
    public void init(IOneFragmentView view) {
        this.view = view;
    }

    @Override
    public void putData(Serializable parcelableExtra) {

    }
}
