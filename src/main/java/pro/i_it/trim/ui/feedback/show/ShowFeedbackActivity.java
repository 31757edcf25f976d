/*
 * Shows the reviews of a doer passed in the launching intent, with a header fragment for that
 * doer's info and a list filled through the presenter. start or getGetIntent puts the doer into
 * the intent. onCreate reads it back, sets up the header, adapter and title, then passes itself
 * and the doer to the presenter. The presenter then calls the IShowFeedbackView methods to fill
 * the list, show or hide the header frame and attach listeners.
 */
package pro.i_it.trim.ui.feedback.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.functions.Action;

import java.util.ArrayList;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.retrofit.model.review.ReviewModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.feedback.show.interfaces.IShowFeedbackPresenter;
import pro.i_it.trim.ui.feedback.show.interfaces.IShowFeedbackView;
import pro.i_it.trim.ui.masters.show.interfaces.IPagerListener;
import pro.i_it.trim.ui.masters.show.profile.view.reviews.ReviewMasterFragment;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.dialogs.DialogInfo;
import ua.raldara.trim.network.response.user.User;

public class ShowFeedbackActivity extends BaseActivity implements IShowFeedbackView {

    @Bind(R.id.view_review_show_recycle)
    protected RecyclerView recyclerView;
    @Bind(R.id.view_review_show_frame)
    protected FrameLayout frame;
    @Bind(R.id.view_review_show_more)
    protected Button more;
    @Bind(R.id.view_review_show_name)
    protected TextView name;
    @Bind(R.id.feedback_empty_state)
    ViewGroup emptyState;
    @Bind(R.id.feedback_data_container)
    ViewGroup feedbackDataContainer;
    private ShowFeedbackAdapter adapter;
    private DoerInfo doerInfo;
    private ReviewMasterFragment reviewMasterFragment;
    private IShowFeedbackPresenter presenter;

    {
        // Created in an instance initializer, so the presenter exists before onCreate runs.
        presenter = new ShowFeedbackPresenter();
    }

    private static final String DOER_INFO = "doerInfo";

    public static void start(Activity activity, DoerInfo doerInfo, int activityId) {
        Intent intent = new Intent(activity, ShowFeedbackActivity.class);
        intent.putExtra(DOER_INFO, (Parcelable) doerInfo);
        activity.startActivityForResult(intent, activityId);
    }

    /**
     * Builds the same intent as start without launching it, for callers that start the activity
     * themselves.
     */
    public static Intent getGetIntent(Context context, DoerInfo doerInfo) {
        Intent intent = new Intent(context, ShowFeedbackActivity.class);
        intent.putExtra(DOER_INFO, (Parcelable) doerInfo);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_review_show);
        ButterKnife.bind(this);
        // The more button is hidden here, and nothing in this class shows it again.
        more.setVisibility(View.GONE);
        reviewMasterFragment = new ReviewMasterFragment().hideReviewText();
        // The intent must carry the doer. doerInfo is dereferenced below for the title, so
        // launching without it fails.
        doerInfo = (DoerInfo) getIntent().getParcelableExtra(DOER_INFO);
        getSupportFragmentManager().beginTransaction().replace(R.id.view_review_show_frame, reviewMasterFragment).commit();
        reviewMasterFragment.showMasterInfo(doerInfo);
        adapter = new ShowFeedbackAdapter();
        adapter.setMainView(this);
        User user = ModuleManager.getDefaultModuleManager().getLocalManagers()
                .getDataManager().getKeyStoreManager().getUser();

        int role = ModuleManager.getDefaultModuleManager().getLocalManagers()
                .getDataManager().getKeyStoreManager().getRole();
        // The adapter role is fixed at 2 whatever the stored role is. The stored role feeds only
        // the comment check.
        adapter.setRole(2);
        // Commenting needs a stored user whose id equals the doer's userId, a non-client role and
        // a professional doer. For example, user id 5 viewing a doer with userId 5 gets true,
        // while any other doer gives false.
        adapter.setIsCanComment(user != null && user.getId() == doerInfo.getUserId() && role != Roles.CLIENT
        && doerInfo.isProfessional());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
        // The title is review_from_master formatted with the doer's name, so that string needs a
        // placeholder for the name.
        name.setText(String.format(getString(R.string.review_from_master), doerInfo.getName()));

        // init gives the presenter this view before setDoerInfo passes the doer from the intent.
        presenter.init(this);
        presenter.setDoerInfo(doerInfo);
    }

    @Override
    public void setReviews(ArrayList<ReviewModel> reviewModels) {
        // Unlike the fragment, this version also passes an empty list to the adapter, so earlier
        // rows are replaced.
        if (reviewModels.isEmpty()) {
            emptyState.setVisibility(View.VISIBLE);
            feedbackDataContainer.setVisibility(View.GONE);
        } else {
            emptyState.setVisibility(View.GONE);
            feedbackDataContainer.setVisibility(View.VISIBLE);
        }
        adapter.update(reviewModels);
    }

    @Override
    public void showGroupFeedback(boolean isShow) {
        // Frame visibility follows isShow directly: true shows the header, false removes it from
        // layout.
        frame.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPagerListener(IPagerListener pagerListener) {
        adapter.setPagerListener(pagerListener);
    }

    @Override
    public void setPinOnClickListener(IOnItemClickListener<ReviewModel> pinOnClickListener) {
        adapter.setPinOnClickListener(pinOnClickListener);
    }

    @Override
    @OnClick(R.id.view_review_show_back)
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void showInfoDialogWithDoneAction(String message, Action doneAction) {
        final Bundle bundle = new Bundle();
        final DialogInfo dlg = new DialogInfo();
        bundle.putString("infomessage", message);
        bundle.putBoolean("isback", true);
        dlg.setArguments(bundle);
        dlg.setOnDoneClickListener(doneAction);
        dlg.show(getSupportFragmentManager(), "InfoDialog");
    }
}
