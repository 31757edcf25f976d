/*
 * Displays a master's full profile. It fills ten layout containers with child fragments for the
 * header, status, services, contacts, gallery, work time, reviews and the three latest feedback
 * entries, and passes presenter updates on to those children. getInstance stores the user id, and
 * optionally a search location, in the arguments. onViewCreated creates the presenter, builds the
 * type-to-container map, adds the children on a fresh start and then calls presenter.init(this).
 * After that the presenter drives the screen through the view methods. showMasterInfo sends the
 * DoerInfo to every child through IShowMasterInfo and fetches the reviews once per user id, then
 * hands them to each child that implements IReviewUpdate. initView must run before initFragments,
 * because replaceFragment ignores any type the map does not contain.
 */
package pro.i_it.trim.ui.masters.show.profile.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.local.utils.StringUtils;
import pro.i_it.trim.local.utils.interfaces.IFontsUtils;
import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.local.utils.interfaces.IOnItemSelectlistener;
import pro.i_it.trim.remote.retrofit.model.review.ReviewsResponseModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.custom.StarsView;
import pro.i_it.trim.ui.dialog.guest.RegistrationDialog;
import pro.i_it.trim.ui.dialog.profile.social_share.SocialModel;
import pro.i_it.trim.ui.dialog.profile.social_share.SocialShareDialog;
import pro.i_it.trim.ui.interfaces.IShowDrawer;
import pro.i_it.trim.ui.masters.show.adapter.MasterShowAdapter;
import pro.i_it.trim.ui.masters.show.interfaces.IShowMasterInfo;
import pro.i_it.trim.ui.masters.show.profile.view.contacts.ContactMasterFragment;
import pro.i_it.trim.ui.masters.show.profile.view.feedback.FeedbackMasterFragment;
import pro.i_it.trim.ui.masters.show.profile.view.feedback.interfaces.IReviewUpdate;
import pro.i_it.trim.ui.masters.show.profile.view.gallery.GalleryMasterFragment;
import pro.i_it.trim.ui.masters.show.profile.view.header.HeaderMasterFragment;
import pro.i_it.trim.ui.masters.show.profile.view.interfaces.IMasterFullProfileInfoPresenter;
import pro.i_it.trim.ui.masters.show.profile.view.interfaces.IMasterFullProfileInfoView;
import pro.i_it.trim.ui.masters.show.profile.view.reviews.ReviewMasterFragment;
import pro.i_it.trim.ui.masters.show.profile.view.services.ServiceMasterFragment;
import pro.i_it.trim.ui.masters.show.profile.view.status.StatusMasterFragment;
import pro.i_it.trim.ui.masters.show.profile.view.work_time.WorkTimeFragment;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.network.response.user.Service;

public class MasterFullProfileInfoFragment extends BaseFragment implements IMasterFullProfileInfoView {

    /**
     * Filled by the ViewBinder during onCreateView; none of these fields can be used before then.
     */
    @Bind(R.id.view_master_full_profile_info_header)
    protected FrameLayout topMasterInfo;
    @Bind(R.id.view_master_full_profile_info_status)
    protected FrameLayout status;
    @Bind(R.id.view_master_full_profile_info_services)
    protected FrameLayout service;
    @Bind(R.id.view_master_full_profile_info_contact_info)
    protected FrameLayout contactInfo;
    @Bind(R.id.view_master_full_profile_info_gallery)
    protected FrameLayout gallery;
    @Bind(R.id.view_master_full_profile_info_feedback)
    protected FrameLayout feedback;
    @Bind(R.id.view_master_full_profile_info_last_feedback_1)
    protected FrameLayout lastFeedback1;
    @Bind(R.id.view_master_full_profile_info_last_feedback_2)
    protected FrameLayout lastFeedback2;
    @Bind(R.id.view_master_full_profile_info_last_feedback_3)
    protected FrameLayout lastFeedback3;
    @Bind(R.id.view_master_full_profile_info_name)
    protected TextView name;
    @Bind(R.id.view_master_full_profile_info_order_of_services)
    protected Switch orderOfServices;
    @Bind(R.id.view_master_full_profile_info_order_of_services_layout)
    protected LinearLayout orderOfServicesLayout;
    @Bind(R.id.view_master_full_profile_info_start_review)
    protected StarsView starsView;
    @Bind(R.id.view_master_full_profile_info_start_review_layout)
    protected LinearLayout starsViewLayout;
    @Bind(R.id.view_master_full_profile_info_other_master)
    protected RecyclerView otherMaster;
    @Bind(R.id.view_master_full_profile_info_other_master_layout)
    protected LinearLayout otherMasterLayout;
    @Bind(R.id.view_master_full_profile_info_message_layout)
    protected LinearLayout messageLayout;
    @Bind(R.id.view_master_full_profile_info_send_message)
    protected Button sendMessage;
    @Bind(R.id.view_master_full_profile_info_edit_profile)
    protected ImageView editProfile;
    @Bind(R.id.view_master_full_profile_info_bottom_button)
    protected Button bottomButton;
    @Bind(R.id.view_master_full_profile_info_create_client_profile)
    protected LinearLayout createClientProfile;
    @Bind(R.id.view_master_full_profile_info_back)
    protected ImageView backButton;

