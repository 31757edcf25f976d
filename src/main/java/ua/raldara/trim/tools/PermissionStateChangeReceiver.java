/*
 * Helpers for Android runtime permission requests. getPermissionChangeNotificationIntent packs the
 * requested permissions and their grant results into an intent with a fixed action, so a broadcast
 * can carry a permission result. isPermissionGranted checks a permission and, when it is missing,
 * asks for it either directly or after a rationale dialog. The user's answer arrives later through
 * the activity's permission-result callback with the given request code, not through this method's
 * return value.
 */
package ua.raldara.trim.tools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * Class for Android runtime permission requests
 */
public abstract class PermissionStateChangeReceiver extends BroadcastReceiver {

    // request codes and their packs of permissions
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    public static final int PHONE_CALL_PERMISSION_REQUEST_CODE = 2;
    public static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 3;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 4;

    // intent extra keys
    public static final String PERMISSIONS_GRANTING_RESULTS = "permission_granting_results";
    /**
     * Keys for the String[] of permissions and the int[] of grant results that the intent helper
     * below puts in.
     */
    public static final String REQUESTED_PERMISSIONS = "requested_permissions";

    // intent actions
    public static final String PERMISSION_CHANGE_NOTIFICATION_ACTION = "permission_change_action";

    /**
     * Intent for notification about permission change
     * @return Intent with additional info
     */
    public static Intent getPermissionChangeNotificationIntent(String[] requestPermissions, int[] grantResults) {
        Intent intent = new Intent();
        intent.setAction(PERMISSION_CHANGE_NOTIFICATION_ACTION);
        intent.putExtra(PERMISSIONS_GRANTING_RESULTS, grantResults);
        intent.putExtra(REQUESTED_PERMISSIONS, requestPermissions);
        return intent;
    }

    /**
     * Returns true only when the first permission in the array is already granted; otherwise it
     * starts a request and returns false at once. The array must hold at least one entry, since
     * element 0 is read without a check.
     */
    public static boolean isPermissionGranted(final Activity activity, String permissionRequestDescription,
                                              String positiveBtnText, String negativeBtnText,
                                              final String[] requesteedPermissions, final int requestCode) {
        boolean isPermissionGrantedBool = false;
        if (ContextCompat.checkSelfPermission(activity,
                requesteedPermissions[0])
                != PackageManager.PERMISSION_GRANTED) {
            // When the system reports that a rationale should be shown, the request waits until
            // the user presses the positive button; the negative button only closes the dialog, so
            // no request and no callback follow.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    requesteedPermissions[0])) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setMessage(permissionRequestDescription);
                alertDialog.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // NO ACTIONS NEEDED ON CANCEL PRESS
                        dialog.dismiss();
                    }
                });

                alertDialog.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // callback result notification must be processed in activities
                        ActivityCompat.requestPermissions(activity,
                                requesteedPermissions, requestCode);
                    }
                });

                AlertDialog dialog = alertDialog.create();
                dialog.show();

            } else {
                // callback result notification must be processed in activities
                ActivityCompat.requestPermissions(activity,
                        requesteedPermissions,
                        requestCode);
            }
        } else {
            isPermissionGrantedBool = true;
        }

        return isPermissionGrantedBool;
    }
}
