/*
 * Source-retained integer annotation that restricts font-type arguments to the listed constants.
 * TRIM, value zero, is the only one.
 */
package pro.i_it.trim.local.utils.interfaces;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        Fonts.TRIM
})
@Retention(RetentionPolicy.SOURCE)
public @interface Fonts {
    int TRIM = 0;
}
