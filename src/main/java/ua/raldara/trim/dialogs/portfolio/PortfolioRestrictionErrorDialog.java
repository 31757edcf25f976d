/*
 * Reuses DialogError's view, then overwrites its tv_content text with the message from the
 * arguments, so the caller must set an arguments Bundle holding ERROR_MESSAGE before showing the
 * dialog.
 */
package ua.raldara.trim.dialogs.portfolio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.lorviro.R;

import ua.raldara.trim.dialogs.DialogError;

/**
 * DialogError for a portfolio limit; the text comes from the "error_message" argument.
 */
public class PortfolioRestrictionErrorDialog extends DialogError {

    public static final String ERROR_MESSAGE = "error_message";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is built first, so any text DialogError puts in tv_content is replaced.
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) parent.findViewById(R.id.tv_content)).setText(getArguments().getString(ERROR_MESSAGE));
        return parent;
    }
}
