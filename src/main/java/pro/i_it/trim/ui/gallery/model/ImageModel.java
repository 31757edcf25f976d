/*
 * Serializable image id and URL, fixed at construction; with no setters, either value stays null
 * if passed as null.
 */
package pro.i_it.trim.ui.gallery.model;

import java.io.Serializable;

public class ImageModel implements Serializable {

    private Long id;
    private String url;

    public ImageModel(Long id, String url) {
        this.id = id;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
