/*
 * Shows one review from a master's review list as a card with title, message, client avatar, star
 * rating, visit date, a highlighted border for the best review and a 'see all' link. The fragment
 * inflates and binds its layout, hands itself to its own presenter, and afterwards draws only what
 * the presenter pushes through the view setters. The owner picks the review index and the click
 * action through chained setters. It feeds the list in through reviewUpdate, and the presenter
 * then either renders that review or hides the card.
 */
package pro.i_it.trim.ui.masters.show.profile.view.feedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.review.ReviewModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.custom.StarsView;
import pro.i_it.trim.ui.masters.show.profile.view.feedback.interfaces.IFeedbackMasterPresenter;
import pro.i_it.trim.ui.masters.show.profile.view.feedback.interfaces.IFeedbackMasterView;
import pro.i_it.trim.ui.masters.show.profile.view.feedback.interfaces.IReviewUpdate;

public class FeedbackMasterFragment extends BaseFragment implements IFeedbackMasterView, IReviewUpdate {

    /**
     * Formats visit dates as day, month and four-digit year separated by dots.
     */
    private final static SimpleDateFormat dataFormat = new SimpleDateFormat("dd.MM.yyyy");

    @Bind(R.id.cell_master_feedback_star)
    protected StarsView starsView;

    @Bind(R.id.cell_master_feedback_avatar)
    protected SimpleDraweeView avatar;

    @Bind(R.id.cell_master_feedback_date)
    protected TextView date;

    @Bind(R.id.cell_master_feedback_message)
    protected TextView message;

    @Bind(R.id.cell_master_feedback_title)
    protected TextView title;

    @Bind(R.id.cell_master_feedback_move_to_all_layout)
    protected LinearLayout all;

    @Bind(R.id.cell_master_feedback_border)
    protected LinearLayout brder;

    private View.OnClickListener moveFullFeedbackListener;

    /**
     * The presenter is created with the fragment, so its index and list last as long as this
     * instance, not just its view.
     */
    IFeedbackMasterPresenter presenter = new FeedbackMasterPresenter();

    private LinearLayout rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without being attached and kept so setVisible can hide the whole
        // card.
        rootView = (LinearLayout) inflater.inflate(R.layout.cell_master_feedback, container, false);
        ButterKnife.bind(this, rootView);
        // initStarV2 must run before presenter.init, because init may set a rating right away when
        // reviews have already arrived.
        this.starsView.initStarV2();
        presenter.init(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.cell_master_feedback_move_to_all_layout)
    public void moveOnClick(View view) {
        // Does nothing until the owner supplies a listener through setMoveFullFeedbackListener.
        if (moveFullFeedbackListener != null) {
            moveFullFeedbackListener.onClick(view);
        }
    }

    /**
     * Returns this so the owner can chain it with setReviewPosition while building the card.
     */
    public FeedbackMasterFragment setMoveFullFeedbackListener(View.OnClickListener moveFullFeedbackListener) {
        this.moveFullFeedbackListener = moveFullFeedbackListener;
        return this;
    }

    @Override
    public void showMasterInfo(DoerInfo doerInfo) {
        presenter.showMasterInfo(doerInfo);
    }

    @Override
    public void isSelf(boolean self) {
        presenter.isSelf(self);
    }

    @Override
    public void setTitle(String t) {
        this.title.setText(t);
    }

    @Override
    public void setMessage(String msg) {
        this.message.setText(msg);
    }

    @Override
    public void setAvatar(String url) {
        this.avatar.setImageURI(url);
    }

    @Override
    public void setRating(double rating) {
        this.starsView.setStars((float) rating);
    }

    @Override
    public void setDate(Date date) {
        this.date.setText(dataFormat.format(date));
    }

    @Override
    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a card with no review at its index takes no space in the
        // layout.
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public FeedbackMasterFragment setReviewPosition(int position) {
        presenter.setReviewPosition(position);
        return this;
    }

    @Override
    public void showAll(boolean show) {
        all.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setIsBest(boolean isBest) {
        // Passing null removes an earlier yellow border, so a card reused for a review that is not
        // the best is reset.
        brder.setBackground(isBest ? getContext().getResources().getDrawable(R.drawable.border_yellow) : null);
    }

    @Override
    public void reviewUpdate(List<ReviewModel> models) {
        presenter.reviewUpdate(models);
    }
}
