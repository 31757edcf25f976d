/*
 * Turns an image URL on the API base host into the URL of a square cached copy of the given size.
 * Any other path is returned as it is.
 */
package ua.raldara.trim.adapters.gallery;

import ua.raldara.trim.network.api.UserApi;

public class ImagePathConverter {

    public static final String DOT = ".";
    public static final String DASH = "-";

    public static String getConvertedImagePath(String imagePath, int size) {
        // Null paths and paths on other hosts are returned untouched.
        if (null != imagePath && imagePath.startsWith(UserApi.BASE_URL)) {
            String fileNameWithType = imagePath
                    .substring(imagePath.lastIndexOf("/") + 1);
            // The first dot splits name from type, so "photo.min.jpg" becomes "photo" and
            // ".min.jpg". A name with no dot leaves the path unchanged.
            int dotPosition = fileNameWithType.indexOf(ImagePathConverter.DOT);
            if (dotPosition >= 0) {
                String fileName = fileNameWithType.substring(0, dotPosition);
                String type = fileNameWithType.substring(dotPosition);

                StringBuilder stringBuilder = new StringBuilder();
                // For example, BASE_URL + "a/photo.jpg" with size 200 becomes BASE_URL + CACHE +
                // "photo-200-200.jpg", and the directory part is dropped.
                stringBuilder.append(UserApi.BASE_URL)
                        .append(UserApi.CACHE)
                        .append(fileName)
                        .append(ImagePathConverter.DASH)
                        .append(size)
                        .append(ImagePathConverter.DASH)
                        .append(size)
                        .append(type);

                imagePath = stringBuilder.toString();
            }
        }
        return imagePath;
    }


}
