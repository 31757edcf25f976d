/*
 * Fragment that shows a master's rating stars, review count and distance in kilometres. It
 * inflates and binds its layout, sets the star drawables, then hands itself to a
 * StatusMasterPresenter. Doer data passed to showMasterInfo goes to the presenter, which calls
 * back the setters here. The distance is also cached, so a value that arrives while the text view
 * is unbound can still be shown once the view is created.
 */
package pro.i_it.trim.ui.masters.show.profile.view.status;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.custom.StarsView;
import pro.i_it.trim.ui.masters.show.profile.view.status.interfaces.IStatusMasterPresenter;
import pro.i_it.trim.ui.masters.show.profile.view.status.interfaces.IStatusMasterView;

public class StatusMasterFragment extends BaseFragment implements IStatusMasterView{

    private IStatusMasterPresenter presenter = new StatusMasterPresenter();

    @Bind(R.id.view_master_status_star)
    protected StarsView starsView;

    @Bind(R.id.view_master_status_distance)
    protected TextView distance;

    @Bind(R.id.view_master_status_review_count)
    protected TextView reviewCount;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.view_master_status, container, false);
        // Binding must come before initStar, which uses starsView directly.
        ButterKnife.bind(this, view);
        initStar();
        presenter.init(this);
        return view;
    }

    /**
     * Last distance received, kept so onViewCreated can show a value that was set while the
     * distance view was not bound.
     */
    private Float distanceFloat;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(distanceFloat!=null) {
            // Two decimals in the default locale, e.g. 3.456 becomes "3.46".
            distance.setText(String.format("%.2f", distanceFloat));
        }
    }

    private void initStar(){
        starsView.setStarsFull(R.drawable.star_full_01);
        starsView.setStarsHalf(R.drawable.star_half_01);
        starsView.setStarsEmpty(R.drawable.star_empty_01);
    }

    @Override
    public void showMasterInfo(DoerInfo doerInfo) {
        presenter.updateDoer(doerInfo);
    }

    @Override
    public void isSelf(boolean isSelfProfile) {

    }

    @Override
    public void setVisibleStar(boolean visibleStar) {
        // GONE removes the stars from the layout instead of leaving blank space.
        starsView.setVisibility(visibleStar ? View.VISIBLE : View.GONE );
    }

    @Override
    public void setRating(float rating) {
        starsView.setStars(rating);
    }

    @Override
    public void setDistance(float distanceKm) {
        // Stored before the null check so the value survives until onViewCreated.
        distanceFloat = distanceKm;
        if (distance != null) {
            distance.setText(String.format("%.2f", distanceKm));
        }
    }

    @Override
    public void setReviewCount(int reviewsCount) {
        // Concatenating with an empty string turns the count into text, e.g. 12 becomes "12";
        // passing the int alone would be read as a string resource id.
        reviewCount.setText(reviewsCount + "");
    }
}
