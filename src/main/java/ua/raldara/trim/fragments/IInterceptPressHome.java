/*
 * Holds one IAcceptPressHome target, which can be set and later cleared.
 */
package ua.raldara.trim.fragments;

public interface IInterceptPressHome {
    public void setTargetFragment(IAcceptPressHome targetFragment);
    public void removeTargetFragment();
}
