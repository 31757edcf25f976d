/*
 * Callback that redraws a view for an integer role.
 */
package pro.i_it.trim.ui.main.activity.interfaces;

public interface IRoleViewUpdater {
    void updateView(int role);

}
