/*
 * Lists what every screen offers its presenter: progress and info dialogs, error display,
 * finishing, and access to its activity and context. showInfoDialog can also take an Action.
 */
package pro.i_it.trim.ui.interfaces;

import android.app.Activity;
import android.content.Context;

import io.reactivex.functions.Action;

public interface IBaseView {

    void showProgressDialog(boolean show);

    void hideError();

    void finish();

    Activity getActivity();

    void showInfoDialog(String message, Action action);
    void showInfoDialog(String message);
    void showInfoBadDialog(String message);
    void showError(String message);
    void showError(Throwable e);
    Context getContext();
}
