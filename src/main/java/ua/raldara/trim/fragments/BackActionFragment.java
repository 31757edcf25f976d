/*
 * Lets a fragment receive data for a back action.
 */
package ua.raldara.trim.fragments;

public interface BackActionFragment<T> {
    void handleBackAction(T data);
}
