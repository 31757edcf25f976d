/*
 * Holds one page of reviews together with its pager.
 */
package pro.i_it.trim.remote.retrofit.model.review;

import java.util.ArrayList;
import java.util.List;

import pro.i_it.trim.remote.retrofit.model.search.PagerModel;

public class ReviewsResponseModel {

    private List<ReviewModel> reviews = new ArrayList<>();
    private PagerModel pager;

    public List<ReviewModel> getReviews() {
        // There is no null guard here, unlike ReviewModel's comments, so a JSON null reaches the
        // caller.
        return reviews;
    }

    public PagerModel getPager() {
        return pager;
    }
}
