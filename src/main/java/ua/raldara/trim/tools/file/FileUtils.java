/*
 * Decides whether a file name or path is an image purely by its ending, matching the three
 * lowercase extensions case-sensitively, so "photo.JPG" returns false.
 */
package ua.raldara.trim.tools.file;

public class FileUtils {

    public static final String IMAGE_JPEG = ".jpeg";
    public static final String IMAGE_JPG = ".jpg";
    public static final String IMAGE_PNG = ".png";

    public static boolean isFileImage(final String fileNameOrPath) {
        // Null or empty input counts as not an image.
        if (fileNameOrPath == null || fileNameOrPath.length() <= 0) return false;
        if (fileNameOrPath.endsWith(IMAGE_JPEG)
                || fileNameOrPath.endsWith(IMAGE_JPG)
                || fileNameOrPath.endsWith(IMAGE_PNG)) {
            return true;
        } else {
            return false;
        }
    }
}
