/*
 * Reads the device identifier from the telephony service after a runtime request for the
 * phone-state permission, wrapped in an RxJava Single. The Single emits the identifier if the
 * permission is granted and an empty string if it is refused, delivering either result on the main
 * thread.
 */
package pro.i_it.trim.local.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import pro.i_it.trim.local.utils.interfaces.IDeviceUtils;

public class DeviceUtils implements IDeviceUtils {
    @Override
    public Single<String> getUUID(Activity activity) {
        SingleOnSubscribe<String> singleOnSubscribe = new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> e) throws Exception {
                // Because of subscribeOn below, subscribe runs on an io thread, so the permission
                // request is posted to the activity's UI thread.
                activity.runOnUiThread(() -> {
                    PublishSubject.create();
                    new RxPermissions(activity).request(Manifest.permission.READ_PHONE_STATE)
                            .subscribeOn(Schedulers.io())
                            .subscribe(aBoolean -> {
                                if (aBoolean) {
                                    TelephonyManager tManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                                    e.onSuccess(tManager.getDeviceId());
                                } else {
                                    // A refusal still completes the Single successfully, so
                                    // callers must treat an empty string as no identifier.
                                    e.onSuccess("");
                                }
                            });
                });


            }
        };
        return Single.create(singleOnSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
