/*
 * Callback for a dialog's done action, delivered through onClickDone.
 */
package ua.raldara.trim.dialogs;

public interface IDialogConfirmListener {
    void onClickDone();
}
