/*
 * Callback a target fragment implements to receive the string picked in DialogListFragment.
 */
package ua.raldara.trim.dialogs;

public interface DialogFragmentOkListener {
    void onSelectItem(String s);
}
