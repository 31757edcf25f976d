/*
 * Loads the bundled TrimSans typeface once, when constructed, and applies it to text views on
 * request, keyed by font type.
 */
package pro.i_it.trim.local.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;

import pro.i_it.trim.local.utils.interfaces.IFontsUtils;

public class FontsUtils implements IFontsUtils {
    private HashMap<Integer, Typeface> fonts = new HashMap<>();

    public FontsUtils(Context context) {
        fonts.put(0, Typeface.createFromAsset(context.getAssets(), "fonts/TrimSans.otf"));
    }

    @Override
    public void changeFont(TextView textView, int fontType) {
        // Only type 0 is registered, so any other fontType leaves the view's typeface unchanged.
        if (fonts.containsKey(fontType)) {
            textView.setTypeface(fonts.get(fontType));
        }
    }
}
