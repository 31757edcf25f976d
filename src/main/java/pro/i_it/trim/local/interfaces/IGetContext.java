/*
 * Supplies an Android Context through a single accessor.
 */
package pro.i_it.trim.local.interfaces;

import android.content.Context;

public interface IGetContext {
    Context getContext();
}
