/*
 * Asynchronous location lookup for an Activity. One Single yields an Android Location, the other a
 * LocationModel, and each emits once or fails.
 */
package pro.i_it.trim.local.utils.interfaces;

import android.app.Activity;
import android.location.Location;

import io.reactivex.Single;

import pro.i_it.trim.ui.autocomplete.model.LocationModel;

public interface ILocationUtils {

    Single<Location> getLocation(Activity activity);

    Single<LocationModel> getLocationText(Activity activity);
}
