/*
 * Pairs a photo string with a cover photo string, either of which may be null.
 */
package pro.i_it.trim.remote.retrofit.model;

public class PhotoModel {

    private String photo;
    private String coverPhoto;

    public PhotoModel(String photo, String coverPhoto) {
        this.photo = photo;
        this.coverPhoto = coverPhoto;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }
}
