/*
 * Holds a comment's text and its creation time.
 */
package pro.i_it.trim.remote.retrofit.model.review;

import java.util.Date;

public class CommentModel {

    private String text;
    private Date createdAt;

    public String getText() {
        return text;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
