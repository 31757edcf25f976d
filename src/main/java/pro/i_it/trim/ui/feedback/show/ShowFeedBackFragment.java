/*
 * Shows a review list titled as the user's own reviews, with a header fragment for master info and
 * a list filled through a presenter. onCreateView inflates and binds the layout, reads the stored
 * user and role, and configures the adapter. It then hands itself to the presenter with init,
 * followed by setDoerInfo(null). The presenter calls back through IShowFeedbackView to fill the
 * list, toggle the header frame and attach listeners to the adapter. The back button opens the
 * drawer when the host supports it and otherwise acts as normal back.
 */
package pro.i_it.trim.ui.feedback.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.feedback.show.interfaces.IShowFeedbackPresenter;
import pro.i_it.trim.ui.feedback.show.interfaces.IShowFeedbackView;
import pro.i_it.trim.ui.interfaces.IShowDrawer;
import pro.i_it.trim.ui.masters.show.interfaces.IPagerListener;
import pro.i_it.trim.ui.masters.show.profile.view.reviews.ReviewMasterFragment;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.dialogs.DialogInfo;
import ua.raldara.trim.network.response.user.User;

public class ShowFeedBackFragment extends BaseFragment implements IShowFeedbackView {

    @Bind(R.id.view_review_show_recycle)
    protected RecyclerView recyclerView;
    @Bind(R.id.view_review_show_frame)
    protected FrameLayout frame;
    @Bind(R.id.view_review_show_more)
    protected Button more;
    @Bind(R.id.view_review_show_name)
    protected TextView name;
    @Bind(R.id.view_review_show_scroll)
    protected NestedScrollView scrollView;
    @Bind(R.id.view_review_show_back)
    protected ImageView back;
    @Bind(R.id.feedback_empty_state)
    protected ViewGroup feedbackEmptyState;
    @Bind(R.id.feedback_data_container)
    protected ViewGroup feedbackDataContainer;
    private ShowFeedbackAdapter adapter;

    private DoerInfo doerInfo;
    private ReviewMasterFragment reviewMasterFragment;
    private static final String DOER_INFO = "doerInfo";
    private IShowFeedbackPresenter presenter;

    {
        // Created in an instance initializer, so the presenter exists before any lifecycle
        // callback or setDoer call.
        presenter = new ShowFeedbackPresenter();
    }

    /**
     * Launches ShowFeedbackActivity rather than this fragment, passing doerInfo as a Parcelable
     * extra under DOER_INFO. The cast requires DoerInfo to be Parcelable at runtime. The result
     * returns to the caller with activityId as the request code.
     */
    public static void start(Activity activity, DoerInfo doerInfo, int activityId) {
        Intent intent = new Intent(activity, ShowFeedbackActivity.class);
        intent.putExtra(DOER_INFO, (Parcelable) doerInfo);
        activity.startActivityForResult(intent, activityId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_review_show, container, false);
        ButterKnife.bind(this, view);
        // The header fragment is created with its review text hidden and placed into the frame;
        // commit runs asynchronously, but showMasterInfo is called directly on the instance.
        reviewMasterFragment = new ReviewMasterFragment().hideReviewText();
        getChildFragmentManager().beginTransaction().replace(R.id.view_review_show_frame, reviewMasterFragment).commit();
        adapter = new ShowFeedbackAdapter();
        adapter.setMainView(this);

        User user = ModuleManager.getDefaultModuleManager().getLocalManagers()
                .getDataManager().getKeyStoreManager().getUser();

        // doerInfo is null when no user is stored or the user has no doer info; the comment check
        // below guards against both.
        doerInfo = user != null ? user.getDoerInfo() : null;

        reviewMasterFragment.showMasterInfo(doerInfo);

        int role = ModuleManager.getDefaultModuleManager().getLocalManagers()
                .getDataManager().getKeyStoreManager().getRole();

        // The adapter's role is a plain number: 2 for a master, 1 for any other role.
        adapter.setRole(role == Roles.MASTER ? 2 : 1);
        // Commenting requires all of these: a stored user, doer info whose userId equals the
        // user's id, a non-client role and a professional doer. For example, a master viewing
        // their own professional profile gets true. Any null short-circuits to false before
        // getUserId is reached.
        adapter.setIsCanComment(user != null && doerInfo != null && user.getId() == doerInfo.getUserId() && role != Roles.CLIENT
        && doerInfo.isProfessional());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // A burger icon replaces the back arrow here, matching onBackPressed, which opens the
        // drawer in a drawer host.
        back.setImageResource(R.drawable.ic_burger_black_24dp);
        name.setText(R.string.my_reviews);
        // init hands this view to the presenter before setDoerInfo is called with null, unlike
        // setDoer, which passes a real doer.
        presenter.init(this);
        presenter.setDoerInfo(null);
        return view;
    }

    /**
     * Stores the doer, forwards it to the presenter and returns this for chaining. onCreateView
     * later overwrites doerInfo from the stored user and calls setDoerInfo(null), so a doer set
     * before view creation is replaced then.
     */
    public ShowFeedBackFragment setDoer(DoerInfo doerInfo) {
        this.doerInfo = doerInfo;
        presenter.setDoerInfo(doerInfo);
        return this;
    }

    @Override
    public void setReviews(ArrayList<ReviewModel> reviewModels) {
        // The list must be non-null. An empty list shows the empty-state group and hides the data
        // container, and the adapter is updated only for non-empty lists, so an empty result
        // leaves earlier items in the adapter.
        if (reviewModels.isEmpty()) {
            feedbackEmptyState.setVisibility(View.VISIBLE);
            feedbackDataContainer.setVisibility(View.GONE);
        } else {
            feedbackEmptyState.setVisibility(View.GONE);
            feedbackDataContainer.setVisibility(View.VISIBLE);
            adapter.update(reviewModels);
        }
    }

    @Override
    public void showGroupFeedback(boolean isShow) {
        // isShow is not used; the header frame is visible only when the stored role, re-read on
        // each call, is master.
        int role = ModuleManager.getDefaultModuleManager().getLocalManagers()
                .getDataManager().getKeyStoreManager().getRole();
        frame.setVisibility(role == Roles.MASTER ? View.VISIBLE : View.GONE);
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
    public void showInfoDialogWithDoneAction(String message, Action doneAction) {
        // Puts the message under "infomessage" and true under "isback", registers doneAction as
        // the done-click listener, and shows the dialog through the child fragment manager.
        final Bundle bundle = new Bundle();
        final DialogInfo dlg = new DialogInfo();
        bundle.putString("infomessage", message);
        bundle.putBoolean("isback", true);
        dlg.setArguments(bundle);
        dlg.setOnDoneClickListener(doneAction);
        dlg.show(getChildFragmentManager(), "InfoDialog");
    }

    @OnClick(R.id.view_review_show_back)
    public void onBackPressed() {
        // A host implementing IShowDrawer gets the drawer opened instead of back navigation; any
        // other host runs its normal back handling.
        if (getActivity() instanceof IShowDrawer) {
            ((IShowDrawer) getActivity()).setShowDrawer();
        } else {
            getActivity().onBackPressed();
        }
    }
}
