/*
 * Implements every TextWatcher callback as a no-op, so subclasses override only the ones they
 * need.
 */
package pro.i_it.trim.local.utils;

import android.text.Editable;
import android.text.TextWatcher;

public class TextWatcherWrapper implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
