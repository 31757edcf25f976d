/*
 * Gives activities shared handling for the view contract: a non-cancelable progress dialog, error,
 * info and delete-confirmation dialogs, and cleanup of RxJava subscriptions. Presenters report
 * failures through showError(Throwable), which turns API status codes and network exceptions into
 * dialog text or, for 401/403, into a logout and a jump to the login screen. Subclasses register
 * subscriptions with addDisposable, and all of them are disposed when the activity stops.
 */
package pro.i_it.trim.ui.base.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.interfaces.ILogoutUtils;
import pro.i_it.trim.remote.retrofit.ApiErrorException;
import pro.i_it.trim.remote.retrofit.NoInternetException;
import pro.i_it.trim.remote.retrofit.model.ErrorModel;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.dialog.DeleteConfirmationDialog;
import pro.i_it.trim.ui.dialog.DialogBadInfo;
import pro.i_it.trim.ui.dialog.profile.feedback.FeedbackConfirmationListener;
import pro.i_it.trim.ui.interfaces.IBaseView;

import ua.raldara.trim.dialogs.DialogError;
import ua.raldara.trim.dialogs.DialogInfo;

public class BaseActivity extends AppCompatActivity implements IBaseView {
    private ProgressDialog progressDialog;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate already runs on the main thread, so runOnUiThread executes this block at once
        // and the dialog exists before subclass code can call showProgressDialog.
        runOnUiThread(() -> {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        });

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showProgressDialog(final boolean isShow) {
        // Posted to the main thread so background callers can toggle the dialog; any runtime
        // exception from show or dismiss is dropped, so a call after the window is torn down does
        // not crash.
        this.runOnUiThread(() -> {
            try {
                if (isShow) {
                    progressDialog.show();
                } else {
                    progressDialog.dismiss();
                }
            } catch (RuntimeException e) {
                // Nothing
            }
        });
    }

    /**
     * colorID is a color resource id resolved through ContextCompat; below API 21 the method does
     * nothing because setStatusBarColor is not available there.
     */
    protected void changeStatusBarColor(int colorID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, colorID));
        }
    }

    @Override
    public void showError(String errorMessage) {
        // Any failure while building or showing the dialog, for example an IllegalStateException
        // after state is saved, is swallowed so that error reporting never crashes the caller.
        try {
            Bundle bundle = new Bundle();
            DialogError dlg = new DialogError();
            bundle.putString("errormessage", errorMessage);
            dlg.setArguments(bundle);
            dlg.setCancelable(true);
            dlg.show(getSupportFragmentManager(), "ErrorDialog");
        } catch (Exception e) {
            //Nothing
        }
    }

    /**
     * Like showError(String), but also puts isFinish=true in the arguments and skips
     * setCancelable, leaving the dialog's default; only the 423 branch uses it.
     */
    private void showErrorAndFinishActivityOnDone(String message) {
        try {
            Bundle bundle = new Bundle();
            DialogError dlg = new DialogError();
            bundle.putString("errormessage", message);
            bundle.putBoolean("isFinish", true);
            dlg.setArguments(bundle);
            dlg.show(getSupportFragmentManager(), "ErrorDialog");
        } catch (Exception e) {
            //Nothing
        }
    }

    @Override
    public void hideError() {

    }

    @Override
    public void showError(Throwable throwable) {
        // A null throwable is ignored.
        if (throwable != null) {
            throwable.printStackTrace();
            if (throwable instanceof ApiErrorException) {
                ApiErrorException errorException = (ApiErrorException)throwable;
                // For 422 with field errors, entries are joined one per line as field:message,
                // skipping null parts; for example email/"taken" and null/"too short" give
                // "email:taken\ntoo short".
                if (errorException.getCode() == 422 && errorException.getErrorMessage().size() > 0) {
                    StringBuilder resultError = new StringBuilder();
                    for (ErrorModel errorModel : errorException.getErrorMessage()) {
                        if (resultError.length() > 0) {
                            resultError.append("\n");
                        }
                        if (errorModel.getField() != null) {
                            resultError.append(errorModel.getField()).append(":");
                        }
                        if (errorModel.getMessage() != null) {
                            resultError.append (errorModel.getMessage());
                        }
                    }
                    showError(resultError.toString());
                } else if (errorException.getCode() == 423 && errorException.getErrorMessage().size() > 0){
                    showErrorAndFinishActivityOnDone(errorException.getErrorMessage().get(0).getMessage());
                } else if (errorException.getCode() == 401 || errorException.getCode() == 403) {
                    ILogoutUtils logoutUtils = ModuleManager.getDefaultModuleManager().getLocalManagers().getLogoutUtils();
                    logoutUtils.cleanLocalData();
                    AuthActivity.startLoginMod(this);
                }  else {
                    showError(errorException.getLocalizedMessage());
                }
            } else if (throwable instanceof NoInternetException) {
                showError(getString(R.string.no_internet_connection));
            } else if (throwable != null) {
                throwable.printStackTrace();
                showError(getContext().getString(R.string.network_issue_message));
            }
        }
    }


    @Override
    public void showInfoDialog(String message) {
        // The null action is passed to the dialog as its done listener.
        showInfoDialog(message, null);
    }

    @Override
    public void showInfoDialog(String message, Action action) {
        Bundle bundle = new Bundle();
        DialogInfo dlg = new DialogInfo();
        bundle.putString("infomessage", message);
        bundle.putBoolean("isback", true);
        dlg.setOnDoneClickListener(action);
        dlg.setArguments(bundle);
        dlg.show(getSupportFragmentManager(), "InfoDialog");
    }

    @Override
    public void showInfoBadDialog(String message) {
        Bundle bundle = new Bundle();
        DialogBadInfo dlg = new DialogBadInfo();
        bundle.putString("infomessage", message);
        bundle.putBoolean("isback", true);
        dlg.setArguments(bundle);
        dlg.show(getSupportFragmentManager(), "InfoDialog");
    }

    /**
     * The title travels under the same infomessage key as the info dialogs, and the user's choice
     * is reported through confirmationListener.
     */
    protected void showDeleteConfirmationDialog(String title, FeedbackConfirmationListener confirmationListener) {
        Bundle bundle = new Bundle();
        bundle.putString("infomessage", title);
        bundle.putBoolean("isback", true);
        DeleteConfirmationDialog deleteConfirmationDialog = new DeleteConfirmationDialog();
        deleteConfirmationDialog.setArguments(bundle);
        deleteConfirmationDialog.setConfirmationListener(confirmationListener);
        deleteConfirmationDialog.show(getSupportFragmentManager(), "InfoDialog");
    }

    /**
     * Everything added here is disposed in onStop.
     */
    protected void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onStop() {
        // clear() disposes each tracked subscription but keeps the container usable, so
        // subscriptions made again after a restart can still be added.
        compositeDisposable.clear();
        super.onStop();
    }
}
