package pro.i_it.trim.remote.retrofit.model.review;

import java.util.Date;

/**
 * Builds a review request through setters: title, message, visit date and three ratings.
 */
public class GiveReviewRequestModel {

    private String title;
    private String message;
    private Date visitedAt;
    /**
     * Ratings that are never set stay at 0 and are sent as 0.
     */
    private float qualityRating;
    private float priceRating;
    private float hospitalityRating;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setVisitedAt(Date visitedAt) {
        this.visitedAt = visitedAt;
    }

    public void setQualityRating(float qualityRating) {
        this.qualityRating = qualityRating;
    }

    public void setPriceRating(float priceRating) {
        this.priceRating = priceRating;
    }

    public void setHospitalityRating(float hospitalityRating) {
        this.hospitalityRating = hospitalityRating;
    }
}
