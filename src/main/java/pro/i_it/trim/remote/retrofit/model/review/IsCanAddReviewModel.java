/*
 * Holds one flag telling whether the client may add a review; it reads false when never set.
 */
package pro.i_it.trim.remote.retrofit.model.review;

public class IsCanAddReviewModel {

    private boolean isClientCanAddReview;

    public boolean isClientCanAddReview() {
        return isClientCanAddReview;
    }

    public void setClientCanAddReview(boolean clientCanAddReview) {
        isClientCanAddReview = clientCanAddReview;
    }
}
