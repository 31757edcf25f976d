/*
 * Base for the app's fragments. It tracks network requests from onAttach and cancels them in
 * onStop, closes the loading progress in onPause, and shows info, error, confirmation and progress
 * dialogs plus fades for content and empty-list views. Subclasses must call super.onCreateView
 * before using actionModeCallback or shortAnimationDuration, because both are set there, and must
 * inflate their own layout. Info and error dialogs live in the child fragment manager, and the
 * progress dialog lives in the activity's framework fragment manager.
 */
package ua.raldara.trim.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;

import ua.raldara.trim.activity.MainActivity;
import ua.raldara.trim.dialogs.DialogConfirmation;
import ua.raldara.trim.dialogs.DialogError;
import ua.raldara.trim.dialogs.DialogInfo;
import ua.raldara.trim.dialogs.ProgressDialog;
import ua.raldara.trim.models.MassageConfirmation;
import ua.raldara.trim.network.volley.VolleyProvider;
import ua.raldara.trim.pushnotification.PushRegistration;

@SuppressWarnings({"deprecation"})
public abstract class BaseFragment extends Fragment {

    // Tags used to find and replace a dialog already showing, so that each kind appears once.
    public static final String ERROR_DIALOG_TAG = "ErrorDialog";
    public static final String INFO_DIALOG_TAG = "InfoDialog";
    public static final String PROGRESS_DIALOG_TAG = "ProgressDialog";
    public static final String CONFIRMATION_DIALOG_TAG = "ConfirmationDialog";

    protected ActionMode.Callback actionModeCallback;
    protected final long FRAGMENT_UI_INIT_DELAY = 600;
    protected final long UI_UPDATE_TASK_DELAY = 100;
    // The progress dialog last shown by showLoadingProgress; dismissLoadingProgress closes it.
    protected ProgressDialog progressDialog;
    //All requests
    public List<Request> listRequests;
    // Root view set by subclasses after inflating, returned by getParentLayout.
    protected View parentLayout;

    // Platform short animation time, used by the fade helpers.
    protected int shortAnimationDuration;

