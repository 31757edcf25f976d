/*
 * Lets a caller ask the implementer to toggle its drawer; MainActivity opens or closes it.
 */
package pro.i_it.trim.ui.interfaces;

public interface IShowDrawer {
    void setShowDrawer();
}
