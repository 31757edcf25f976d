/*
 * Adds or clears the window's FLAG_FULLSCREEN to hide or show the status bar, using the window
 * read once from the activity at construction.
 */
package ua.raldara.trim.tools.systemui.bars;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class SystemBarsHiderIcs implements SystemBarsHider {

    private Window window;

    public SystemBarsHiderIcs(Activity activity) {
        window = activity.getWindow();
    }

    @Override
    public void hide() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void show() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
