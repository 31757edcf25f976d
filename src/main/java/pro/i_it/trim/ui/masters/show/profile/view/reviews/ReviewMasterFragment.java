/*
 * Fragment that shows a master's review summary: a total count, a star rating and five rows of
 * per-grade counts with progress bars. onCreateView inflates and binds the layout, then hands the
 * fragment to a ReviewMasterPresenter. That presenter pushes the count, the breakdown and the
 * rating back through IReviewMasterView. DoerInfo from showMasterInfo always goes through the
 * presenter first.
 */
package pro.i_it.trim.ui.masters.show.profile.view.reviews;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.custom.StarsView;
import pro.i_it.trim.ui.masters.show.profile.view.reviews.interfaces.IReviewMasterPresenter;
import pro.i_it.trim.ui.masters.show.profile.view.reviews.interfaces.IReviewMasterView;

public class ReviewMasterFragment extends BaseFragment implements IReviewMasterView {

    @Bind(R.id.view_master_reviews_all_reviews)
    protected TextView all;

    @Bind(R.id.view_master_reviews_stars)
    protected StarsView starsView;

    @Bind(R.id.view_master_reviews_text)
    protected TextView reviewText;

    @Bind({
            R.id.view_master_reviews_rating_text_1,
            R.id.view_master_reviews_rating_text_2,
            R.id.view_master_reviews_rating_text_3,
            R.id.view_master_reviews_rating_text_4,
            R.id.view_master_reviews_rating_text_5
    })
    protected TextView[] texts;
    @Bind({
            R.id.view_master_reviews_rating_progress_1,
            R.id.view_master_reviews_rating_progress_2,
            R.id.view_master_reviews_rating_progress_3,
            R.id.view_master_reviews_rating_progress_4,
            R.id.view_master_reviews_rating_progress_5
    })
    protected ProgressBar[] progress;
    @Bind({
            R.id.view_master_reviews_rating_count_1,
            R.id.view_master_reviews_rating_count_2,
            R.id.view_master_reviews_rating_count_3,
            R.id.view_master_reviews_rating_count_4,
            R.id.view_master_reviews_rating_count_5
    })
    protected TextView[] counts;

    private int reviewsCount;
    /**
     * Starts empty so updateUi skips the rows until a full breakdown arrives.
     */
    private ArrayList<Integer> ratingsInfo = new ArrayList<>();
    /**
     * Created with the fragment, so showMasterInfo before onCreateView still reaches it; the
     * presenter keeps the DoerInfo until init supplies this view.
     */
    private IReviewMasterPresenter presenter = new ReviewMasterPresenter();
    private boolean hideReviewText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.view_master_reviews, container, false);
        ButterKnife.bind(this, rootView);
        // Views must already be bound here, because init calls setCountReviews and
        // updateRatingInfo at once if the presenter already holds a DoerInfo.
        presenter.init(this);
        initStar();
        // Applies a hideReviewText call made before the view existed.
        updateView();
        return rootView;
    }

    private void initStar() {
        starsView.setStarsFull(R.drawable.star_full_01);
        starsView.setStarsHalf(R.drawable.star_half_01);
        starsView.setStarsEmpty(R.drawable.star_empty_01);
    }

    @Override
    public void showMasterInfo(DoerInfo doerInfo) {
        presenter.showMasterInfo(doerInfo);
    }

    @Override
    public void isSelf(boolean isSelfProfile) {
        presenter.isSelf(isSelfProfile);
    }

    @Override
    public void setCountReviews(int reviewsCount) {
        this.reviewsCount = reviewsCount;
        updateUi();
    }

    @Override
    public void updateRatingInfo(ArrayList<Integer> ratingsInfo) {
        this.ratingsInfo = ratingsInfo;
        updateUi();
    }

    @Override
    public void serRating(float rating) {
        starsView.setStars(rating);
    }

    private void updateUi() {
        all.setText(reviewsCount + "");

        // Rows are filled only when the list covers every progress bar; a shorter list leaves all
        // rows unchanged.
        if (ratingsInfo.size() >= progress.length) {
            for (int i = 0; i < progress.length; i++) {
                if (reviewsCount != 0) {
                    // The bar shows that grade's share of all reviews in percent, using integer
                    // division: 3 of 7 reviews gives 300 / 7 = 42. With zero reviews the bar keeps
                    // its old value while the count text still updates.
                    progress[i].setProgress(ratingsInfo.get(i) * 100 / reviewsCount);
                }
                counts[i].setText(String.valueOf(ratingsInfo.get(i)));
            }
        }
    }

    /**
     * Returns this so the call can be chained where the fragment is created.
     */
    public ReviewMasterFragment hideReviewText() {
        hideReviewText = true;
        updateView();
        return this;
    }

    private void updateView() {
        // reviewText is null until binding, so a call before onCreateView only records the flag.
        if (reviewText != null) {
            reviewText.setVisibility(hideReviewText ? View.GONE : View.VISIBLE);
        }
    }
}