    public static final String ERROR_ROLE_DIALOG_TAG = "ErrorRoleDialog";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initActionCallbackForEditText();
        shortAnimationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        // Returns the default Fragment result, null, so subclasses inflate and return their own
        // layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initActionCallbackForEditText() {
        // Returning false from onCreateActionMode stops the action mode from starting, so an
        // EditText using this callback shows no cut, copy or paste menu on selection.
        actionModeCallback = new ActionMode.Callback() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        };
    }

    protected void applyUnreadMark(boolean isNewMessageExist) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fresh list on each attach drops requests from an earlier attachment.
        listRequests = new ArrayList<>();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissLoadingProgress();
    }

    @Override
    public void onStop() {
        RequestQueue requestQueue = VolleyProvider.getInstance().getRequestQueue();
        // Each request is cancelled directly. If it has a tag, every request with the same tag in
        // the shared Volley queue is cancelled too, all before super.onStop.
        for (Request request : listRequests) {
            request.cancel();
            Object tag = request.getTag();
            if (tag != null) {
                requestQueue.cancelAll(tag);
            }
        }
        super.onStop();
    }

    // Dialogs
    public void showDialogInfo(final String dialogMessage, boolean isBackPress) {
        showDialogInfo(dialogMessage, isBackPress, null);
    }

    public void showDialogInfo(final String dialogMessage, @Nullable Action doneAction) {
        showDialogInfo(dialogMessage, false, doneAction);
    }

    // Nothing is shown for a null or empty message. On the UI thread the dialog gets the message
    // as "infomessage" and the flag as "isback", and it replaces any info dialog already in the
    // child fragment manager. The two shorter overloads pass a null action or a false flag.
    public void showDialogInfo(final String dialogMessage, final boolean isBackPress, @Nullable final Action doneAction) {
        if (dialogMessage != null && dialogMessage.length() > 0) {
            getActivity().runOnUiThread(() -> {
                Bundle bundle = new Bundle();
                DialogInfo dlg = new DialogInfo();
                dlg.setOnDoneClickListener(doneAction);

                bundle.putString("infomessage", dialogMessage);
                bundle.putBoolean("isback", isBackPress);

                dlg.setArguments(bundle);

                dismissDialog(INFO_DIALOG_TAG);
                dlg.show(getChildFragmentManager(), INFO_DIALOG_TAG);
            });
        }
    }

    public void showDialogError(final String errorMessage) {
        // RxJava 2 rejects null items, so a null message becomes an empty string; unlike the info
        // dialog, an empty message still opens the dialog. Errors in the subscriber are only
        // printed.
        Observable.just(errorMessage == null ? "" : errorMessage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(errorMsg -> {
                    if (errorMsg != null) {
                        Log.d(getClass().getName(), "-==Showing error==-");
                        Bundle bundle = new Bundle();
                        DialogError dlg = new DialogError();

                        bundle.putString("errormessage", errorMsg);
                        dlg.setArguments(bundle);

                        // Replacing the previous error dialog keeps at most one under
                        // ERROR_DIALOG_TAG.
                        dismissDialog(ERROR_DIALOG_TAG);
                        dlg.show(getChildFragmentManager(), ERROR_DIALOG_TAG);
                    }
                }, Throwable::printStackTrace);
    }

    public void showWrongRoleLoginError(String errorMessage) {
        // Same error dialog as showDialogError, but skipped for a null or empty message and run on
        // the calling thread.
        if (errorMessage != null && errorMessage.length() > 0) {
            Log.d(getClass().getName(), "-==Showing error==-");

            Bundle bundle = new Bundle();
            DialogError dlg = new DialogError();

            bundle.putString("errormessage", errorMessage);
            dlg.setArguments(bundle);

            dismissDialog(ERROR_DIALOG_TAG);
            dlg.show(getChildFragmentManager(), ERROR_DIALOG_TAG);
        }
    }

    public void showDialogConfirmation(final MassageConfirmation massage, final Fragment target) {
        if (massage != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    DialogConfirmation dlg = new DialogConfirmation();
                    // The dialog reports back to target with request code 0, and it lives in
                    // target's fragment manager rather than among this fragment's children.
                    dlg.setTargetFragment(target, 0);

                    bundle.putSerializable("confirmationmessage", massage);
                    dlg.setArguments(bundle);

                    Fragment oldDialog = target.getFragmentManager().findFragmentByTag(CONFIRMATION_DIALOG_TAG);
                    if (oldDialog instanceof DialogFragment) {
                        ((DialogFragment) oldDialog).dismiss();
                    }
                    dlg.show(target.getFragmentManager(), CONFIRMATION_DIALOG_TAG);
                }
            });
        }
    }

    // Closes the dialog under dialogTag in the child fragment manager. It does nothing when no
    // fragment, or a non-dialog fragment, has that tag.
    private void dismissDialog(String dialogTag) {
        Fragment fragmentDismiss = getChildFragmentManager().findFragmentByTag(dialogTag);
        if (fragmentDismiss != null && fragmentDismiss instanceof DialogFragment) {
            ((DialogFragment) fragmentDismiss).dismiss();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Utils
    ///////////////////////////////////////////////////////////////////////////
    public View getParentLayout() {
        return parentLayout;
    }

    protected void registerDeviceForGCM(PushRegistration.OnPushListener pushListener) {
        PushRegistration pushRegistration = new PushRegistration(getActivity());
        pushRegistration.register(pushListener);
    }

    //////////////////////////////////// Progress //////////////////////////////
    protected void showLoadingProgress(String progressDialogTag) {
        // The field holds the progress dialog that is shown; dismissLoadingProgress acts on the
        // field.
        progressDialog = new ProgressDialog();

        // The tag defaults to PROGRESS_DIALOG_TAG when null. An existing ProgressDialog under that
        // tag replaces the new one in the field and is shown again through a transaction;
        // otherwise the new dialog is shown under the tag. Example: two calls with
        // "MyProgressDialog" reuse one dialog while the first is still registered.
        android.app.Fragment progress = getActivity().getFragmentManager()
                .findFragmentByTag(progressDialogTag == null ? PROGRESS_DIALOG_TAG : progressDialogTag);

        if (progress instanceof ProgressDialog) {
            progressDialog = (ProgressDialog) progress;
        }

        if (progress != null) {
            getActivity().getFragmentManager().beginTransaction().show(progress).commit();
        } else if (progressDialog != null) {
            String dialogTag = progressDialogTag == null ? PROGRESS_DIALOG_TAG : progressDialogTag;
            progressDialog.show(getActivity().getFragmentManager(), dialogTag);
        }
    }

    public void dismissLoadingProgress() {
        // Dismissal is posted to the UI thread and skipped when the fragment has no activity. The
        // field is checked again there, and an IllegalStateException from dismiss is ignored. The
        // field keeps its reference after dismissal.
        if (progressDialog != null) {
            Activity activity = getActivity();

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (IllegalStateException ignored) {
                            ;
                        }
                    }
                });
            }
        }
    }

    public void enableView(View view) {

        // Posts setEnabled(true) to the UI thread. Nothing happens when view is null or the
        // fragment has no activity.
        if (view != null) {
            Activity activity = getActivity();

            if (activity != null) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.setEnabled(true);
                        }
                    }
                });
            }
        }
    }

    ////////////////// getters setters ///////////////////////////
    public ActionMode.Callback getActionModeCallback() {
        return actionModeCallback;
    }

    protected boolean isFragmentAlive() {
        // True only when attached to an activity, added, not detached, not being removed and with
        // a created view.
        return getActivity() != null && isAdded() && !isDetached() && getView() != null && !isRemoving();
    }

    protected void rememberSelectedPage(int pageNumber) {
        // Only MainActivity keeps the page; OneFragmentActivity hosts these screens too.
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).setSelectedPage(pageNumber);
    }

    protected void showPageContent(View content, View pageLoader) {
        // Cross-fade: content starts transparent and fades in while pageLoader fades out and
        // becomes GONE when its animation ends. setListener(null) clears a listener left on the
        // view's animator by an earlier call.
        content.setAlpha(0f);
        content.setVisibility(View.VISIBLE);

        content.animate()
                .alpha(1f)
                .setDuration(shortAnimationDuration)
                .setListener(null);

        pageLoader.animate()
                .alpha(0f)
                .setDuration(shortAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pageLoader.setVisibility(View.GONE);
                    }
                });
    }

    protected void checkContentAvailability(@NonNull List items, @NonNull View recyclerView,
                                            @NonNull View llNoItems, int currentItemsAmount) {

        // The empty view shows only when both currentItemsAmount and items are empty. Non-empty
        // items hide it and fade the list in if it was GONE. Other cases change nothing; for
        // example, currentItemsAmount 5 with an empty items list keeps the list as it is.
        if (currentItemsAmount == 0 && items.size() == 0) {
            //show "no items view"

            recyclerView.animate()
                    .alpha(0f)
                    .setDuration(shortAnimationDuration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            recyclerView.setVisibility(View.GONE);
                        }
                    });

            llNoItems.setAlpha(0f);
            llNoItems.setVisibility(View.VISIBLE);

            llNoItems.animate()
                    .alpha(1f)
                    .setDuration(shortAnimationDuration)
                    .setListener(null);
        } else if (items.size() > 0) {
            //hide "no items view", and show items list

            llNoItems.animate()
                    .alpha(0f)
                    .setDuration(shortAnimationDuration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            llNoItems.setVisibility(View.GONE);
                        }
                    });

            // A list that is already visible is not faded in again.
            if (recyclerView.getVisibility() == View.GONE) {
                recyclerView.setAlpha(0f);
                recyclerView.setVisibility(View.VISIBLE);

                recyclerView.animate()
                        .alpha(1f)
                        .setDuration(shortAnimationDuration)
                        .setListener(null);
            }
        }

    }
}
