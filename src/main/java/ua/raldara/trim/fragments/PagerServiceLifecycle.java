/*
 * Contract with a single callback, onPauseFragment, for pager pages.
 */
package ua.raldara.trim.fragments;

public interface PagerServiceLifecycle {

    void onPauseFragment();
}
