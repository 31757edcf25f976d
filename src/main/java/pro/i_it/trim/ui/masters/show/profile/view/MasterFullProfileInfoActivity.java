/*
 * Shows a master's full profile from a user id and an optional search location carried in the
 * launching intent, and lets a presenter decide what each part of the screen shows. Each profile
 * section is a fragment registered under an integer type in the fragments map. changeFragmentView
 * fills that map and places the fragment in the container that viewIdByTypeFragment maps to the
 * type. showMasterInfo, isSelf and onActivityResult then fan out over every registered fragment.
 * onCreate binds views, builds both maps, registers the sections, and only then calls
 * presenter.init, so the presenter's callbacks find the fragments already in place. When a
 * different master arrives, the reviews are fetched from the server and passed to the review
 * fragments, and that request is disposed in onDestroy.
 */
package pro.i_it.trim.ui.masters.show.profile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.local.utils.StringUtils;
import pro.i_it.trim.local.utils.interfaces.IFontsUtils;
import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.local.utils.interfaces.IOnItemSelectlistener;
import pro.i_it.trim.local.utils.model.PareModel;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;
import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.custom.StarsView;
import pro.i_it.trim.ui.dialog.guest.RegistrationDialog;
import pro.i_it.trim.ui.dialog.profile.social_share.SocialModel;
import pro.i_it.trim.ui.dialog.profile.social_share.SocialShareDialog;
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

/**
 * Implements the view interface that the presenter calls back into; all visibility decisions below
 * are driven by those callbacks.
 */
public class MasterFullProfileInfoActivity extends BaseActivity implements IMasterFullProfileInfoView {

    //presenter
    private IMasterFullProfileInfoPresenter presenter;

    /**
     * The views are bound by ButterKnife.bind in onCreate. Each FrameLayout here is a container
     * that a section fragment is placed into.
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
    /**
     * The three containers hold the first three reviews; they get section types 9 to 11 and review
     * positions 0 to 2.
     */
    @Bind(R.id.view_master_full_profile_info_last_feedback_1)
    protected FrameLayout lastFeedback1;
    @Bind(R.id.view_master_full_profile_info_last_feedback_2)
    protected FrameLayout lastFeedback2;
    @Bind(R.id.view_master_full_profile_info_last_feedback_3)
    protected FrameLayout lastFeedback3;
    @Bind(R.id.view_master_full_profile_info_name)
    protected TextView name;
    /**
     * The checked state is sent to presenter.orderInAppChange. Calling setChecked from
     * setCanOrderInApp also fires that listener whenever the state actually changes.
     */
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
    /**
     * Holds the last master whose reviews were requested. showMasterInfo compares user ids against
     * it so it does not fetch reviews twice for the same master.
     */
    private DoerInfo doerInfo;

    //adapter
    private MasterShowAdapter adapter;
    private SocialShareDialog socialShareDialog;

    /**
     * Maps each section type to a pair holding the same fragment twice: once as a Fragment for
     * onActivityResult, and once as IShowMasterInfo for data updates. Registering a type again
     * replaces the earlier entry.
     */
    private HashMap<Integer, PareModel<Fragment, IShowMasterInfo>> fragments;
    /**
     * Kept outside the map as well, so that setDistance can reach the status section directly.
     */
    private StatusMasterFragment statusMasterFragment;

    /**
     * Maps each section type to the id of its container. A type with no entry here is still stored
     * in fragments but is never attached to the screen.
     */
    private HashMap<Integer, Integer> viewIdByTypeFragment;

    /**
     * Holds the review request subscription so onDestroy can dispose of it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The user id travels under the "doerInfo" extra, and getUserId_2 reads it back.
     */
    public static void start(Context context, long userId) {
        Intent intent = new Intent(context, MasterFullProfileInfoActivity.class);
        intent.putExtra("doerInfo", userId);
        context.startActivity(intent);
    }


