package ua.raldara.trim.tools.systemui.bars;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

// Immersive fullscreen mode for KitKat and newer.
public class SystemBarsHiderKitKat implements SystemBarsHider {

    private final View view;

    /**
     * Acts on the decor view so the flags apply to the whole window.
     */
    public SystemBarsHiderKitKat(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    public SystemBarsHiderKitKat(View view) {
        this.view = view;
    }

    /**
     * IMMERSIVE, not sticky: a swipe from the screen edge brings the bars back and clears these
     * flags, so hide must be called again to hide them.
     */
    @SuppressLint("InlinedApi")
    private void hideSystemUI() {
        view.setSystemUiVisibility(
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide navigation bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Dim remaining system UI
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        // Keep the UI interactive while bars are hidden
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @SuppressLint("InlinedApi")
    private void showSystemUI() {
        // The layout flags stay set so content keeps its size and position when the bars reappear.
        view.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    @Override
    public void hide() {
        hideSystemUI();
    }

    @Override
    public void show() {
        showSystemUI();
    }

}
