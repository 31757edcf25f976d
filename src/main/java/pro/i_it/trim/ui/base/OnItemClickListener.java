package pro.i_it.trim.ui.base;

import android.view.View;

/**
 * Listener to handle a click events on an item
 */
public interface OnItemClickListener {

    /**
     * Called on fire on the item
     * @param data the clicked view
     */
    void onItemClick(View data);
}
