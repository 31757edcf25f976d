/*
 * Callback notified of a logout through its single onLogout method.
 */
package pro.i_it.trim.local.utils.interfaces;

public interface ILogoutListener {

    void onLogout();
}
