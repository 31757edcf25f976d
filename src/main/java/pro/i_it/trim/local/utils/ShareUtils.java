/*
 * Starts a direct phone call to a given number once CALL_PHONE permission is granted, launching
 * the call intent from the context passed to the constructor.
 */
package pro.i_it.trim.local.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;

import pro.i_it.trim.local.utils.interfaces.IShareUtils;

public class ShareUtils implements IShareUtils {

    private Context context;

    public ShareUtils(Context context) {
        this.context = context;
    }

    @Override
    public void openUrl(String url) {

    }

    @Override
    public void coll(Activity activity, String phone) {
        // The activity serves only the permission request; if permission is denied nothing
        // happens.
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions
                .request(Manifest.permission.CALL_PHONE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR);
                        // Builds a tel: URI, e.g. "tel:12345", which ACTION_CALL dials without
                        // user confirmation.
                        String uriStr = "tel:" + phone;
                        Intent phone_intent = new Intent(Intent.ACTION_CALL);
                        // NEW_TASK is needed because the intent may be started from a context that
                        // is not an activity.
                        phone_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        phone_intent.setData(Uri.parse(uriStr));
                        context.startActivity(phone_intent);
                    }
                });
    }
}
