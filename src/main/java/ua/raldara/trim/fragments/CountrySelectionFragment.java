/*
 * Lets the user pick a country from a list, or tap the list's header row to use the device's
 * detected location instead. Countries come from the local database, or from the server when the
 * database is empty, and are then cached. On creation it asks for fine location permission, takes
 * a single fix, and sends it to a service whose decoded address fills the header. A header tap
 * asks the server whether the fix's country and city are supported. A country tap opens a city
 * picker whose answer returns through onActivityResult. Whether parentView is set decides how the
 * result leaves: it is either handed to the target fragment with a back-stack pop, or set on the
 * host screen.
 */
package ua.raldara.trim.fragments;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.nlopez.smartlocation.SmartLocation;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IDBManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import pro.i_it.trim.ui.onefragment.interfaces.IOneFragment;
import pro.i_it.trim.ui.onefragment.interfaces.IOneFragmentView;

import ua.raldara.trim.adapters.CountryListAdapter;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.reference.City;
import ua.raldara.trim.network.response.reference.Country;
import ua.raldara.trim.network.response.reference.SupportedLocationResponse;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.service.location.LocationNameDetectionService;
import ua.raldara.trim.tools.PreferenceUser;

public class CountrySelectionFragment extends BaseFragment implements AdapterView.OnItemClickListener, IOneFragment<City> {

    public static final String USER_COUNTRY_DATA = "user_country";
    /**
     * Key under which the chosen country is passed to the city picker in
     * goToCitySelectionFragment.
     */
    public static final String DETECTED_USER_LOCATION = "user_country";
    public static final int LOCATION_SETTINGS_CHANGE_REQUEST = 125;
    public static final String NOT_SUPPORTED_CITY_NAME_CONST = "%city%";
    public static final String NOT_SUPPORTED_COUNTRY_NAME_CONST = "%country%";

    @Bind(R.id.top_bar)
    RelativeLayout actionBar;

    @Bind(R.id.client_profilel_back)
    LinearLayout backButton;

    @Bind(R.id.country_list)
    ListView listView;

    @Bind(R.id.img_back)
    ImageView imgBack;

    private TextView cityName;
    private TextView districtName;

    private IOneFragmentView parentView;

    private List<Country> availableCountries = new ArrayList<>();
    private CountryListAdapter countryListAdapter;
    private SupportedLocationResponse supportedLocationResponse;
    /**
     * Set while the supported-location request is running, so header taps in that time start no
     * second request; every listener callback except the 401 path clears it.
     */
    private boolean autodetectionInProgress;

    private Country userCountry;

    /**
     * Country line from the decoded address, filled in by LocationResultReceiver.
     */
    private String detectedUserCountry;
    /**
     * Last location fix; it stays null until a fix arrives, and while it is null a header tap does
     * nothing.
     */
    private Location location;
    private City city;

    private IDBManager dbManager;
    private IKeyStoreManager keyStore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parentLayout = inflater.inflate(R.layout.country_location_selection_layout, container, false);
        ButterKnife.bind(this, parentLayout);

        dbManager = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getDBManager();

