/*
 * Two outward actions: coll takes an Activity and a phone string, and openUrl takes a link string.
 */
package pro.i_it.trim.local.utils.interfaces;

import android.app.Activity;

public interface IShareUtils {

    void coll(Activity activity, String phone);

    void openUrl(String link);
}
