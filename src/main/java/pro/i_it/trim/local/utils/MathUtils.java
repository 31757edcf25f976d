/*
 * Rounds a number to the nearest half by doubling it, rounding to a whole number and halving: 3.7
 * → 7.4 → 7 → 3.5.
 */
package pro.i_it.trim.local.utils;

public class MathUtils {
    /**
     * 3,2 => 3
     * 3,7 => 3,5
     */
    public static float roundToHalf(float argument) {
        return Math.round(argument * 2) / 2f;
    }

    /**
     * 3,2 => 3
     * 3,7 => 3,5
     */
    public static double roundToHalf(double argument) {
        return Math.round(argument * 2) / 2.0;
    }
}
