/*
 * Hides and shows the system bars; each implementation picks its own mechanism.
 */
package ua.raldara.trim.tools.systemui.bars;

public interface SystemBarsHider {

    void hide();

    void show();
}
