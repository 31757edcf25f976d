/*
 * Picks one SystemBarsHider from the running SDK level at construction and forwards hide and show
 * calls to it; the choice is fixed for the tool's lifetime.
 */
package ua.raldara.trim.tools.systemui.bars;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;

/**
 * Tool for hiding soft navigation and android notification bars during the application usage
 */
public class SystemBarsHidingTool {

    private SystemBarsHider systemBarsHider;

    public SystemBarsHidingTool(AppCompatActivity activity) {
        // SDK 19 and up uses the KitKat variant, 14 to 18 the delayed variant, and anything lower
        // the window fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBarsHider = new SystemBarsHiderKitKat(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            systemBarsHider = new SystemBarsHiderPreKitKat(activity);
        } else {
            systemBarsHider = new SystemBarsHiderIcs(activity);
        }
    }

    public void hideSystemNavigationBars() {
        systemBarsHider.hide();
    }

    public void showSystemNavigationBars() {
        systemBarsHider.show();
    }
}
