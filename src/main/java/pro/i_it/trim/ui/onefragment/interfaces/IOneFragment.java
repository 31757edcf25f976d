/*
 * Contract for fragments hosted by OneFragmentActivity: they receive the host view and typed
 * Serializable data.
 */
package pro.i_it.trim.ui.onefragment.interfaces;

import java.io.Serializable;

public interface IOneFragment<Data extends Serializable> {
    void init(IOneFragmentView view);

    void putData(final Data data);
}
