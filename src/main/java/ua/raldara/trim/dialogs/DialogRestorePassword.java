package ua.raldara.trim.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mobi.lorviro.R;

/**
 * DialogInfo whose text says that the reset instructions went to the address in the "email"
 * argument.
 */
public class DialogRestorePassword extends DialogInfo {

    public static final String EMAIL = "email";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        errorView.setText(getString(R.string.restore_password_sent, getArguments().getString(EMAIL)));
        return parent;
    }
}