    /**
     * From API 21 on, the given view is animated as a shared element named "topMaster"; older
     * versions start the activity without that transition.
     */
    public static void start(Activity context, long userId, View view) {
        Intent intent = new Intent(context, MasterFullProfileInfoActivity.class);
        intent.putExtra("doerInfo", userId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String transitionName = "topMaster";

            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, transitionName);

            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Also stores the location under "location-key", which getSearchLocation returns.
     */
    public static void start(Context context, long userId, LocationModel latLng) {
        Intent intent = new Intent(context, MasterFullProfileInfoActivity.class);
        intent.putExtra("location-key", latLng);
        intent.putExtra("doerInfo", userId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_master_full_profile_info);
        ButterKnife.bind(this);
        // backButton is non-null only after bind, so this line must follow ButterKnife.bind.
        backButton.setImageResource(getMenuIcon());

        presenter = new MasterFullProfileInfoPresenter();
        // init must run before initFragments: it creates the fragments map and the container-id
        // map that changeFragmentView and replaceFragment both use.
        init();


        initFragments();
        initFonts();

        // The presenter is initialised only after every section is registered, so any data it
        // pushes straight away reaches all of them.
        presenter.init(this);

        // Hides the bottom button on the user's own profile; setBottomButtonVisible checks isSelf
        // again, so later calls cannot show it.
        if (presenter.isSelf()) {
            bottomButton.setVisibility(View.GONE);
        }

        changeStatusBarColor();

        orderOfServices.setOnCheckedChangeListener((buttonView, isChecked) -> {
            presenter.orderInAppChange(isChecked);
        });

        starsView.updateStarSize(30);
        // A tap shows the chosen rating at once and sends it to the presenter; onResume and
        // clearStartView reset the display to zero stars.
        starsView.setOnStarClickListener(star -> {
            starsView.setStars(star);
            presenter.giveFeedback(star);
        });
    }

    @Override
    public int getMenuIcon() {
        return R.drawable.ic_back;
    }

    @Override
    public long getUserId_2() {
        // Returns 0 when the activity was started without the "doerInfo" extra.
        return getIntent().getLongExtra("doerInfo", 0);
    }


    @Override
    @Nullable
    public LocationModel getSearchLocation() {
        // Returns null when the activity was started without a location, as with the first two
        // start overloads.
        return getIntent().hasExtra("location-key") ?
                (LocationModel) getIntent().getParcelableExtra("location-key")
                : null;
    }

    @Override
    public Bundle getArguments() {
        // Hands over the whole extras bundle, including "doerInfo" and, when present,
        // "location-key".
        return getIntent().getExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any rating left from an earlier tap each time the screen comes back to the
        // foreground.
        starsView.setStars(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter's refresh hook runs on every start, including a return from another
        // activity.
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        // clear disposes of a review request that is still pending, so its callback cannot touch
        // views after the activity is destroyed.
        disposables.clear();
        super.onDestroy();
    }

    @OnClick(R.id.view_master_full_profile_info_send_message)
    public void sendMessage() {
        presenter.sendMessage();
    }


    private void changeStatusBarColor() {
        // Window.setStatusBarColor only exists from API 21, so older devices keep the default
        // colour.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.tealish_dark));
        }
    }

    @Override
    public void clearStartView() {
        starsView.setStars(0);
    }

    private void initFonts() {
        IFontsUtils fontsUtils = ModuleManager.getDefaultModuleManager().getLocalManagers().getFontsUtils();
        fontsUtils.changeFont(this.name, 0);
    }

    private void initFragments() {

        // Each section type used here must have a container in viewIdByTypeFragment, or the
        // fragment is registered but never shown. Types 1 and 2 are not used.
        this.changeFragmentView(0, new HeaderMasterFragment());
        statusMasterFragment = new StatusMasterFragment();
        this.changeFragmentView(3, statusMasterFragment);
        // Selecting or removing a service in this section is passed straight to the presenter's
        // addService and removeService.
        this.changeFragmentView(4, new ServiceMasterFragment()
                .setOnServiceSelectListener(new IOnItemSelectlistener<Service>() {
                    @Override
                    public void onItemSelect(Service data) {
                        presenter.addService(data);
                    }

                    @Override
                    public void onItemRemove(Service data) {
                        presenter.removeService(data);
                    }
                }));
        this.changeFragmentView(5, new ContactMasterFragment());
        this.changeFragmentView(6, new GalleryMasterFragment());
        this.changeFragmentView(7, new WorkTimeFragment());

        //review
        this.changeFragmentView(8, new ReviewMasterFragment());
        initFeedback();
    }

    private void initFeedback() {
        // Three feedback sections show reviews at positions 0, 1 and 2 in the containers for types
        // 9, 10 and 11. Each one opens the full feedback list through the presenter.
        changeFragmentView(9, new FeedbackMasterFragment()
                .setReviewPosition(0)
                .setMoveFullFeedbackListener(v -> {
                    presenter.moveToFullFeedback();
                }));

        changeFragmentView(10, new FeedbackMasterFragment()
                .setReviewPosition(1)
                .setMoveFullFeedbackListener(v -> {
                    presenter.moveToFullFeedback();
                }));

        changeFragmentView(11, new FeedbackMasterFragment()
                .setReviewPosition(2)
                .setMoveFullFeedbackListener(v -> {
                    presenter.moveToFullFeedback();
                }));
    }

    private void init() {
        //init data
        fragments = new HashMap<>();

        //init view
        this.initView();

        //init adapter
        adapter = new MasterShowAdapter(this);

        // The similar-masters list is a vertical list backed by the adapter that updateSimilar
        // fills.
        otherMaster.setLayoutManager(new LinearLayoutManager(this));
        otherMaster.setAdapter(adapter);

        // The share dialog is created once; setSocialShareModels adds its entries before
        // showSocialShareDialog shows it.
        socialShareDialog = new SocialShareDialog();
    }

    private void initView() {
        // Example: type 9 resolves to the last_feedback_1 container, so the first review fragment
        // is placed there.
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

        initStar();
    }

    private void initStar() {
        starsView.setStarsFull(R.drawable.star_full_01);
        starsView.setStarsHalf(R.drawable.star_half_01);
        starsView.setStarsEmpty(R.drawable.star_reviews_empty_01);
    }

    @Override
    public void showMasterInfo(final DoerInfo doerInfo) {
        // Every registered section gets the data, even when it is null; only updateSelfUi and the
        // review fetch below check for null.
        for (Map.Entry<Integer, PareModel<Fragment, IShowMasterInfo>> entry : fragments.entrySet()) {
            entry.getValue().getModelSecond().showMasterInfo(doerInfo);
        }
        updateSelfUi(doerInfo);
        // Reviews are fetched only for a new master. A first call with id 5 stores that master and
        // fetches; a second call with id 5 does nothing more; a call with id 7 fetches again.
        if (doerInfo != null)
            if (this.doerInfo == null || (doerInfo != null && doerInfo.getUserId() != this.doerInfo.getUserId())) {
                this.doerInfo = doerInfo;
                disposables.add(ModuleManager.getDefaultModuleManager()
                        .getRemoteManagers()
                        .getServerApi()
                        .getReviewByUserId(doerInfo.getUserId(), 0)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((reviewModels, throwable) -> {
                            for (Map.Entry<Integer, PareModel<Fragment, IShowMasterInfo>> entry : fragments.entrySet()) {
                                IShowMasterInfo fragment = entry.getValue().getModelSecond();
                                // Only sections that implement IReviewUpdate receive the review
                                // list; the others are skipped.
                                if (reviewModels != null && fragment instanceof IReviewUpdate) {
                                    ((IReviewUpdate) fragment).reviewUpdate(reviewModels.getReviews());
                                }
                            }
                            showError(throwable);
                        }));
            }
    }

    @Override
    public void isSelf(boolean isSelfProfile) {
        // Tells every section whether this is the user's own profile, then updates the
        // order-in-app row to match.
        for (Map.Entry<Integer, PareModel<Fragment, IShowMasterInfo>> entry : fragments.entrySet()) {
            entry.getValue().getModelSecond().isSelf(isSelfProfile);
        }
        updateSelfUi(isSelfProfile);
    }

    private void updateSelfUi(DoerInfo doerInfo) {
        if (doerInfo != null) {
            IKeyStoreManager keyStore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
            // The message block is shown only when the current role is not master and either
            // nobody is logged in or the logged-in id differs. Example: a client with id 3 viewing
            // master 7 sees it; a viewer whose id is 7 does not.
            messageLayout.setVisibility(
                    (
                            keyStore.getRole() != Roles.MASTER
                                    && (keyStore.getUser() == null || keyStore.getUser().getId() != doerInfo.getUserId())
                    ) ? View.VISIBLE : View.GONE
            );

            name.setText(StringUtils.getCapitalizedName(doerInfo.getName()));
        }


    }


    @Override
    @OnClick(R.id.view_master_full_profile_info_back)
    public void onBackPressed() {
        // Also reached from the back image's click handler, so both paths close the screen the
        // same way.
        super.onBackPressed();
    }


    @OnClick(R.id.view_master_full_profile_info_edit_profile)
    public void editProfile() {
        presenter.onEditProfileClick();
    }

    @OnClick(R.id.view_master_full_profile_info_bottom_button)
    public void bottomButtonOnClick() {
        presenter.onBottomButtonClick();
    }

    @OnClick(R.id.view_master_full_profile_info_create_client_profile)
    public void createClientProfileOnClick() {
        presenter.onCreateClientProfileClick();
    }

    @Override
    public <IFragment extends Fragment & IShowMasterInfo> void changeFragmentView(int fragmentType, IFragment fragment) {
        // The same object is stored under both types in the pair; an earlier fragment under the
        // same type is replaced in the map and in its container.
        fragments.put(fragmentType, new PareModel<Fragment, IShowMasterInfo>(fragment, fragment));
        replaceFragment(fragmentType, fragment);
    }

    @Override
    public void showAddReviewBlock(boolean isVisible) {
        starsViewLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateSimilar(ArrayList<DoerInfo> doerInfos) {
        // A null or empty list hides the panel without updating the adapter, so the old items stay
        // in the hidden list.
        if (doerInfos != null && doerInfos.size() != 0) {
            otherMasterLayout.setVisibility(View.VISIBLE);
            adapter.update(doerInfos);
        } else {
            otherMasterLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCurrency(String currency) {
        adapter.setCurrency(currency);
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
        // Shown only when the presenter asks for it and the profile is not the user's own.
        bottomButton.setVisibility(isShow && !presenter.isSelf() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCreateUserProfileVisible(boolean isShow) {
        createClientProfile.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    @Override
    public void setRole(int role) {
        // Masters see an edit icon and everyone else sees a more-options icon; a tap on either
        // goes to presenter.onEditProfileClick.
        editProfile.setImageDrawable(
                role == Roles.MASTER ?
                        ContextCompat.getDrawable(this, R.drawable.ic_edit) :
                        ContextCompat.getDrawable(this, R.drawable.ic_more_dots)
        );
    }

    @Override
    public void setSocialShareModels(List<SocialModel> socialShareModels) {
        socialShareDialog.putShare(socialShareModels);
    }

    @Override
    public void showClientMoreOptionsMenu(boolean isNotFavoritesNow) {
        // The menu is anchored to the editProfile icon, which is the view that leads here.
        PopupMenu clientMenu = createClientMoreOptionsMenu(this, this.editProfile, isNotFavoritesNow );
        clientMenu.show();
    }

    @Override
    public void setCanOrderInApp(boolean clientsCanRegisterByApp) {
        // Changing the state here also fires the listener set in onCreate, which calls
        // presenter.orderInAppChange.
        orderOfServices.setChecked(clientsCanRegisterByApp);
    }

    @Override
    public void showSocialShareDialog() {
        // Shown under the tag "Social share" in the support fragment manager.
        if (socialShareDialog != null) {
            socialShareDialog.show(this.getSupportFragmentManager(), "Social share");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go first to the presenter, then to each section fragment's onActivityResult,
        // called directly.
        presenter.onActivityResult(requestCode, resultCode, data);
        for (Map.Entry<Integer, PareModel<Fragment, IShowMasterInfo>> entry : fragments.entrySet()) {
            entry.getValue().getModelFirst().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateSelfUi(boolean isSelf) {
        // The order-in-app row is visible only when the presenter's role is master and the profile
        // is the user's own. A master viewing another master does not see it.
        orderOfServicesLayout.setVisibility((presenter.getRole() == Roles.MASTER && isSelf) ? View.VISIBLE : View.GONE);
    }

    private <IFragment extends Fragment & IShowMasterInfo> void replaceFragment(int fragmentType, IFragment fragment) {
        // The transaction is committed asynchronously, so the fragment is attached after this
        // method returns.
        if (viewIdByTypeFragment.containsKey(fragmentType)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(viewIdByTypeFragment.get(fragmentType), fragment).commit();
        }
    }

    public PopupMenu createClientMoreOptionsMenu(Context context, View anchorView, boolean isNotFavoritesNow) {
        PopupMenu clientMenu = new PopupMenu(context, anchorView);
        clientMenu.inflate(R.menu.menu_client_more_options);
        clientMenu = appendClientMenuIcons(clientMenu, isNotFavoritesNow );
        // The menu item click returns the presenter's boolean, which the PopupMenu treats as
        // whether the click was handled.
        clientMenu.setOnMenuItemClickListener(item -> presenter.onClientMoreOptionsMenuItemClick(item));
        return clientMenu;
    }

    private PopupMenu appendClientMenuIcons(PopupMenu popupMenu, boolean isNotFavoritesNow) {
        Drawable shareIcon = getTintedDrawable(R.drawable.ic_share_24dp, R.color.icon_gray);
        Drawable complainIcon = getTintedDrawable(R.drawable.complain_01, R.color.icon_gray);
        Drawable favoriteIcon = getTintedDrawable(R.drawable.ic_star_border_black_24dp, R.color.icon_gray);

        popupMenu.getMenu().findItem(R.id.action_share).setIcon(shareIcon);
        popupMenu.getMenu().findItem(R.id.action_complain).setIcon(complainIcon);
        // The favourite item's title depends on the flag: "add" when the master is not yet a
        // favourite, "remove" otherwise.
        popupMenu.getMenu().findItem(R.id.action_add_to_favorite).setIcon(favoriteIcon)
                .setTitle(isNotFavoritesNow ? getString(R.string.add_to_favorite) : getString(R.string.remove_from_favorite));
        // Reads PopupMenu's private "mPopup" helper through reflection and calls its
        // setForceShowIcon(true) so the icons appear. If anything fails, the error is logged and
        // the menu is shown without icons.
        try {
            Field fMenuHelper = PopupMenu.class.getDeclaredField("mPopup");
            fMenuHelper.setAccessible(true);
            Object menuHelper = fMenuHelper.get(popupMenu);
            Class[] argTypes = {boolean.class};
            menuHelper.getClass().getDeclaredMethod("setForceShowIcon", argTypes).invoke(menuHelper, true);
        } catch (Exception e) {
            Log.w(MasterFullProfileInfoActivity.class.getSimpleName(), "error forcing menu icons to show", e);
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
        registrationDialog.show(this.getSupportFragmentManager(), "REgistration dialog");
    }

    @Override
    public void setDistance(float distance) {
        // statusMasterFragment is assigned in initFragments, so this call only works after
        // onCreate has run.
        statusMasterFragment.setDistance(distance);
    }

    private Drawable getTintedDrawable(@DrawableRes int resId, @ColorRes int tintColorId) {
        Drawable drawable = ContextCompat.getDrawable(this, resId);
        // mutate gives this drawable its own state, so the grey tint does not spread to other
        // places that load the same resource.
        drawable.mutate().setColorFilter(getResources().getColor(tintColorId), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    @Override
    public Resources getResources() {
        // Only delegates to the superclass and adds no behaviour.
        return super.getResources();
    }

}
