/*
 * Hides the bars by posting a runnable that sets the hiding visibility flags on the decor view
 * after a delay, and shows them by setting the layout flags at once. show() then removes any
 * pending hide, so the two calls share the handler and the single runnable instance.
 */
package ua.raldara.trim.tools.systemui.bars;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

// Hides the system bars with a short delay; showing cancels a pending hide.
public class SystemBarsHiderPreKitKat implements SystemBarsHider {

    /**
     * Delay in milliseconds passed to postDelayed.
     */
    private static final int HIDING_ANIMATION_DURATION = 300;
    /**
     * Bound to the main looper, so the runnable runs on the UI thread whichever thread called
     * hide().
     */
    private final Handler animationHandler = new Handler(Looper.getMainLooper());
    private View view;

    public SystemBarsHiderPreKitKat(AppCompatActivity activity) {
        this.view = activity.getWindow().getDecorView();
    }

    @Override
    public void hide() {
        // Each call posts another run of the same runnable; two quick calls queue two runs.
        animationHandler.postDelayed(runnableAnimation, HIDING_ANIMATION_DURATION);
    }

    @SuppressLint("InlinedApi")
    private final Runnable runnableAnimation = new Runnable() {
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            // Unlike the flags set by show(), these include the flags that hide the navigation and
            // status bars.
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            // Hide navigation bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // Hide status bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            // Dim nav bar
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };

    @SuppressLint("InlinedApi")
    @Override
    public void show() {
        view.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        // removeCallbacks drops every pending post of this runnable, so a hide requested less than
        // 300 ms before show() never runs.
        animationHandler.removeCallbacks(runnableAnimation);
    }
}
