/*
 * Presenter for a location picker screen that offers the user's detected city as a one-tap choice,
 * plus Google Places city autocomplete for typed queries. init creates a Handler, starts
 * connecting a GoogleApiClient and asks for fine-location permission. A one-shot location fix is
 * turned into "country, city" text by the device Geocoder, or by a server geocoding call when that
 * finds nothing, and is cached in locationModel for autoDetectOnClick. Typed queries are debounced
 * through the handler, then predictions are fetched on an io thread and each is resolved by place
 * id into the LocationModel list shown by the view.
 */
package pro.i_it.trim.ui.autocomplete.location.location;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.nlopez.smartlocation.SmartLocation;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.remote.retrofit.model.location.GoogleAddress;
import pro.i_it.trim.ui.autocomplete.location.interfaces.ILocationSelectPresenter;
import pro.i_it.trim.ui.autocomplete.location.interfaces.ILocationSelectView;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;

import ua.raldara.trim.network.response.reference.City;
import ua.raldara.trim.network.response.reference.Country;

public class LocationSelectPresenter implements ILocationSelectPresenter {

    private static final String TAG = LocationSelectPresenter.class.getSimpleName();
    private ILocationSelectView view;
    private GoogleApiClient googleApiClient;
    /**
     * Holds the pending debounced search so a newer query can cancel it before it runs.
     */
    private Runnable runnable;
    private Handler handler;
    /**
     * Stays null until reverse geocoding succeeds, so autoDetectOnClick ignores taps before then.
     */
    private LocationModel locationModel;
    /**
     * Built from the same geocoded city and country text as locationModel.
     */
    private City cityBrended;

    @Override
    public void init(ILocationSelectView view) {
        this.view = view;
        // The handler must exist before search is called, because search posts to it.
        this.handler = new Handler();
        // Connecting is asynchronous; until the client reports connected, getComplete returns an
        // empty list.
        initGoogleAutoComplete();
        initAutoDetect();
    }

