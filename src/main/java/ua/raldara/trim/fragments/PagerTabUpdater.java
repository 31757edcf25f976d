/*
 * Generic contract for pushing a value of type T into a page.
 */
package ua.raldara.trim.fragments;

public interface PagerTabUpdater<T> {

    void updateContent(T value);
}