        // The top bar takes the doer or the client primary colour, by the role stored in
        // preferences.
        if (PreferenceUser.isDoer(getActivity())) {
            actionBar.setBackground(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color._primary)));
        } else {
            actionBar.setBackground(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color._client_primary)));
        }

        View listHeader = inflater.inflate(R.layout.country_selection_list_header, null);
        cityName = (TextView) listHeader.findViewById(R.id.detected_location_city);
        districtName = (TextView) listHeader.findViewById(R.id.detected_location_district);
        // The header becomes list position 0, which shifts every country row down by one;
        // onItemClick relies on this.
        listView.addHeaderView(listHeader);

        // The adapter wraps the same list that addCountry fills, so filling it before setAdapter
        // shows the rows straight away, and a later server fill only needs notifyDataSetChanged.
        countryListAdapter = new CountryListAdapter(getActivity(), availableCountries);
        addCountry();
        listView.setAdapter(countryListAdapter);
        listView.setOnItemClickListener(this);

        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    // If the permission is denied, no fix is taken, location stays null and
                    // tapping the header has no effect.
                    if (granted) {
                        SmartLocation.with(getContext()).location()
                                .oneFix()
                                .start(detectedLocation -> {
                                    // The fix may arrive after the fragment has detached; without
                                    // this check, getString and the service start would run with
                                    // no activity.
                                    if (getActivity() != null) {
                                        if (detectedLocation != null) {
                                            // A placeholder message shows while the address is
                                            // decoded; LocationResultReceiver later overwrites
                                            // both header texts.
                                            updateLocationsHeaderTexts(getString(R.string.determing_user_location_msg), "");
                                            saveUserLocation(detectedLocation);
                                            location = detectedLocation;
                                        } else {
                                            // With no fix, the header shows the plain
                                            // current-location message and location keeps its old
                                            // value.
                                            updateLocationsHeaderTexts(getString(R.string.current_user_location_msg), "");
                                        }
                                    }
                                });
                    }
                });
        return parentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, whatever its requestCode, is taken as a picked City. It is passed back
        // under the same "City" key and the screen closes. Added by a transaction (no view from
        // OneFragmentActivity), the picker hands the city to its target and is popped instead.
        if (resultCode == android.app.Activity.RESULT_OK) {
            city = (City) data.getSerializableExtra("City");
            if (parentView == null) {
                ((LocationSaveListener) getTargetFragment()).saveCityData(city);
                getFragmentManager().popBackStack();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("City", (Serializable) city);
            parentView.setResult(android.app.Activity.RESULT_OK, intent);
            parentView.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.img_back)
    protected void handleBackPress() {
        getActivity().onBackPressed();
    }

    private void addCountry() {
        availableCountries.clear();
        List<Country> countryis = dbManager.getCountryDao().getAll();
        // Stored countries are used as they are; the server is asked only when the table is empty.
        if (countryis.size()>0){
            availableCountries.addAll(countryis);
        } else {
            // The reply is observed on the main thread so that the adapter and the toast are
            // touched from the UI thread; each received country is then saved to the database one
            // by one.
            ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().getCountry()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((countries, throwable) -> {
                        if (countries!=null){
                            availableCountries.addAll(countries);
                            countryListAdapter.notifyDataSetChanged();
                            for(Country country :  countries){
                                dbManager.getCountryDao().save(country);
                            }
                        }
                        // A failed request leaves the list empty and shows the error text as a
                        // toast.
                        if (throwable!=null){
                            Toast.makeText(getContext(), throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Because of the header, row 3 maps to adapter item 2; position 0 is the header itself and
        // starts autodetection.
        if (position > 0) {
            userCountry = (Country) countryListAdapter.getItem(position - 1);
            goToCitySelectionFragment();
        } else if (!autodetectionInProgress){
            useDetectedCountryIfPossible();
        }
    }

    private void updateLocationsHeaderTexts(String city, String district) {
        cityName.setText(city);
        districtName.setText(district);
    }

    private void saveUserLocation(Location location) {
        decodeLocationData(location);
    }

    private void decodeLocationData(Location location) {
        Intent intent = new Intent(getActivity(), LocationNameDetectionService.class);
        // The receiver travels inside the intent, so the service can report the decoded address
        // back to this fragment.
        intent.putExtra("mobi.lorviro.service.location.RECEIVER", new LocationResultReceiver(new Handler()));
        intent.putExtra("mobi.lorviro.service.location.LOCATION_DATA_EXTRA", location);
        getActivity().startService(intent);
    }

    VolleyListener supportedLocationListener = new VolleyListener<SupportedLocationResponse, String>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A 401 ends the session; any other transport error clears the flag, hides the
            // progress dialog and shows the network message.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            } else {
                autodetectionInProgress = false;
                dismissLoadingProgress();
                showDialogError(getString(R.string.network_issue_message));
            }
        }

        @Override
        public void onResponse(SupportedLocationResponse response) {
            autodetectionInProgress = false;
            dismissLoadingProgress();
            supportedLocationResponse = response;
            // A null country means the detected country is not served, so the flow stops with an
            // error dialog; otherwise the city is checked next.
            if (response.getCountry() != null) {
                userCountry = supportedLocationResponse.getCountry();
                useDetectedCityIfPossible();
            } else {
                showDialogError(getString(R.string.user_country_not_supported_error));
            }
        }

        @Override
        public void onApiError(String error) {
            autodetectionInProgress = false;
            dismissLoadingProgress();
            showDialogError(error);
        }
    };

    private void useDetectedCountryIfPossible() {
        if (location != null) {
            autodetectionInProgress = true;
            showLoadingProgress("GeolocationProgressDialog");
            // The URL template is filled with latitude then longitude, and the reply arrives in
            // supportedLocationListener.
            NetworkRequests.requestGet(listRequests)
                    .withUrl(String.format(UserApi.SUPPORTED_LOCATION, location.getLatitude(), location.getLongitude()))
                    .obtain(SupportedLocationResponse.class, String.class, supportedLocationListener);
        }
    }

    private void useDetectedCityIfPossible() {
        // Reached only after the country check passes, so the target fragment receives a city and
        // a country together, or nothing at all.
        if (supportedLocationResponse.getCity() != null) {
            finishLocationAutoDetect(supportedLocationResponse.getCity());
        } else {
            showDialogError(getString(R.string.user_city_not_supported_error));
        }
    }

    private void finishLocationAutoDetect(City detectedCity) {
        LocationSaveListener locationSaveListener;
        Fragment targetFragment = getTargetFragment();
        // Only a target that implements LocationSaveListener is told; without one the detected
        // city still leaves through parentView.
        if (targetFragment != null && targetFragment instanceof LocationSaveListener) {
            locationSaveListener = (LocationSaveListener) targetFragment;
            locationSaveListener.saveCityData(detectedCity);
            locationSaveListener.saveCountryData(userCountry);
        }
        dismissLoadingProgress();
        // Added by a transaction, the picker is popped: its host is the caller's screen.
        if (parentView == null) {
            getFragmentManager().popBackStack();
            return;
        }
        Intent intent = new Intent();
        // The city carries the country inside it, because the host gets a single City extra.
        detectedCity.setCountry(userCountry);
        intent.putExtra("City", (Serializable) detectedCity);
        parentView.setResult(android.app.Activity.RESULT_OK, intent);
        parentView.finish();
        getActivity().finish();
    }

    private void goToCitySelectionFragment() {
        LocationSaveListener locationSaveListener;
        Fragment targetFragment = getTargetFragment();

        // The country is saved to the target before the city picker opens, so a target keeps it
        // even if no city is picked.
        if (targetFragment != null && targetFragment instanceof LocationSaveListener) {
            locationSaveListener = (LocationSaveListener) targetFragment;
            locationSaveListener.saveCountryData(userCountry);
        }

        Bundle data = new Bundle();
        data.putSerializable(DETECTED_USER_LOCATION, userCountry);
        // Started from this fragment, so the picked city comes back to its onActivityResult.
        startActivityForResult(OneFragmentActivity.getIntent(getActivity(), FactoryFragment.ID.GEOLOCATION_SELECT_CITY, data), 0);
    }


    @Override
    public void init(IOneFragmentView view) {
        this.parentView = view;
    }

    @Override
    public void putData(City item) {
       this.city = item;

    }

    private class LocationResultReceiver extends ResultReceiver {

        /**
         * A Handler created on the main thread makes onReceiveResult run there, which lets it set
         * the header texts.
         */
        public LocationResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Lines of the decoded address: city, district, country
            String[] mAddressOutput = resultData.getString("mobi.lorviro.service.location.RESULT_DATA_KEY").split(System.getProperty("line.separator"), -1);

            // With fewer than three lines, the header keeps its placeholder and
            // detectedUserCountry stays unchanged.
            if (mAddressOutput.length > 2) {
                detectedUserCountry = mAddressOutput[2];
                updateLocationsHeaderTexts(mAddressOutput[0], mAddressOutput[1]);
            }
        }
    }
}