    private void initAutoDetect() {
        RxPermissions rxPermissions = new RxPermissions(view.getActivity());
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    // When permission is denied, nothing is requested and the auto-select entry is
                    // left as it was.
                    if (granted) {
                        SmartLocation.with(view.getContext()).location()
                                .oneFix()
                                .start(location -> {
                                    // The fix can arrive after the screen is gone; without this
                                    // check the view's context could be used after the activity is
                                    // destroyed.
                                    if (view.getActivity() != null) {
                                        if (location != null) {
                                            // Shows a "determining" message while geocoding runs;
                                            // saveUserLocation later replaces it with the address
                                            // text or the fallback message.
                                            view.setAutoSelect(view.getContext().getString(R.string.determing_user_location_msg));
                                            saveUserLocation(location);
                                        } else {
                                            view.setAutoSelect(view.getContext().getString(R.string.current_user_location_msg));
                                        }
                                    }
                                });
                    }
                });
    }

    private void saveUserLocation(Location location) {
        IServerApi serverApi = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
        Single.just(location)
                .map(location1 -> {
                    // Starting from an empty list means an IOException yields no addresses, which
                    // the filter drops so the server fallback is used.
                    List<Address> addresses = new ArrayList<>();
                    Geocoder geocoder = new Geocoder(view.getContext(), Locale.getDefault());
                    try {
                        addresses = geocoder.getFromLocation(location1.getLatitude(), location1.getLongitude(), 1);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return addresses;
                })
                .filter(list -> !list.isEmpty())
                .flatMapObservable(list -> Observable.fromIterable(list))
                .map(address -> {
                    // The locality can be null; the subscriber below replaces it with an empty
                    // string.
                    return new GoogleAddress(address.getCountryName(), address.getLocality());
                })
                .firstElement()
                // Fall back to the server-side geocoding when the device geocoder finds nothing
                .switchIfEmpty(serverApi.getGoogleLocation(new pro.i_it.trim.remote.retrofit.model.location.Location(location.getLongitude(), location.getLatitude()))
                        .flatMapObservable(googleLocations -> Observable.fromIterable(googleLocations))
                        .filter(googleLocation -> googleLocation.isLocationContainsType("locality") && googleLocation.isLocationContainsType("country"))
                        .firstElement()
                        .map(googleLocation -> {
                            // Only a server result carrying both "locality" and "country" types is
                            // accepted, and only the first such result is used.
                            return new GoogleAddress(googleLocation.getCountryName(), googleLocation.getCityName());
                        }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(city -> {
                            // Missing parts become empty strings; for example country "France"
                            // with no locality produces "France, ", while "France" and "Lyon"
                            // produce "France, Lyon".
                            String cityText = "";
                            String countryText = "";
                            if (city.getCity() != null) {
                                cityText = city.getCity();
                            }
                            if (city.getCountry() != null) {
                                countryText = city.getCountry();
                            }

                            Country country = new Country();
                            country.setTitle(countryText);
                            cityBrended = new City();
                            cityBrended.setTitle(cityText);
                            cityBrended.setCountry(country);

                            locationModel = new LocationModel(countryText + ", " + cityText);
                            // The stored coordinates come from the raw fix, not from the geocoded
                            // address.
                            locationModel.setLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
                            view.setAutoSelect(countryText + ", " + cityText);
                        }, throwable -> {
                            // On any geocoding error the generic current-location message is
                            // shown, and locationModel keeps its previous value.
                            throwable.printStackTrace();
                            if (view.getActivity() != null) {
                                view.setAutoSelect(view.getContext().getString(R.string.current_user_location_msg));
                            }
                        }
                );
    }

    @Override
    public void search(String city) {
        // Debounce: each keystroke cancels the pending search, so typing "Ky" and then "Kyi"
        // within 600 ms runs only the "Kyi" query.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = getSearchRunnable(city);
        handler.postDelayed(runnable, 600);
    }

    @Override
    public void onItemClick(LocationModel locationModel) {
        view.setResult(locationModel);
    }

    @Override
    public void autoDetectOnClick() {
        // Before geocoding finishes there is nothing to return, so the tap is ignored.
        if (locationModel != null) {
            view.setResult(locationModel);
        }
    }


    @Override
    public void back() {
        view.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        // Releases the connection that initGoogleAutoComplete opened.
        googleApiClient.disconnect();
    }

    private Runnable getSearchRunnable(String city) {
        return () -> {
            // Runs on the handler's thread; getObservable moves the blocking work onto an io
            // thread.
            getObservable(city)
                    .subscribe(list -> {
                        // observeOn in getObservable delivers the list on the main thread, so the
                        // view can be updated here directly.
                        view.update(list);
                    }, throwable -> {
                        // Errors are only logged, and the view keeps its previous list.
                        throwable.printStackTrace();
                    });
        };
    }

    private void initGoogleAutoComplete() {
        googleApiClient = new GoogleApiClient.Builder(view.getContext())
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build();
        googleApiClient.connect();
    }


    private Single<List<LocationModel>> getObservable(String city) {
        return Observable.just(city)
                .map(s -> {
                    // getComplete can block for up to ten seconds, which is why the chain
                    // subscribes on Schedulers.io.
                    return getComplete(s);
                })
                .flatMap(autocompletePredictions -> Observable.fromIterable(autocompletePredictions))
                .flatMap(autocompletePrediction -> {
                    Single<LocationModel> stringSingle = Single.create(emitter -> {
                        // Each prediction needs its own place lookup to get the address and
                        // coordinates; the result callback completes the Single.
                        Places.GeoDataApi.getPlaceById(googleApiClient, autocompletePrediction.getPlaceId())
                                .setResultCallback(places -> {
                                    // Success requires both an OK status and at least one place;
                                    // only the first place is used.
                                    if (places.getStatus().isSuccess() && places.getCount() > 0) {
                                        final Place myPlace = places.get(0);
                                        emitter.onSuccess(new LocationModel(myPlace.getAddress().toString(), myPlace.getId(), myPlace.getLatLng()));
                                    } else {
                                        Log.e(TAG, "Place not found");
                                        emitter.onError(new IllegalStateException("Place not found"));
                                    }
                                    // The buffer is released in both branches, after the place
                                    // data has been copied into the model.
                                    places.release();
                                });
                    });

                    // A failed lookup is dropped instead of failing the whole list. flatMap merges
                    // results as they arrive, so the list order can differ from the prediction
                    // order.
                    return stringSingle.toObservable().onErrorResumeNext(Observable.<LocationModel>empty());
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    final ArrayList<AutocompletePrediction> getComplete(String city) {

        if (googleApiClient.isConnected()) {

            ArrayList<AutocompletePrediction> resultList = null;

            // Restricts predictions to cities.
            AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder().setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES).build();

            // No bounds are passed, so the query is not limited to an area.
            PendingResult<AutocompletePredictionBuffer> resultPendingResult = Places.GeoDataApi.getAutocompletePredictions(googleApiClient, city,
                    null, autocompleteFilter);

            // A blocking wait that must not run on the main thread; getObservable schedules it on
            // io.
            AutocompletePredictionBuffer buffer = resultPendingResult.await(10L, TimeUnit.SECONDS);

            Status status = buffer.getStatus();
            Log.d("TAG", "autocomplete: " + status.toString());

            if (status.isSuccess()) {
                resultList = new ArrayList<>();
                try {
                    for (AutocompletePrediction prediction :
                            buffer) {
                        // freeze copies the prediction so it stays usable after the buffer is
                        // released.
                        resultList.add(prediction.freeze());
                    }
                } finally {
                    // finally releases the buffer even if iterating or freezing throws.
                    buffer.release();
                }

                return resultList;
            } else {
                buffer.release();
            }
        }
        // Reached when the client is not connected or the status is a failure; callers get an
        // empty list rather than null.
        return new ArrayList<>();
    }
}
