/*
 * Applies a font to a TextView; the type argument must be a Fonts constant.
 */
package pro.i_it.trim.local.utils.interfaces;

import android.widget.TextView;

public interface IFontsUtils {

    void changeFont(TextView tv, @Fonts int type);
}
