/*
 * Shows the dialog_progress layout in a dialog with no title and a transparent window. The user
 * cannot dismiss it with back or an outside tap, so the code that shows it must also dismiss it.
 */
package ua.raldara.trim.dialogs;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import mobi.lorviro.R;

/**
 * Non-cancelable spinner. It is a framework DialogFragment because the base screens show it on
 * the activity's getFragmentManager().
 */
public class ProgressDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog exists, so the flag is in place when the dialog is
        // built.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature must run before the dialog's content is set, which is why it comes
        // ahead of returning the view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_progress, container, false);
    }
}
