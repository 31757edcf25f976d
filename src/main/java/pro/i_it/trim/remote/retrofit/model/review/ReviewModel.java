/*
 * Holds one review read from JSON: ids, text, overall rating, visit date, both parties' photo
 * URLs, a best flag and its comments.
 */
package pro.i_it.trim.remote.retrofit.model.review;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReviewModel {

    private Long id;
    private String title;
    private String message;
    private float rating;
    private Date visitedAt;
    private String clientPhotoURL;
    private String doerPhotoURL;
    private boolean isBest;
    /**
     * Starts as an empty list, but JSON can still set it to null, which is why the getter checks.
     */
    private List<CommentModel> comments = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public float getRating() {
        return rating;
    }

    public Date getVisitedAt() {
        return visitedAt;
    }

    public String getClientPhotoURL() {
        return clientPhotoURL;
    }

    public String getDoerPhotoURL() {
        return doerPhotoURL;
    }

    public boolean isBest() {
        return isBest;
    }

    public List<CommentModel> getComments() {
        // A null list is replaced once by an empty list, so callers can iterate without a null
        // check.
        if (comments == null) {
            comments = new ArrayList<>();
        }
        return comments;
    }
}
