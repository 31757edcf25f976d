/*
 * Gets the device position after asking for location permission and turns it into a LocationModel
 * holding coordinates, city, country and a "city, state, country" text. getLocationText builds on
 * getLocation: it reverse-geocodes the first fix with the Android Geocoder, formats the parts, and
 * asks the server API for place names only when that text comes out empty. Both methods deliver
 * results on the Android main thread. A static helper separately enables a map's my-location layer
 * once fine location is granted.
 */
package pro.i_it.trim.local.utils;

import android.Manifest;
import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.patloew.rxlocation.RxLocation;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.interfaces.ILocationUtils;
import pro.i_it.trim.local.utils.model.PareModel;
import pro.i_it.trim.remote.retrofit.model.location.GoogleLocation;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;

public class LocationUtils implements ILocationUtils {
    /**
     * Asks for fine location and enables the map's my-location layer only when the permission is
     * granted; a refusal leaves the map unchanged.
     */
    public static void allowGoogleMapToSetMyLocation(GoogleMap mMap, Activity activity) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(aBoolean -> {
            if (aBoolean) {
                mMap.setMyLocationEnabled(true);
            }
        });
    }

    @Override
    public Single<Location> getLocation(Activity activity) {
        // A null or destroyed activity gives an immediate error Single and no permission request;
        // otherwise RxPermissions emits true only if all requested permissions are granted.
        return activity != null && !activity.isDestroyed() ? new RxPermissions(activity).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribeOn(Schedulers.io())
                .flatMap(aBoolean -> {
                    Observable<Location> locationObservable;
                    if (aBoolean) {
                        // High-accuracy updates every 5000 ms; firstOrError below keeps only the
                        // first fix and then disposes the update stream.
                        LocationRequest request = LocationRequest.create() //standard GMS LocationRequest
                                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                                .setInterval(5000);

                        locationObservable = new RxLocation(activity).location().updates(request);
                    } else {
                        // A refusal becomes an error carrying the access_deni string, which
                        // firstOrError passes on as the Single's error.
                        locationObservable = Observable.error(new Throwable(activity.getString(R.string.access_deni)));
                    }
                    return locationObservable;
                })
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) : Single.error(new Throwable());
    }

    @Override
    public Single<LocationModel> getLocationText(Activity activity) {
        // Three stages run in order: reverse-geocode the fix, format the address parts, then fall
        // back to the server when the formatted text is empty.
        return getLocation(activity)
                .map(location -> {
                    Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                    List<Address> addresses = new ArrayList<>();

                    // An IOException from the geocoder is only printed, so the list stays empty,
                    // the address becomes null and the chain goes on.
                    try {
                        addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Address address = addresses.isEmpty() ? null : addresses.get(0);
                    // Pairs the original Location with the possibly null Address, so the next
                    // stage still has the coordinates when geocoding found nothing.
                    return new PareModel<>(location, address);
                })
                .flatMap(address -> {
                    String city = "";
                    String state = "";
                    String country = "";

                    Logger.json(new Gson().toJson(address.getModelSecond()));
                    // With no address, city, state and country stay empty strings; a getter that
                    // returns null leaves its part out of the text below.
                    if (address.getModelSecond() != null) {
                        address.getModelSecond().getAddressLine(0);
                        city = address.getModelSecond().getLocality();
                        state = address.getModelSecond().getAdminArea();
                        country = address.getModelSecond().getCountryName();
                    }
                    // Parts are joined with ", " only after non-empty text, e.g. locality "Lviv",
                    // admin area null, country "Ukraine" gives "Lviv, Ukraine"; three empty
                    // strings give "".
                    StringBuilder resultAdress = new StringBuilder();
                    if (city != null) {
                        if (resultAdress.length() > 0) {
                            resultAdress.append(", ");
                        }
                        resultAdress.append(city);
                    }
                    if (state != null) {
                        if (resultAdress.length() > 0) {
                            resultAdress.append(", ");
                        }
                        resultAdress.append(state);
                    }
                    if (country != null) {
                        if (resultAdress.length() > 0) {
                            resultAdress.append(", ");
                        }
                        resultAdress.append(country);
                    }

                    LocationModel locationModel = new LocationModel();
                    // Coordinates come from the location fix, not from the geocoded address.
                    locationModel.setLatLng(new LatLng(address.getModelFirst().getLatitude(), address.getModelFirst().getLongitude()));
                    locationModel.setLocation(resultAdress.toString());
                    locationModel.setCity(city);
                    locationModel.setCountry(country);

                    return Single.just(locationModel);
                })
                .flatMap(locationModel -> {
                    // Non-empty geocoder text is returned as is; empty text triggers the server
                    // lookup.
                    if (!locationModel.getLocation().isEmpty()) {
                        return Single.just(locationModel);
                    } else {
                        // The server request is built with longitude passed before latitude.
                        return ModuleManager.getDefaultModuleManager()
                                .getRemoteManagers()
                                .getServerApi()
                                .getGoogleLocation(new pro.i_it.trim.remote.retrofit.model.location.Location(locationModel.getLatLng().longitude, locationModel.getLatLng().latitude))
                                .flatMapObservable(googleLocations -> Observable.fromIterable(googleLocations))
                                .filter(googleLocation -> {
                                    // Only results tagged both "locality" and "country" qualify;
                                    // the first is used, or a new empty GoogleLocation when none
                                    // match.
                                    return googleLocation.isLocationContainsType("locality") && googleLocation.isLocationContainsType("country");
                                })
                                .first(new GoogleLocation())
                                .map(googleLocation -> {
                                    // Replaces the empty text with "city, country" from the server
                                    // result, e.g. "Paris, France".
                                    locationModel.setLocation(googleLocation.getCityName() + ", " + googleLocation.getCountryName());
                                    locationModel.setCity(googleLocation.getCityName());
                                    locationModel.setCountry(googleLocation.getCountryName());

                                    return locationModel;
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
