package ua.raldara.trim.tools.text;

import java.util.List;

public class StringTools {

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

    /**
     * Method validate string value from null or empty
     *
     * @param text
     * @return true if string has real value
     */
    public static boolean isNotEmptyString(String text) {

        // The literal text "null", even with surrounding spaces, also counts as empty.
        return (text != null && !text.trim().equals("null") && text.trim().length() > 0);
    }

    /**
     * Method cuts new lines from end of a text
     *
     * @param source
     */
    public static String trimNewLines(String source) {

        // Strips every trailing separator: with "\n", "a\n\n" becomes "a". Only the platform
        // separator is removed.
        String newLine = System.getProperty("line.separator");
        int newLineLength = newLine.length();
        StringBuilder builder = new StringBuilder();
        builder.append(source);
        while (builder.toString().endsWith(newLine)) {
            for (int i = 0; i < newLineLength; i++) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }

        return builder.toString();
    }

    public static boolean isValidPhones(List<String> phonesList) {
        for (String phoneNumber : phonesList) {

            // A '+' is allowed only as the first character: "+12" passes, "1+2" fails. An empty
            // list returns true.
            if (phoneNumber.lastIndexOf("+") > 0) {
                return false;
            }
        }
        return true;
    }

}
