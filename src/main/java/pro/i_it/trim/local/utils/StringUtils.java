/*
 * Upper-cases the first character of each whitespace-separated word and leaves every other
 * character as it is.
 */
package pro.i_it.trim.local.utils;

public class StringUtils {

    public static String getCapitalizedName(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        StringBuilder result = new StringBuilder(name.length());
        boolean wordStart = true;
        for (char c : name.toCharArray()) {
            result.append(wordStart ? Character.toUpperCase(c) : c);
            // For example, "hello  world" becomes "Hello  World"; repeated spaces are kept, and a
            // letter after them is still capitalized.
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }
}
