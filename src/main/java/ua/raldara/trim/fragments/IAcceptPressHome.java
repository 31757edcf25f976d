/*
 * Callback that receives the current Activity when a home press reaches it.
 */
package ua.raldara.trim.fragments;

import android.app.Activity;

public interface IAcceptPressHome {
    public void pressHome(Activity activity);
}
