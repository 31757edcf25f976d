/*
 * Fills the shared TrimDialog layout with the registration header, message and icon, and maps its
 * positive and negative buttons and its cancel event to two replaceable actions.
 */
package pro.i_it.trim.ui.dialog.guest;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import io.reactivex.functions.Action;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.ExceptionUtils;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.dialog.base.TrimDialog;

/**
 * Tells a guest that the action needs an account. Confirming opens registration unless another
 * confirm action is set; declining, or cancelling the dialog, runs the decline action.
 */
public class RegistrationDialog extends TrimDialog {

    /**
     * getContext is called only when the action runs, so it needs the dialog to be attached by
     * then.
     */
    private Action confirmAction = () -> AuthActivity.startRegistrationMod(getContext(), false);
    private Action declineAction;

    public RegistrationDialog() {
        // The lambdas read the fields when the button is pressed, so setConfirmAction and
        // setDeclineAction still take effect after construction.
        setPositiveAction(dialog -> confirmAction.run());
        setNegativeAction(dialog -> {
            if (declineAction != null) {
                declineAction.run();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Header, message and icon are set before super.onViewCreated runs.
        setHeader(getString(R.string.registration_dialog_header));
        setMessage(getString(R.string.registration_dialog_message));
        setDrawableRes(R.drawable.ic_my_profile_01);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The cancel path runs the decline action through ExceptionUtils, so an exception from it
        // is printed and swallowed.
        super.onCancel(dialog);
        if (declineAction != null) {
            ExceptionUtils.runAndConsumeException(declineAction);
        }
    }

    public void setConfirmAction(Action confirmAction) {
        this.confirmAction = confirmAction;
    }

    public void setDeclineAction(Action declineAction) {
        this.declineAction = declineAction;
    }
}
