/*
 * Shows a map of doers near the device for the work category passed in the arguments. Once
 * GoogleApiClient connects and permission checks pass, one location fix is requested. The fix is
 * kept in latOrign/lonOrign and sent to LocationNameDetectionService, whose result is split into
 * address lines. The country line is matched against locally stored countries, and that country's
 * cities are fetched. A matching city id then starts a doer search by city, category and
 * coordinates. The response replaces the map pins, and tapping a pin opens that doer's profile
 * through userList.
 */
package ua.raldara.trim.fragments.client;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.TrimApp;
import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.doer.DoerClientProfileFragment;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.network.response.reference.CityList;
import ua.raldara.trim.network.response.reference.Country;
import ua.raldara.trim.network.response.reference.UserList;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.service.location.LocationNameDetectionService;
import ua.raldara.trim.storage.dao.CountryDao;
import ua.raldara.trim.tools.PermissionStateChangeReceiver;

public class ClientMapFragment extends BaseFragment implements
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

    public static String DATE = "date";
    public static String CITY = "city";
    public static String CITY_ID = "city_id";

    /**
     * The three bound views are filled by the ViewBinder during ButterKnife.bind in onCreateView
     * and set to null in its unbind.
     */
    @Bind(R.id.map)
    MapView mapView;

    @Bind(R.id.img_close)
    ImageSVG img_close;

    @Bind(R.id.tv_city)
    TextView tv_city;

    private GoogleMap googleMap;
    private GoogleApiClient mGoogleApiClient;
    private UserList userList;
    /**
     * category holds only the id of mWorkCategory; searchLocation sends it as the second search
     * parameter.
     */
    private int category;
    private int cityId;
    private String strCity;
    private String strDate;
    private String country;
    private WorkCategory mWorkCategory;
    /**
     * Both stay null until the first location fix. The my-location button ignores taps until then,
     * and searchLocation and the marker camera move read them after a fix.
     */
    private Double latOrign = null;
    private Double lonOrign = null;
    /**
     * The same zoom level is used for both camera moves, the my-location button and the centering
     * after a search.
     */
    private float LEVEL_ZOOM = 15;

    /**
     * Registered in onStart and unregistered in onStop, so permission broadcasts are only handled
     * while the fragment is started.
     */
    LocationPermissionChangeReceiver locationPermissionChangeReceiver = new LocationPermissionChangeReceiver();
    /**
     * Holds the lines from the last address lookup. The cities listener later reads index 1 from
     * it, so it must be filled before county runs.
     */
    String[] mAddressOutput = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The client is built before anything else so that onStart can connect it. The null guard
        // keeps one client when the view is recreated.
        initGoogleLocationService();
        Bundle bundle = getArguments();
        if (bundle != null) {
            strDate = bundle.getString(DATE);
            strCity = bundle.getString(CITY);
            country = bundle.getString("country");
            // Any argument bundle is expected to carry a WorkCategory; only its id is kept
            // separately, while the object itself is forwarded to the profile screen.
            mWorkCategory = (WorkCategory) bundle.getSerializable("category");
            category = mWorkCategory.getId();
        }
        parentLayout = inflater.inflate(R.layout.client_location, container, false);
        // Binding must come before img_close is used on the next line, because the fields are null
        // until then.
        ButterKnife.bind(this, parentLayout);
        img_close.changeColor(R.color._accent, R.color._white);
        //init map
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        try {
            // Prepares the Maps API so factory classes such as CameraUpdateFactory and
            // BitmapDescriptorFactory can be used. A failure is only printed and the fragment goes
            // on.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // googleMap stays null until this callback runs, and the search results use it directly.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                setUpMap();
                // setMyLocationEnabled throws a SecurityException without a location permission,
                // so the layer is switched on only when fine or coarse access is granted.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    googleMap.setMyLocationEnabled(true);
            }
        });

        return parentLayout;
    }

    @Override
    public void onStart() {
        LocalBroadcastManager.getInstance(getActivity()).
            registerReceiver(locationPermissionChangeReceiver, new IntentFilter("permission_change_action"));
        // The connection result comes back through onConnected or onConnectionFailed; onStop
        // disconnects it again.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationPermissionChangeReceiver);
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Handling the button and returning true replaces the map's own centering. The camera moves to
     * the stored fix at LEVEL_ZOOM, and nothing happens before a fix exists.
     */
    private void setUpMap() {
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                if (latOrign != null && lonOrign != null)
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latOrign, lonOrign), LEVEL_ZOOM));
                return true;
            }
        });
    }

    /**
     * Markers hold no link to their user, so the tapped doer is found by exact double equality
     * between the marker position and each DoerInfo lat/lng. The first match opens the profile.
     * Returning false for no match lets the map do its default marker handling.
     */
    GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            double longitude = marker.getPosition().longitude;
            double latitude = marker.getPosition().latitude;
            for (User user : userList) {
                DoerInfo info = user.getDoerInfo();
                if (latitude == info.getLat() && longitude == info.getLng()) {
                    // The profile screen receives the category object, the matched user and the
                    // city and country strings taken from the arguments.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("category", mWorkCategory);
                    bundle.putSerializable(DoerClientProfileFragment.USER_DATA, user);
                    bundle.putString("city", strCity);
                    bundle.putString("country", country);
                    OneFragmentActivity.start(getContext(), FactoryFragment.ID.CLIENT_DOER_PROFILE, bundle, FactoryFragment.ANIM.RIGHT_LEFT);
                    return true;
                }
            }
            return false;
        }
    };

    @OnClick(R.id.l_close)
    public void back() {
        getActivity().onBackPressed();
    }

    private void initGoogleLocationService() {
        // Create an instance of GoogleAPIClient.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        }
    }

    /**
     * Asks for a single fix by setting setNumUpdates(1). Nothing happens if the client is not
     * connected or no location permission is held. It is called from onConnected and again when a
     * permission grant is broadcast.
     */
    private void getLocationData() {
        if (mGoogleApiClient.isConnected()) {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setNumUpdates(1);
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient,
                    locationRequest,
                    locationListener
                );
            }
        }
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The fix is stored before decoding because searchLocation later reads these
            // coordinates after the network round trips.
            if (location != null) {
                latOrign = location.getLatitude();
                lonOrign = location.getLongitude();
                decodeLocationData(location);
            }
        }
    };

    /**
     * The fix may arrive after the fragment has left its activity, so a null activity skips the
     * lookup. The Handler is created on the calling thread, and the service's reply is posted back
     * to it.
     */
    private void decodeLocationData(Location location) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, LocationNameDetectionService.class);
            intent.putExtra("mobi.lorviro.service.location.RECEIVER", new LocationResultReceiver(new Handler()));
            intent.putExtra("mobi.lorviro.service.location.LOCATION_DATA_EXTRA", location);
            activity.startService(intent);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Continues only if PermissionStateChangeReceiver.isPermissionGranted, given fine location
        // and request code 1, returns true. The inner check then also accepts coarse access before
        // asking for a fix.
        if (PermissionStateChangeReceiver.isPermissionGranted(getActivity(),
            getString(R.string.location_permission_request_msg),
            getString(R.string.permission_allow_btn_text),
            getString(R.string.permission_disable_btn_text),
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
            1)) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // When the map is not ready yet, onMapReady enables the location layer.
                if (googleMap != null)
                    googleMap.setMyLocationEnabled(true);
                getLocationData();
            }
        }
    }

    /**
     * Suspension and connection failure have no handling, so in those cases the map simply gets no
     * fix and no search runs.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    private class LocationPermissionChangeReceiver extends PermissionStateChangeReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the local "permission_change_action" broadcast. Only the first entry
            // of the results array is checked, which fits the single permission asked for in
            // onConnected.
            if (intent != null && "permission_change_action".equals(intent.getAction())) {
                int[] permissionStates = intent.getIntArrayExtra("permission_granting_results");
                if (permissionStates.length > 0 && permissionStates[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocationData();
                }
            }
        }
    }

    private class LocationResultReceiver extends ResultReceiver {

        public LocationResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The result string is split on the platform line separator. For example, a three-line
            // result "A", "B", "C" gives length 3, passes the check below and uses "B" as city and
            // "C" as country.
            mAddressOutput = resultData.getString("mobi.lorviro.service.location.RESULT_DATA_KEY").split(System.getProperty("line.separator"));
            //0 address
            //1 city
            //2 country
            if (mAddressOutput.length > 2) {
                // Countries are read from the local database on each result and matched by title,
                // ignoring case. Each matching country sets the city label and starts its own
                // cities request.
                CountryDao dao = new CountryDao();
                List<Country> list = dao.fetchAllEntities(TrimApp.getInstance().getDatabaseManager().getReadableDatabase());
                for (Country country : list) {
                    if (country.getTitle().equalsIgnoreCase(mAddressOutput[2])) {
                        tv_city.setText(mAddressOutput[1]);
                        county(country.getId());
                    }
                }
            }
        }
    }

    /**
     * Each response replaces userList and clears the map before drawing. Favorite doers get the
     * pin_fav icon and the others get pin. The click listener is set after userList is replaced,
     * so a lookup always walks the list that matches the pins on the map.
     */
    VolleyListener vlDoerPosition = new VolleyListener() {
        @Override
        public void onResponse(Object data) {
            if (data != null) {
                userList = (UserList) data;
                googleMap.clear();

                for (User user : userList) {
                    DoerInfo info = user.getDoerInfo();
                    if (user.getIsFavorite()) {
                        googleMap.addMarker(new MarkerOptions().position(new LatLng(info.getLat(), info.getLng())).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_fav)));
                    } else {
                        googleMap.addMarker(new MarkerOptions().position(new LatLng(info.getLat(), info.getLng())).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
                    }
                }
                googleMap.setOnMarkerClickListener(markerClickListener);
                // The camera centers on the device fix, not on the doers, at LEVEL_ZOOM.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latOrign, lonOrign), LEVEL_ZOOM));
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A 401 ends the session; other errors and API errors are ignored here, unlike in the
            // cities listener.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            }
        }

        @Override
        public void onApiError(Object objectError) {

        }

    };

    /**
     * The country id is placed into the cities URL template, and the GET request is issued through
     * listRequests; the parsed CityList goes to volleyListenerCities.
     */
    public void county(int countryId) {
        NetworkRequests.requestGet(listRequests)
            .withUrl(String.format(UserApi.CITIES_AVAILABLE_FOR_COUNTRY_URL, countryId))
            .obtain(CityList.class, String.class, volleyListenerCities);
    }

    VolleyListener<CityList, String> volleyListenerCities = new VolleyListener<CityList, String>() {
        @Override
        public void onResponse(CityList data) {
            if (data != null) {
                if (data.size() > 0)
                    for (int i = 0; i < data.size(); i++) {
                        // City titles are compared, ignoring case, with the city line from the
                        // address lookup. Every match sets cityId and starts a search, so
                        // duplicate titles start more than one search and the last match stays in
                        // cityId.
                        if (mAddressOutput[1].equalsIgnoreCase(data.get(i).getTitle())) {
                            cityId = data.get(i).getId();
                            searchLocation();
                        }
                    }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            } else {
                // Errors other than 401 show a generic network dialog; API errors show the message
                // from the server.
                showDialogError(getString(R.string.network_issue_message));
            }
        }

        @Override
        public void onApiError(String errorMessage) {
            showDialogError(errorMessage);
        }
    };

    /**
     * The search URL is filled with cityId, category, latOrign and lonOrign in that order, so it
     * relies on a fix and a matched city both being stored first.
     */
    private void searchLocation() {
        NetworkRequests.requestGet(listRequests)
            .withUrl(String.format(UserApi.SEARCH_LOCATION, cityId, category, latOrign, lonOrign))
            .obtain(UserList.class, String.class, vlDoerPosition);
    }
}
