/*
 * Declares an empty class with no fields or methods.
 */
package pro.i_it.trim.local.utils;

public class LocalizationUtils {
}
