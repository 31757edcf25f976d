/*
 * Host operations that a hosted fragment may call to return a result and close its screen.
 */
package pro.i_it.trim.ui.onefragment.interfaces;

import android.content.Intent;

public interface IOneFragmentView {
    void finish();

    void setResult(final int resultCode, final Intent data);

}