    private IMasterFullProfileInfoPresenter presenter;
    /**
     * Maps a fragment type number to the id of the container that hosts it. It has ten entries: 0
     * and 3 to 11. A call to changeFragmentView with type 1, 2 or any other unmapped number does
     * nothing. The loops in showMasterInfo, isSelf and onActivityResult visit exactly these ten
     * containers.
     */
    private HashMap<Integer, Integer> viewIdByTypeFragment;
    private MasterShowAdapter adapter;
    private SocialShareDialog socialShareDialog;
    /**
     * Profile for which reviews were last requested. showMasterInfo compares user ids against it
     * to decide whether to fetch again. onStop clears it, so the first showMasterInfo after a
     * restart fetches the reviews again.
     */
    private DoerInfo doerInfo;
    /**
     * Last reviews response, reused when the same user is shown again; cleared together with
     * doerInfo in onStop.
     */
    private ReviewsResponseModel reviewModels;
    /**
     * Kept so that setDistance can reach the status child directly. It is assigned in
     * initFragments, or looked up again from the child manager after a restore.
     */
    private StatusMasterFragment statusMasterFragment;
    /**
     * Handle to the pending review request, disposed in onDestroyView.
     */
    private Disposable reviewsDisposable;

    /**
     * The id is stored under "doerInfo", the key that getUserId_2 reads back.
     */
    public static MasterFullProfileInfoFragment getInstance(long userId){
        MasterFullProfileInfoFragment fragment = new MasterFullProfileInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("doerInfo", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Adds the location under "location-key"; getSearchLocation returns null for instances built
     * with the single-argument overload, since the key is then absent.
     */
    public static MasterFullProfileInfoFragment getInstance(long userId, LocationModel searchModel){
        MasterFullProfileInfoFragment fragment = new MasterFullProfileInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("doerInfo", userId);
        bundle.putParcelable("location-key", searchModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public LocationModel getSearchLocation() {
        return getArguments().getParcelable("location-key");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.view_master_full_profile_info, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is created each time the view is created, so it never outlives the view
        // it was given.
        presenter = new MasterFullProfileInfoPresenter();
        init();
        // Fills viewIdByTypeFragment; this must happen before initFragments, otherwise
        // replaceFragment would skip every child.
        initView();
        // Child fragments are added only on a fresh start; after a restore the child
        // FragmentManager re-creates them itself, and adding them again would stack duplicates in
        // each container. On a restore statusMasterFragment is looked up from the child manager.
        if(savedInstanceState == null) {
            initFragments();
        } else {
            statusMasterFragment = (StatusMasterFragment) getChildFragmentManager().findFragmentById(R.id.view_master_full_profile_info_status);
        }

        initFonts();
        // The back control shows the burger icon and opens the drawer. It does this only when the
        // host activity implements IShowDrawer; otherwise a tap does nothing.
        backButton.setImageResource(getMenuIcon());
        backButton.setColorFilter(ContextCompat.getColor(getContext(), R.color._white));
        backButton.setOnClickListener(v -> {
            if (getActivity() instanceof IShowDrawer) {
                ((IShowDrawer) getActivity()).setShowDrawer();
            }
        });

        // Runs after the container map and the child transactions are in place, because view
        // callbacks such as showMasterInfo walk that map.
        presenter.init(this);
        changeStatusBarColor();

        // The listener is attached after presenter.init. A setCanOrderInApp call made during init
        // therefore does not echo back to the presenter, but later calls that change the switch
        // state do reach orderInAppChange.
        orderOfServices.setOnCheckedChangeListener((buttonView, isChecked) ->
                presenter.orderInAppChange(isChecked)
        );

        starsView.updateStarSize(30);
        // The chosen rating is shown at once and then sent to the presenter; onResume and
        // clearStartView reset it to zero.
        starsView.setOnStarClickListener(star -> {
            starsView.setStars(star);
            presenter.giveFeedback(star);
        });
    }

    @Override
    public void onResume() {
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default bar.
        // onPause switches the bar back to the client colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.tealish_dark));
        }
        super.onResume();
        // Clears any star selection left from before the fragment was paused, so an earlier tap is
        // not shown as the current rating.
        starsView.setStars(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter's onResume is tied to onStart, so it runs on every start, including a
        // return from another activity.
        presenter.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping both caches makes the next showMasterInfo treat the profile as new and request
        // the reviews again.
        reviewModels = null;
        doerInfo = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.client_color_statusbar));
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing cancels a review request still in flight, so its callback does not reach child
        // fragments after the view is gone.
        if (reviewsDisposable != null) {
            reviewsDisposable.dispose();
            reviewsDisposable = null;
        }
        super.onDestroyView();
    }


    @OnClick(R.id.view_master_full_profile_info_send_message)
    public void sendMessage() {
        presenter.sendMessage();
    }

    @Override
    public int getMenuIcon() {
        return R.drawable.ic_burger_black_24dp;
    }

    @Override
    public long getUserId_2() {
        // Bundle.getLong returns 0 when the key is absent.
        return getArguments().getLong("doerInfo");
    }

    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.tealish_dark));
        }
    }

    private void initFonts() {
        IFontsUtils fontsUtils = ModuleManager.getDefaultModuleManager().getLocalManagers().getFontsUtils();
        fontsUtils.changeFont(name, 0);
    }

    /**
     * Adds the children for types 0 and 3 to 11. The services child forwards each select and
     * remove of a Service to the presenter, so the presenter tracks the current selection.
     */
    private void initFragments() {
        changeFragmentView(0, new HeaderMasterFragment());
        statusMasterFragment = new StatusMasterFragment();
        changeFragmentView(3, statusMasterFragment);
        changeFragmentView(4, new ServiceMasterFragment().setOnServiceSelectListener(new IOnItemSelectlistener<Service>() {
                    @Override
                    public void onItemSelect(Service data) {
                        presenter.addService(data);
                    }

                    @Override
                    public void onItemRemove(Service data) {
                        presenter.removeService(data);
                    }
                }));
        changeFragmentView(5, new ContactMasterFragment());
        changeFragmentView(6, new GalleryMasterFragment());
        changeFragmentView(7, new WorkTimeFragment());
        changeFragmentView(8, new ReviewMasterFragment());
        initFeedback();
    }

    private void initFeedback(){
        // Three instances of the same feedback fragment, at positions 0, 1 and 2, fill the three
        // latest-feedback containers. Any of them opens the full feedback list through the
        // presenter.
        changeFragmentView(9, new FeedbackMasterFragment().setReviewPosition(0).setMoveFullFeedbackListener(v -> presenter.moveToFullFeedback()));
        changeFragmentView(10, new FeedbackMasterFragment().setReviewPosition(1).setMoveFullFeedbackListener(v -> presenter.moveToFullFeedback()));
        changeFragmentView(11, new FeedbackMasterFragment().setReviewPosition(2).setMoveFullFeedbackListener(v -> presenter.moveToFullFeedback()));

    }

    private void init() {
        initStar();
        // The adapter feeds the vertical list of similar masters; updateSimilar, setCurrency and
        // setOnSimilarClickListener all act on it.
        adapter = new MasterShowAdapter(getContext());
        otherMaster.setLayoutManager(new LinearLayoutManager(getContext()));
        otherMaster.setAdapter(adapter);
        socialShareDialog = new SocialShareDialog();
    }

    private void initView() {
        viewIdByTypeFragment = new HashMap<>();
        viewIdByTypeFragment.put(0, R.id.view_master_full_profile_info_header);
        viewIdByTypeFragment.put(3, R.id.view_master_full_profile_info_status);
        viewIdByTypeFragment.put(4, R.id.view_master_full_profile_info_services);
        viewIdByTypeFragment.put(5, R.id.view_master_full_profile_info_contact_info);
        viewIdByTypeFragment.put(6, R.id.view_master_full_profile_info_gallery);
        viewIdByTypeFragment.put(7, R.id.view_master_full_profile_info_work_time);
        viewIdByTypeFragment.put(8, R.id.view_master_full_profile_info_feedback);
        viewIdByTypeFragment.put(9, R.id.view_master_full_profile_info_last_feedback_1);
        viewIdByTypeFragment.put(10, R.id.view_master_full_profile_info_last_feedback_2);
        viewIdByTypeFragment.put(11, R.id.view_master_full_profile_info_last_feedback_3);
    }

    private void initStar() {
        starsView.setStarsFull(R.drawable.star_full_01);
        starsView.setStarsHalf(R.drawable.star_half_01);
        starsView.setStarsEmpty(R.drawable.star_reviews_empty_01);
    }

    /**
     * Every container's child must implement IShowMasterInfo, which the generic bound on
     * changeFragmentView enforces for children added through it. Reviews are requested only when
     * the user id differs from the cached one. For example, the first call for user 42 fetches, a
     * second call for 42 pushes the cached reviews again, and a call for user 7 fetches anew.
     */
    @Override
    public void showMasterInfo(DoerInfo doerInfo) {
        FragmentManager childManager = getChildFragmentManager();
        for (Integer key : viewIdByTypeFragment.values()) {
            ((IShowMasterInfo) childManager.findFragmentById(key)).showMasterInfo(doerInfo);
        }
        updateSelfUi(doerInfo);
        if(doerInfo != null) {
            if (this.doerInfo == null || doerInfo.getUserId() != this.doerInfo.getUserId()) {
                this.doerInfo = doerInfo;
                reviewsDisposable = ModuleManager.getDefaultModuleManager()
                        .getRemoteManagers().getServerApi()
                        .getReviewByUserId(doerInfo.getUserId(), 0)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((reviewModels, throwable) -> {
                            this.reviewModels = reviewModels;
                            for (Integer key : viewIdByTypeFragment.values()) {
                                Fragment childFragment = childManager.findFragmentById(key);
                                if (reviewModels != null && childFragment instanceof IReviewUpdate) {
                                    ((IReviewUpdate) childFragment).reviewUpdate(reviewModels.getReviews());
                                }
                            }
                            showError(throwable);
                        });
            } else if(reviewModels != null){
                for (Integer key : viewIdByTypeFragment.values()) {
                    Fragment fragment = childManager.findFragmentById(key);
                    if (reviewModels != null && fragment instanceof IReviewUpdate) {
                        ((IReviewUpdate) fragment).reviewUpdate(reviewModels.getReviews());
                    }
                }
            }
        }
    }

    @Override
    public void isSelf(boolean isSelfProfile) {
        // Guarded by isAdded, because the presenter may report this when the fragment is no longer
        // attached and its child manager is unusable.
        if (isAdded()) {
            FragmentManager childManager = getChildFragmentManager();
            for (Integer key : viewIdByTypeFragment.values()) {
                ((IShowMasterInfo) childManager.findFragmentById(key)).isSelf(isSelfProfile);
            }
            updateSelfUi(isSelfProfile);
        }
    }

    private void updateSelfUi(DoerInfo doerInfo) {
        if(doerInfo != null){
            IKeyStoreManager keyStore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
            // The message bar shows only when the viewer is not a master and is not looking at
            // their own profile. A null stored user counts as a different person. For example, a
            // client with id 5 viewing doer 9 sees it; the same client viewing doer 5 does not,
            // and a master never does.
            messageLayout.setVisibility(keyStore.getRole() != Roles.MASTER &&
                    (keyStore.getUser() == null || keyStore.getUser().getId() != doerInfo.getUserId()) ?
                    View.VISIBLE : View.GONE);
            name.setText(StringUtils.getCapitalizedName(doerInfo.getName()));
        }

    }

    @OnClick(R.id.view_master_full_profile_info_edit_profile)
    public void editProfile(){
        presenter.onEditProfileClick();
    }

    @OnClick(R.id.view_master_full_profile_info_bottom_button)
    public void bottomButtonOnClick() {
        presenter.onBottomButtonClick();
    }

    @Override
    public void setCurrency(String currency) {
        adapter.setCurrency(currency);
    }

    @OnClick(R.id.view_master_full_profile_info_create_client_profile)
    public void createClientProfileOnClick() {
        presenter.onCreateClientProfileClick();
    }

    @Override
    public <IFragment extends Fragment & IShowMasterInfo> void changeFragmentView(int fragmentType, IFragment fragment) {
        replaceFragment(fragmentType, fragment);
    }

    @Override
    public void showAddReviewBlock(boolean isVisible) {
        starsViewLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateSimilar(ArrayList<DoerInfo> doerInfos) {
        // A null or empty list hides the whole similar-masters block instead of showing an empty
        // list.
        if(doerInfos == null || doerInfos.size() == 0) {
            otherMasterLayout.setVisibility(View.GONE);
        } else {
            otherMasterLayout.setVisibility(View.VISIBLE);
            adapter.update(doerInfos);
        }
    }

    @Override
    public void setOnSimilarClickListener(IOnItemClickListener<DoerInfo> doerInfoIOnItemClickListener) {
        adapter.setOnItemClickListener(doerInfoIOnItemClickListener);
    }

    @Override
    public void setBottomButtonText(String text) {
        bottomButton.setText(text);
    }

    @Override
    public void setBottomButtonVisible(boolean isShow) {
        bottomButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCreateUserProfileVisible(boolean isShow) {
        createClientProfile.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRole(int role) {
        // Masters get the edit icon and everyone else gets the more-options icon. Taps on either
        // go to presenter.onEditProfileClick.
        editProfile.setImageDrawable(ContextCompat.getDrawable(getContext(), role == Roles.MASTER ? R.drawable.ic_edit : R.drawable.ic_more_dots));
    }

    @Override
    public void setSocialShareModels(List<SocialModel> socialShareModels) {
        socialShareDialog.putShare(socialShareModels);
    }




    @Override
    public void showClientMoreOptionsMenu(boolean isNotFavoritesNow) {
        // The menu is anchored to the editProfile icon, which shows the more-options drawable for
        // non-masters.
        PopupMenu clientMenu = createClientMoreOptionsMenu(getContext(), editProfile, isNotFavoritesNow);
        clientMenu.show();
    }

    @Override
    public void setCanOrderInApp(boolean clientsCanRegisterByApp) {
        // When this changes the switch state, the listener from onViewCreated also reports it to
        // presenter.orderInAppChange.
        orderOfServices.setChecked(clientsCanRegisterByApp);
    }

    @Override
    public void showSocialShareDialog() {
        // The dialog is created in init, so it is null only if this is called before the view was
        // set up.
        if (socialShareDialog != null) {
            socialShareDialog.show(getChildFragmentManager(), "Social share");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
        // Each of the ten mapped containers receives the result as well as the presenter, so a
        // child that started an activity can handle its own result.
        FragmentManager childManager = getChildFragmentManager();
        for (Integer key : viewIdByTypeFragment.values()) {
            childManager.findFragmentById(key).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateSelfUi(boolean isSelf) {
        // The order-in-app switch row shows only when the presenter's role is master and the
        // profile belongs to the viewer.
        orderOfServicesLayout.setVisibility(presenter.getRole() == Roles.MASTER
                && isSelf ? View.VISIBLE : View.GONE);
    }

    /**
     * A type missing from the map is ignored. commit() schedules the transaction, so the new child
     * cannot be found by container id until the manager runs it.
     */
    private <IFragment extends Fragment & IShowMasterInfo> void replaceFragment(int fragmentType, IFragment fragment) {
        if(viewIdByTypeFragment.containsKey(fragmentType)) {
            getChildFragmentManager().beginTransaction()
                    .replace(viewIdByTypeFragment.get(fragmentType), fragment).commit();
        }
    }



    public PopupMenu createClientMoreOptionsMenu(Context context, View anchorView, boolean isNotFavoritesNow) {
        PopupMenu clientMenu = new PopupMenu(context, anchorView);
        clientMenu.inflate(R.menu.menu_client_more_options);
        clientMenu = appendClientMenuIcons(clientMenu, isNotFavoritesNow);
        // The presenter's boolean result becomes the listener's return value, which tells
        // PopupMenu whether the click was handled.
        clientMenu.setOnMenuItemClickListener(item -> presenter.onClientMoreOptionsMenuItemClick(item));

        return clientMenu;
    }

    /**
     * Tints the menu icons and forces the popup menu to show them.
     * @param popupMenu - PopupMenu to be processed
     */
    private PopupMenu appendClientMenuIcons(PopupMenu popupMenu, boolean isNotFavoritesNow) {
        Drawable shareIcon = getTintedDrawable(R.drawable.ic_share_24dp, R.color.icon_gray);
        Drawable complainIcon = getTintedDrawable(R.drawable.complain_01, R.color.icon_gray);
        Drawable favoriteIcon = getTintedDrawable(R.drawable.ic_star_border_black_24dp, R.color.icon_gray);

        popupMenu.getMenu().findItem(R.id.action_share)
                .setIcon(shareIcon);
        popupMenu.getMenu().findItem(R.id.action_complain)
                .setIcon(complainIcon);
        // The favourite entry's title depends on the flag: add when the master is not yet a
        // favourite, remove otherwise.
        popupMenu.getMenu().findItem(R.id.action_add_to_favorite)
                .setIcon(favoriteIcon)
                .setTitle(isNotFavoritesNow ? getString(R.string.add_to_favorite) : getString(R.string.remove_from_favorite));

        // PopupMenu hides item icons by default. Reflection reaches its internal "mPopup" helper
        // and calls setForceShowIcon(true) on it. If that field or method cannot be found, the
        // error is logged and the menu still works, only without icons.
        try {
            Field fMenuHelper =   PopupMenu.class.getDeclaredField("mPopup");
            fMenuHelper.setAccessible(true);
            Object menuHelper = fMenuHelper.get(popupMenu);
            Class<?>[] argTypes = new Class[] { boolean.class };
            menuHelper.getClass().getDeclaredMethod("setForceShowIcon", argTypes).invoke(menuHelper, true);
        } catch (Exception e) {
            Log.e(MasterFullProfileInfoActivity.class.getSimpleName(), "error forcing menu icons to show", e);
        }

        return popupMenu;
    }

    @Override
    public void hideSimilarMastersPanel() {
        otherMasterLayout.setVisibility(View.GONE);
    }

    @Override
    public void showRegistrationDialog(Action acceptAction, Action declineAction) {
        RegistrationDialog registrationDialog = new RegistrationDialog();
        registrationDialog.setConfirmAction(acceptAction);
        registrationDialog.setDeclineAction(declineAction);
        registrationDialog.show(getChildFragmentManager(), "REgistration dialog");
    }

    @Override
    public void setDistance(float distance) {
        // Relies on statusMasterFragment, which is set when children are created or restored.
        statusMasterFragment.setDistance(distance);
    }

    @Override
    public void clearStartView() {
        starsView.setStars(0);
    }

    private Drawable getTintedDrawable(@DrawableRes int resId, @ColorRes int tintColorId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        // mutate() gives this drawable its own state, so the grey filter does not recolour other
        // uses of the same resource. SRC_IN keeps the icon's shape and alpha and replaces its
        // colour with the tint.
        drawable.mutate().setColorFilter(getResources().getColor(tintColorId), PorterDuff.Mode.SRC_IN);

        return drawable;
    }
}
