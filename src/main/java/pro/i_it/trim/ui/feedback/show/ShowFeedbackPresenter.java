/*
 * Loads a paged list of reviews into a feedback view, either for a given doer or, when none is
 * set, for the signed-in user's own reviews chosen by whether their stored role is master. init
 * attaches the view, shows the current list and installs a pager callback and a pin click handler.
 * setDoerInfo cancels any pending fetch, resets paging and requests page 0. Each response appends
 * to the shared reviewModels list and replaces pagerModel, while the loadPage flag stops
 * loadNexPage from requesting another page until the current fetch returns.
 */
package pro.i_it.trim.ui.feedback.show;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.remote.retrofit.model.review.ReviewModel;
import pro.i_it.trim.remote.retrofit.model.review.ReviewsResponseModel;
import pro.i_it.trim.remote.retrofit.model.search.PagerModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.feedback.show.interfaces.IShowFeedbackPresenter;
import pro.i_it.trim.ui.feedback.show.interfaces.IShowFeedbackView;
import pro.i_it.trim.ui.masters.show.interfaces.IPagerListener;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.network.response.user.User;

public class ShowFeedbackPresenter implements IShowFeedbackPresenter {

    /**
     * When null, reviews are fetched for the signed-in user rather than for a specific doer.
     */
    private DoerInfo doerInfo;



    /**
     * Holds reviews from every page loaded so far; the same list object is passed to the view on
     * each update.
     */
    private ArrayList<ReviewModel> reviewModels = new ArrayList<>();


    private User user;

    /**
     * Null until init, so updateUi and the load callback skip view calls before then.
     */
    private IShowFeedbackView view;


    public ShowFeedbackPresenter() {
        user = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser();
    }

    @Override
    public void init(IShowFeedbackView view) {
        this.view = view;
        // Runs before the listeners are set so the view immediately shows whatever was already
        // loaded.
        updateUi();
        view.setPagerListener(new IPagerListener() {
            @Override
            public boolean onNext() {
                return loadNexPage();
            }
        });
        view.setPinOnClickListener(new IOnItemClickListener<ReviewModel>() {
            @Override
            public void onClick(ReviewModel data, int position) {
                // Marks the clicked review as best on the server, with a progress dialog shown on
                // subscribe and hidden on completion or error.
                ModuleManager.getDefaultModuleManager()
                        .getRemoteManagers().getServerApi()
                        .reviewBest(data.getId())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                view.showProgressDialog(true);
                            }
                        })
                        .doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                view.showProgressDialog(false);
                            }
                        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.showProgressDialog(false);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action() {
                            @Override
                            public void run() throws Exception {
                                // Reload the list from the first page after pinning
                                reviewModels.clear();
                                // Pushes the emptied list first so the view clears at once instead
                                // of waiting for page 0.
                                view.setReviews(reviewModels);
                                loadReviews(0);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                view.showError(throwable);
                            }
                        });
            }
        });
    }

    // Returns true once the last page has been reached
    final boolean loadNexPage() {
        // Example: on page 2 of 5 with no fetch running, page 3 is requested and false returned;
        // on page 5 of 5 it returns true; on page 2 of 5 while a fetch runs, nothing is requested
        // and false is returned.
        boolean nextPage;
        if (pagerModel == null) {
            nextPage = false;
        } else if (pagerModel.getPage() < pagerModel.getTotalPages() && !loadPage) {
            loadReviews((int) (pagerModel.getPage() + 1));
            nextPage = false;
        } else if (pagerModel.getPage() >= pagerModel.getTotalPages()) {
            nextPage = true;
        } else {
            nextPage = false;

        }
        return nextPage;
    }

    private void updateUi() {
        // Does nothing until init has attached a view.
        if (view == null || reviewModels == null) {
            return;
        }
        view.showGroupFeedback(true);
        view.setReviews(reviewModels);
    }

    @Override
    public void setDoerInfo(DoerInfo doerInfo) {
        this.doerInfo = doerInfo;
        // Cancelling the pending fetch keeps a late response for the previous doer from being
        // appended to the new list.
        if (reviewsDisposable != null) {
            reviewsDisposable.dispose();
        }
        // With no pager, loadNexPage returns false until the first page for the new doer arrives.
        pagerModel = null;
        reviewModels.clear();
        loadReviews(0);
    }

    private boolean loadPage;
    private PagerModel pagerModel;
    private Disposable reviewsDisposable;

    private void loadReviews(int page) {
        // Set before subscribing and cleared in the callback on both success and error.
        loadPage = true;
        reviewsDisposable = getReviewByUserIdSingle(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<ReviewsResponseModel, Throwable>() {
                    @Override
                    public void accept(ReviewsResponseModel reviewsResponseModel, Throwable throwable) throws Exception {
                        // The callback receives either a response or a throwable, the other being
                        // null.
                        loadPage = false;
                        if (reviewsResponseModel != null) {
                            // Appends rather than replaces, so pages accumulate in the order their
                            // responses arrive.
                            reviewModels.addAll(reviewsResponseModel.getReviews());
                            pagerModel = reviewsResponseModel.getPager();
                        }
                        updateUi();
                        if (view != null) {
                            view.showError(throwable);
                        }

                    }
                });

    }


    private Single<ReviewsResponseModel> getReviewByUserIdSingle(int page) {
        IServerApi api = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
        // A non-null doerInfo fetches that doer's reviews by user id; otherwise the self-review
        // endpoint gets true when the stored role is MASTER.
        return doerInfo != null ? api.getReviewByUserId(doerInfo.getUserId(), page) : api.getSelfReviewByRole(ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getRole() == Roles.MASTER, page);
    }
}
