/*
 * Request body carrying the text of a comment on a review.
 */
package pro.i_it.trim.remote.retrofit.model.review;

public class CommentToReviewRequestModel {

    private String text;

    public CommentToReviewRequestModel(String text) {
        this.text = text;
    }
}
