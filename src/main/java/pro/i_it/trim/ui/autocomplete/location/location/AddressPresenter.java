/*
 * Drives the address-picking screen. On init it builds and connects a Google API client with the
 * location and Places geo-data APIs, and starts a one-shot device-location lookup whose
 * reverse-geocoded text becomes the auto-detect entry. Each search call runs a blocking
 * autocomplete query on the io scheduler, resolves every prediction to place details, and hands
 * the collected list to the view on the main thread. Tapping a result or the auto-detect entry
 * opens the pin-map screen with request code CONFIRM, and a RESULT_OK answer for that code goes
 * back to the view as the chosen location.
 */
package pro.i_it.trim.ui.autocomplete.location.location;

import android.app.Activity;
import android.content.Intent;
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

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.ui.autocomplete.location.interfaces.ILocationSelectPresenter;
import pro.i_it.trim.ui.autocomplete.location.interfaces.ILocationSelectView;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;
import pro.i_it.trim.ui.map.select.SelectPinMapActivity;

import ua.raldara.trim.network.response.reference.City;
import ua.raldara.trim.network.response.reference.Country;

public class AddressPresenter implements ILocationSelectPresenter
{
    /**
     * Request code for SelectPinMapActivity; onActivityResult acts on this value and ignores every
     * other code.
     */
    private static final int CONFIRM = 1;
    private static final String TAG = AddressPresenter.class.getSimpleName();
    private Handler handler;
    private ILocationSelectView view;
    private Runnable runnable;
    private GoogleApiClient googleApiClient;
    private AutocompleteFilter filter;
    /**
     * Set only after reverse geocoding returns a model; while it is null, autoDetectOnClick does
     * nothing.
     */
    private LocationModel locationModel;
    private City cityBrended;

    public AddressPresenter()
    {

    }

    /**
     * Order matters: view is assigned first because both helpers read its context or activity, and
     * the client is built here before any search can use it.
     */
    @Override
    public void init(ILocationSelectView view)
    {
        this.view = view;
        handler = new Handler();
        initGoogleAutoComplete();
        initAutoDetect();
    }

