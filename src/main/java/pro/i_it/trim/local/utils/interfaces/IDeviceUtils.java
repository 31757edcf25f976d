/*
 * Supplies a device identifier string asynchronously, as an RxJava Single, for an Activity.
 */
package pro.i_it.trim.local.utils.interfaces;

import android.app.Activity;

import io.reactivex.Single;

public interface IDeviceUtils {

    Single<String> getUUID(Activity activity);
}
