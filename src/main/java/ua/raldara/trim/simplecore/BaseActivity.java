/*
 * Abstract base activity that inflates the subclass layout, binds ButterKnife views and then the
 * subclass presenter on create, and releases both on destroy. It also gives subclasses helpers for
 * a colored status bar, an error dialog and a loading dialog. It watches touch release events so
 * it can hide the soft keyboard when the user taps away from the focused field. Subclasses must
 * supply the layout id and the presenter bind and unbind hooks.
 */
package ua.raldara.trim.simplecore;

import android.app.Fragment;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;

import ua.raldara.trim.dialogs.DialogError;
import ua.raldara.trim.dialogs.ProgressDialog;

/**
 * Базовая вью активити
 *
 */
public abstract class BaseActivity extends AppCompatActivity {

    public static final String ERROR_DIALOG_TAG = "ErrorDialog";

    public static final String PROGRESS_DIALOG_TAG = "ProgressDialog";

    /**
     * Single loading dialog instance used by both showLoadingProgress and dismissLoadingProgress;
     * it is created with the activity.
     */
    protected ProgressDialog progressDialog = new ProgressDialog();
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before ButterKnife.bind so the annotated views exist. The
        // presenter is bound after that so it can reach the bound views.
        setContentView(retrieveLayoutResource());

        ButterKnife.bind(this);

        bindPresenter();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public abstract int retrieveLayoutResource();

    protected void setColorStatusBar(int color){
        // setStatusBarColor exists only from Lollipop (API 21) on; a color of 0 leaves the status
        // bar untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && color != 0) {
            Window window = getWindow();
            // The mask includes TRANSLUCENT_STATUS but the value does not, so this sets
            // DRAWS_SYSTEM_BAR_BACKGROUNDS and clears translucency. Both are needed for the status
            // bar color to show.
            window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * override to bind the presenter
     */
    public abstract void bindPresenter();

    public void showDialogError(String errorMsg){
        // Null or empty messages show nothing; the message reaches DialogError through the
        // "errormessage" argument key.
        if (errorMsg != null && errorMsg.length() > 0) {
            Log.d(this.getClass().getName(), "-==Showing error==-");
            Bundle bundle = new Bundle();
            DialogError dlg = new DialogError();
            bundle.putString("errormessage", errorMsg);
            dlg.setArguments(bundle);
            dlg.show(getSupportFragmentManager(),ERROR_DIALOG_TAG);
        }
    }

    /**
     * Показать диалог загрузки
     */
    protected void showLoadingProgress(String tag) {
        // A null tag falls back to PROGRESS_DIALOG_TAG. A fragment already registered under the
        // tag is shown again instead of adding the dialog a second time.
        tag = (tag != null)? tag : PROGRESS_DIALOG_TAG;
        Fragment progress = getFragmentManager().findFragmentByTag(tag);
        if (progress != null) {
            getFragmentManager().beginTransaction().show(progress).commit();
        }else if(progressDialog != null){
            progressDialog.show(getFragmentManager(), tag);
        }
    }

    /**
     * Скрыть диалог загрузки
     */
    protected void dismissLoadingProgress() {
        // Dismisses only the progressDialog field, whatever tag it was shown with, and only while
        // its dialog is visible. dismissAllowingStateLoss avoids an exception when this is called
        // after the state has been saved.
        if (progressDialog != null && progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()){
            progressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * override to unbind the presenter
     */
    public abstract void unbindPresenter();

    @Override
    protected void onDestroy() {
        // Teardown runs in reverse of onCreate: views are unbound, then the presenter, before the
        // framework destroy runs.
        ButterKnife.unbind(this);
        unbindPresenter();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if ( v!= null ) {
                // The event is dispatched first so that a tap can move focus before the keyboard
                // decision is made; this result is returned in every branch below.
                boolean ret = super.dispatchTouchEvent(ev);

                View w = getCurrentFocus();
                View scrcoords = w != null ? w : v;

                // If focus stayed on the same view, the keyboard is kept only when the release
                // lies inside that view's on-screen bounds. For example, bounds (0,200)-(500,300)
                // keep it for a tap at (250,250) but not for one at (250,400).
                if (scrcoords.equals(v)) {
                    Rect outRect = new Rect();
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    outRect.set(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());

                    if (outRect.contains((int) ev.getX(), (int) ev.getY())) {
                        return ret;
                    }
                } else if (scrcoords instanceof EditText) {
                    return ret;
                }

                // In every other case the keyboard is hidden and the currently focused view loses
                // focus.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(scrcoords.getWindowToken(), 0);
                scrcoords.clearFocus();
                return ret;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