    private void initAutoDetect()
    {
        // The lookup runs on the io scheduler and its result is delivered on the main thread, so
        // the view is touched from there; a null location or a view without an activity leaves the
        // auto-detect text unchanged.
        ModuleManager.getDefaultModuleManager().getLocalManagers()
                .getLocationUtils().getLocation(view.getActivity()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((location, throwable) ->
        {
            if (location != null && view.getActivity() != null)
            {
                if (location != null) {
                    // Shows the determining message while the address text is fetched;
                    // saveUserLocation later replaces it with the resolved address.
                    view.setAutoSelect(view.getContext().getString(R.string.determing_user_location_msg));
                    saveUserLocation(location);
                } else
                {
                    view.setAutoSelect(view.getContext().getString(R.string.current_user_location_msg));
                }

            }
        });
    }

    private void initGoogleAutoComplete()
    {
                // getComplete and getObservable both need this client; connect() returns before
                // the connection exists, so a search made before it completes gets an empty list
                // from getComplete.
                googleApiClient = new GoogleApiClient
                .Builder(view.getContext())
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build();
        googleApiClient.connect();
        // This filter is passed to every autocomplete request made in getComplete.
        filter = new AutocompleteFilter.Builder()
                .setTypeFilter(0)
                .build();
    }

    private void saveUserLocation(Location location)
    {
        ModuleManager.getDefaultModuleManager().getLocalManagers().getLocationUtils().getLocationText(view.getActivity()).subscribe((model, throwable) ->
        {
            view.showError(throwable);
            if (model != null)
            {
                Country countryBrended = new Country();
                countryBrended.setTitle(model.getCountry());
                cityBrended = new City();
                cityBrended.setTitle(model.getCity());
                cityBrended.setCountry(countryBrended);
                locationModel = model;
                // The coordinates come from the device fix rather than the geocoding result, so
                // the model handed to the map screen carries the measured position.
                locationModel.setLatLng(new LatLng(location.getLatitude(),location.getLongitude()));
                view.setAutoSelect(locationModel.getLocation());
            }
        });
    }


    /**
     * Called on every text change; earlier pipelines are not cancelled, so update receives lists
     * in completion order, not query order. Errors are only printed and leave the shown list as it
     * was.
     */
    @Override
    public void search(String s)
    {
        getObservable(s).subscribe(autocompletePredictions -> {
        view.update(autocompletePredictions);
    }, throwable -> {
        throwable.printStackTrace();
    });
    }

    /**
     * getComplete blocks, so it runs on the io scheduler. Each prediction is resolved to place
     * details, and toList emits only after every inner Maybe has completed.
     */
    private Single<List<LocationModel>> getObservable(String cityName)
    {
        return Observable.just(cityName).map(s -> getComplete(s))
                .flatMap(list->Observable.fromIterable(list))
                .flatMap(autocompletePrediction -> {
                    // A failed or empty lookup completes the Maybe without a value, so that
                    // prediction is dropped: five predictions with one failed lookup give a list
                    // of four. flatMap merges results as callbacks arrive, so the order can differ
                    // from the prediction order.
                    Maybe<LocationModel> singling = Maybe.create(emitter -> {
                        Places.GeoDataApi.getPlaceById(googleApiClient, autocompletePrediction.getPlaceId())
                               .setResultCallback(places -> {
                                   if (places.getStatus().isSuccess() && places.getCount() > 0) {
                                       Place myPlace = places.get(0);
                                       emitter.onSuccess(new LocationModel(myPlace.getAddress().toString(),myPlace.getId(),myPlace.getLatLng()));
                                   }else{
                                       Log.e(TAG, "Place not found");
                                       emitter.onComplete();
                                   }

                                   // The buffer is released in both branches, after the emitter
                                   // has been signalled.
                                   places.release();
                               });
                    });
                    return singling.toObservable();
                }).toList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Blocks the calling thread for up to 10 seconds waiting for predictions. Each prediction is
     * frozen so it stays usable after the buffer is released; a disconnected client or a
     * non-success status yields an empty list.
     */
    final ArrayList<AutocompletePrediction> getComplete(String cityName) {
        ArrayList<AutocompletePrediction> result;

        if(googleApiClient.isConnected()) {
            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi
                            .getAutocompletePredictions(googleApiClient, cityName,
                                    null, filter);


            AutocompletePredictionBuffer autocompletePredictions = results
                    .await(10, TimeUnit.SECONDS);

            final Status status = autocompletePredictions.getStatus();

            if (status.isSuccess()) {

                result = new ArrayList<>();

                // finally releases the buffer even if iterating or freezing throws, while still
                // returning the filled list.
                try {
                    for (AutocompletePrediction p : autocompletePredictions) {
                        result.add(p.freeze());
                    }

                    return result;
                } finally {
                    autocompletePredictions.release();
                }
            } else {
                autocompletePredictions.release();
            }
        }
        // Reached when the client is not connected or the status failed.
        result = new ArrayList<>();
        return result;
    }

    @Override
    public void onItemClick(LocationModel model)
    {
        SelectPinMapActivity.start(view.getActivity(),model,CONFIRM);
    }

    @Override
    public void autoDetectOnClick()
    {
        // Taps on the auto-detect entry are ignored until a location has been geocoded.
        if (locationModel != null) {
            SelectPinMapActivity.start(view.getActivity(),locationModel,CONFIRM);
        }
    }

    @Override
    public void back()
    {
        view.onBackPressed();
    }

    @Override
    public void onDestroy()
    {
        googleApiClient.disconnect();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case CONFIRM: {
                onConfirmResult(resultCode,data);
            }break;
        }
    }

    private void onConfirmResult(int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK) {
            // The map screen returns the confirmed model under the "location" extra; it is handed
            // to the view, which finishes with it.
            view.setResult((LocationModel) data.getParcelableExtra("location"));
        }
    }
}
