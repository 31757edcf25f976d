/*
 * Gives fragments the same view contract as the base activity: a progress dialog, error and info
 * dialogs, and translation of API and network failures into messages or a logout. Error dialogs
 * are attached to the child fragment manager and info dialogs to the manager that holds this
 * fragment. Most dialog methods check or depend on the fragment being attached. Subscriptions
 * registered with addDisposable are disposed when the fragment stops.
 */
package pro.i_it.trim.ui.base.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import pro.i_it.trim.ui.dialog.DialogBadInfo;
import pro.i_it.trim.ui.interfaces.IBaseView;

import ua.raldara.trim.dialogs.DialogError;
import ua.raldara.trim.dialogs.DialogInfo;

public class BaseFragment extends Fragment implements IBaseView {
    private ProgressDialog progressDialog;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns what the base Fragment returns, which is null, so a subclass that needs a layout
        // must override this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void showProgressDialog(final boolean isShow) {
        // Created lazily from the fragment's context on the first call and runs on the calling
        // thread; exceptions from show or dismiss are dropped.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(false);
        }
        try {
            if (isShow) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // Nothing
        }
    }

    @Override
    public void showError(String errorMessage) {
        try {
            // The dialog is shown only while the host activity exists, is not finishing and the
            // fragment is not detached; otherwise the message is silently dropped.
            if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
                Bundle bundle = new Bundle();
                DialogError dlg = new DialogError();
                bundle.putString("errormessage", errorMessage);
                dlg.setArguments(bundle);
                dlg.setCancelable(true);
                dlg.show(getChildFragmentManager(), "ErrorDialog");
            }
        } catch (Exception e) {
            //Nothing
        }
    }

    @Override
    public void hideError() {

    }

    @Override
    public void finish() {
        // Delegates to the host activity, so the fragment must be attached.
        getActivity().finish();
    }

    @Override
    public void showError(Throwable throwable) {
        // Skipped entirely when the fragment has no context, for example after it is detached.
        if (throwable != null && getContext() != null) {
            throwable.printStackTrace();
            if (throwable instanceof ApiErrorException) {
                ApiErrorException errorException = (ApiErrorException)throwable;
                // The 422 text uses the same format as the activity: one field:message line per
                // entry, with null parts left out.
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
                } else if (errorException.getCode() == 423) {
                    showErrorAndFinishActivityOnDone(errorException.getLocalizedMessage());
                } else if (errorException.getCode() == 401 || errorException.getCode() == 403) {
                    ILogoutUtils logoutUtils = ModuleManager.getDefaultModuleManager().getLocalManagers().getLogoutUtils();
                    logoutUtils.cleanLocalData();
                    // The login screen is started from the fragment's context after local data is
                    // cleared.
                    AuthActivity.startLoginMod(getContext());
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

    /**
     * Adds isFinish=true to the error dialog arguments, leaves cancelability at the dialog's
     * default and shows the dialog in the child fragment manager.
     */
    private void showErrorAndFinishActivityOnDone(String message) {
        try {
            Bundle bundle = new Bundle();
            final DialogError dlg = new DialogError();
            bundle.putString("errormessage", message);
            bundle.putBoolean("isFinish", true);
            dlg.setArguments(bundle);
            dlg.show(getChildFragmentManager(), "ErrorDialog");
        } catch (Exception e) {
            //Nothing
        }
    }

    @Override
    public void showInfoDialog(String message) {
        showInfoDialog(message, null);
    }

    @Override
    public void showInfoBadDialog(String message) {
        Bundle bundle = new Bundle();
        final DialogBadInfo dlg = new DialogBadInfo();
        bundle.putString("infomessage", message);
        bundle.putBoolean("isback", true);
        dlg.setArguments(bundle);
        // Uses getFragmentManager(), the manager holding this fragment, rather than the child
        // manager used for error dialogs.
        dlg.show(getFragmentManager(), "InfoDialog");
    }

    protected void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    @Override
    public void onStop() {
        // Subscriptions from addDisposable are disposed when the fragment stops, and the container
        // stays reusable for later subscriptions.
        compositeDisposable.clear();
        super.onStop();
    }

    @Override
    public void showInfoDialog(String message, Action action) {
        Bundle bundle = new Bundle();
        DialogInfo dlg = new DialogInfo();
        bundle.putString("infomessage", message);
        bundle.putBoolean("isback", true);
        // The action is null when the method is reached through the one-argument overload.
        dlg.setOnDoneClickListener(action);
        dlg.setArguments(bundle);
        dlg.show(getFragmentManager(), "InfoDialog");
    }
}
