package pro.i_it.trim.ui.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.orhanobut.logger.Logger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.HashMap;

import me.leolin.shortcutbadger.ShortcutBadger;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.category.view.client.CategoryClientFragment;
import pro.i_it.trim.ui.chat.dialogs.ChatDialogFragment;
import pro.i_it.trim.ui.client.profile.edit.ClientRegistrationActivity;
import pro.i_it.trim.ui.client.profile.view.ClientFullProfileFragment;
import pro.i_it.trim.ui.faq.FaqFragment;
import pro.i_it.trim.ui.feedback.show.ShowFeedBackFragment;
import pro.i_it.trim.ui.gallery.grid_gallery.GridGalleryFragment;
import pro.i_it.trim.ui.main.activity.interfaces.IMainActivity;
import pro.i_it.trim.ui.main.activity.interfaces.IMainActivityPresenter;
import pro.i_it.trim.ui.main.drawer.model.DrawerItemModel;
import pro.i_it.trim.ui.main.drawer.model.UserDrawerModel;
import pro.i_it.trim.ui.masters.edit.MasterEditProfileActivity;
import pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoFragment;
import pro.i_it.trim.ui.my.records.RecordsFragment;
import pro.i_it.trim.ui.noimpliment.NoImplimentsFragment;
import pro.i_it.trim.ui.not_registration.NotRegistration;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import pro.i_it.trim.ui.subscribe.main.SubscribeMainFragment;
import pro.i_it.trim.ui.terms.TermsOfUseFragment;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.FavoritesFragment;
import ua.raldara.trim.fragments.doer.DoerMainFragment;
import ua.raldara.trim.fragments.settings.SettingsFragment;
import ua.raldara.trim.gallery.UserGalleryActivity;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.response.user.UserInfo;
import ua.raldara.trim.network.response.user.UserSettingsData;
import ua.raldara.trim.pushnotification.PushRegistration;
import ua.raldara.trim.tools.image.ImageUtils;

public class MainActivityPresenter implements IMainActivityPresenter {

    /**
     * Drawer item ids. They must stay unique because moveToItemActivity and the notification flags
     * match on DrawerItemModel.getId().
     */
    private static final int SETTINGS_FRAGMENT = 0;
    private static final int CATEGORY_FRAGMENT = 1;
    private static final int REVIEWS_FRAGMENT = 2;
    private static final int CHAT_FRAGMENT = 3;
    private static final int MOVE_TO_MASTER = 5;
    private static final int MOVE_TO_CLIENT = 6;
    private static final int GALLERY = 7;
    private static final int PROFILE = 8;
    private static final int CALENDAR_FRAGMENT = 9;
    private static final int FAVORITS = 10;
    private static final int FAQ = 11;
    private static final int RECORDS = 12;
    private static final int NOTES = 13;
    private static final int SUBSCRIBE = 14;

    private IMainActivity view;
    private Disposable newMessage;
    /**
     * Resolved at field initialisation so the constructor can read the stored user. init fetches
     * the store again.
     */
    private IKeyStoreManager keyStore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
    private ArrayList<DrawerItemModel> drawerItemModels = new ArrayList<>();
    private HashMap<String, Fragment> fragmentHashMap = new HashMap<>();
    // -1: not logged in, 0: guest, 1: master, 2: client
    private int lastRole;

    /**
     * Fragments are created once per presenter and reused for every navigation. User-bound
     * fragments take the user id and doer info as they stood at construction and are not rebuilt
     * when the user changes later.
     */
    public MainActivityPresenter() {

        fragmentHashMap.put(CategoryClientFragment.class.getSimpleName(), new CategoryClientFragment().setMainPresenter(this));
        fragmentHashMap.put(NoImplimentsFragment.class.getSimpleName(), new NoImplimentsFragment());
        fragmentHashMap.put(SettingsFragment.class.getSimpleName(), new SettingsFragment());
        fragmentHashMap.put(ChatDialogFragment.class.getSimpleName(), new ChatDialogFragment().setMainPresenter(this));
        fragmentHashMap.put(FavoritesFragment.class.getSimpleName(), new FavoritesFragment());
        fragmentHashMap.put(DoerMainFragment.class.getSimpleName(), new DoerMainFragment());
        fragmentHashMap.put(RecordsFragment.class.getSimpleName(), new RecordsFragment());
        fragmentHashMap.put(DoerMainFragment.class.getSimpleName(), new DoerMainFragment());
        fragmentHashMap.put(FaqFragment.class.getSimpleName(), FaqFragment.newInstance());
        fragmentHashMap.put(TermsOfUseFragment.class.getSimpleName(), TermsOfUseFragment.newInstance());
        // With no stored user, none of the user-bound fragments are registered, and lookups for
        // them get the placeholder.
        if (keyStore.getUser() != null) {
            GridGalleryFragment gridGalleryFragment = new GridGalleryFragment();
            Bundle bundle = new Bundle();
            // The bundle is attached before it is filled. The id still reaches the fragment
            // because the same Bundle object is populated afterwards.
            gridGalleryFragment.setArguments(bundle);
            bundle.putInt("userId", keyStore.getUser().getId());
            fragmentHashMap.put(GridGalleryFragment.class.getSimpleName(), gridGalleryFragment);
            fragmentHashMap.put(ShowFeedBackFragment.class.getSimpleName(), new ShowFeedBackFragment().setDoer(null));
            // The int id is widened to long for the profile fragment factories.
            long id = keyStore.getUser().getId();
            MasterFullProfileInfoFragment fragment = MasterFullProfileInfoFragment.getInstance(id);
            fragmentHashMap.put(MasterFullProfileInfoFragment.class.getSimpleName(), fragment);
            ClientFullProfileFragment clientFragment = ClientFullProfileFragment.getInstance(id);
            fragmentHashMap.put(ClientFullProfileFragment.class.getSimpleName(), clientFragment);
            fragmentHashMap.put(SubscribeMainFragment.class.getSimpleName(), SubscribeMainFragment.getInstance(keyStore.getUser().getDoerInfo()));
        }
    }

    @Override
    public void init(IMainActivity view) {
        this.view = view;
        keyStore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
        // -1 means not logged in. It also marks the role as unknown until the first onResume.
        lastRole = -1;

        view.getOnDrawerLoginObservable().subscribe(
                o -> {
                    moveToLogin();
                }
        );
        view.getOnDrawerExitObservable().subscribe(
                o -> {
                    moveToExit();
                }
        );
        view.getOnDrawerRegistrationObservable().subscribe(
                o -> {
                    moveToRegistration();
                }
        );
        view.getOnDrawerObservable().subscribe(
                item -> {
                    moveToItemActivity(item);
                }
        );
        view.getTermsOfUseOnClickObservable().subscribe(this::openTermsAndConditions);

        // Push registration runs on every init, and its result is only logged.
        PushRegistration pushRegistration = new PushRegistration(getActivity());
        pushRegistration.register(
                (statusCode, message) -> {
                    Logger.d(message);
                }
        );
        // Each new-message event refreshes the launcher badge and the drawer indicators, until
        // onDestroy.
        newMessage = ModuleManager.getDefaultModuleManager().getLocalManagers().getNotifyManager().getAnyNotify().getNewMessageObservable().subscribe(
                o->updateNotify()
        );
    }

    private void fullUpdate() {
        updateUserData();
    }

    /**
     * The parameter is the click event and is not used; this.view is the activity.
     */
    final void openTermsAndConditions(Object view) {
        this.view.showDrawer();
        this.view.showFragment(getFragmentByClassName(TermsOfUseFragment.class.getSimpleName()), true);
    }

    private void updateUserData() {
        // Guests have no server profile to refresh, so only the start fragment is shown. Role -1
        // does nothing here.
        if (lastRole == Roles.GUEST) {
            initFragments();
        } else if (lastRole == Roles.MASTER || lastRole == Roles.CLIENT) {
            IServerApi serverApi = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
            Single<User> single = serverApi.selfUpdate().observeOn(AndroidSchedulers.mainThread());
            single.subscribe(user -> {
                // A null settings object is replaced with an empty one, so stored users always
                // carry settings after a refresh.
                if (user.getUserSettings() == null) {
                    user.setUserSettings(new UserSettingsData());
                }
                // Photo paths are made absolute before the user is saved. Everything reading the
                // stored user afterwards sees full URLs.
                if (user.getClientInfo() != null && user.getClientInfo().getPhoto() != null) {
                    user.getClientInfo().setPhoto(ImageUtils.buildAbsolutePhotoUrl(user.getClientInfo().getPhoto()));
                }
                if (user.getDoerInfo() != null && user.getDoerInfo().getPhoto() != null) {
                    user.getDoerInfo().setPhoto(ImageUtils.buildAbsolutePhotoUrl(user.getDoerInfo().getPhoto()));
                }
                // A client role without client info, or a master role without doer info, sends the
                // user back to login.
                if (lastRole == Roles.CLIENT && user.getClientInfo() == null) {
                    AuthActivity.startLoginMod(view.getContext());
                    finish();
                    return;
                }
                if (lastRole == Roles.MASTER && user.getDoerInfo() == null) {
                    AuthActivity.startLoginMod(view.getContext());
                    finish();
                }
                keyStore.saveUser(user);
                updateUi();
            }, throwable -> view.showError(throwable));

        }
    }

    /**
     * Editing is forced only when profileFilled is explicitly false. A null flag or missing info
     * leaves the user on the main screen.
     */
    private void checkIsNeedUpdateProfile(User user) {
        if (user != null) {
            if (lastRole == Roles.MASTER) {
                if (user.getDoerInfo() != null && user.getDoerInfo().getProfileFilled() != null && !user.getDoerInfo().getProfileFilled()) {
                    MasterEditProfileActivity.start(view.getContext(), true);
                    view.finish();
                }
            } else if (lastRole == Roles.CLIENT) {
                if (user.getClientInfo() != null && user.getClientInfo().getProfileFilled() != null && !user.getClientInfo().getProfileFilled()) {
                    ClientRegistrationActivity.start(getContext(), true);
                    view.finish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        newMessage.dispose();
    }

    @Override
    public void showDrawer() {
        view.showDrawer();
    }

    @Override
    public void avatarOnCLick() {
        // Guests and logged-out users have no profile screen, so the avatar click is ignored.
        switch (lastRole) {
            case Roles.MASTER:
                view.showFragment(getFragmentByClassName(MasterFullProfileInfoFragment.class.getSimpleName()), true);
                break;
            case Roles.CLIENT:
                view.showFragment(getFragmentByClassName(ClientFullProfileFragment.class.getSimpleName()), true);
                break;
        }
    }

    @Override
    public void onResume() {
        // init sets lastRole to -1, so the first onResume takes this branch for any other stored
        // role. Later resumes rebuild the start fragment only when the stored role has changed.
        if (lastRole != keyStore.getRole()) {
            lastRole = keyStore.getRole();
            // The profile-completion check runs before the start fragment is shown. If it finishes
            // the activity, showing the fragment has no visible effect.
            checkIsNeedUpdateProfile(keyStore.getUser());

            initFragments();
        }
        initDrawerItems();
        updateUserData();
        // Covers a user who was stored only after construction, so the feedback entry resolves to
        // a real fragment instead of the placeholder.
        if (keyStore.getUser() != null && fragmentHashMap.get(ShowFeedBackFragment.class.getSimpleName()) == null) {
            fragmentHashMap.put(ShowFeedBackFragment.class.getSimpleName(), new ShowFeedBackFragment().setDoer(null));
        }
        updateNotify();
    }

    private void updateNotify() {
        // Badge and indicator requests need an account, so guests and logged-out users get no
        // server calls.
        if (lastRole == Roles.MASTER || lastRole == Roles.CLIENT) {
            ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().getBodge().subscribe(
                    (bodgeModel, throwable) -> {
                        // The badge count is applied only while an activity is still attached.
                        if (bodgeModel != null && getActivity() != null) {
                            ShortcutBadger.applyCount(getActivity(), bodgeModel.getBadge());
                        }
                    }
            );
            // The boolean is true only for a master, so the server reports doer counts. The
            // records badge then reads the matching doer or client amount.
            ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().getRequestNotify(lastRole == Roles.MASTER, 0).map(
                    requestNotifyModel -> {
                        for (DrawerItemModel itemModel : drawerItemModels) {
                            if (itemModel.getId() == RECORDS) {
                                itemModel.setNotify((lastRole == Roles.MASTER ? requestNotifyModel.getNewDoerNotificationAmount() : requestNotifyModel.getNewClientNotificationAmount()) > 0);
                            }
                        }
                        return drawerItemModels;
                    }
            ).flatMap(
                    drawerModels -> ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().getConversations(lastRole, 0L, 0L).map(
                            chatDialogResponseModel -> {
                                for (DrawerItemModel itemModel : drawerItemModels) {
                                    if (itemModel.getId() == CHAT_FRAGMENT) {
                                        itemModel.setNotify(chatDialogResponseModel.getUnreadMessagesAmount() > 0);
                                    }
                                }
                                return drawerItemModels;
                            }
                    )
            ).observeOn(
                    AndroidSchedulers.mainThread()
            ).subscribe(
                    (list, throwable) -> {
                        view.showError(throwable);
                        // The list is null when either request failed, so the drawer is only
                        // refreshed after both calls succeed.
                        if (list != null) {
                            view.setDrawerListItems(list);
                        }
                    }
            );
        }
    }

    private void updateUi() {
        // The rebuilt drawer items carry no marks, so the counts are fetched again for them.
        initDrawerItems();
        updateNotify();
    }


    private void initFragments() {

        // A logged-out state leaves the main screen entirely: login opens and this activity
        // finishes.
        switch (lastRole) {
            case Roles.NONE: {
                AuthActivity.startLoginMod(view.getContext());
                view.finish();
                break;
            }
            case Roles.GUEST: {
                view.showFragment(getFragmentByClassName(CategoryClientFragment.class.getSimpleName()), true);
                break;
            }
            case Roles.MASTER: {
                view.showFragment(getFragmentByClassName(MasterFullProfileInfoFragment.class.getSimpleName()), true);
                break;
            }
            case Roles.CLIENT: {
                view.showFragment(getFragmentByClassName(CategoryClientFragment.class.getSimpleName()), true);
                break;
            }
        }
    }

    private Fragment getFragmentByClassName(String simpleName) {
        // Unregistered names fall back to the NoImplimentsFragment placeholder. For example,
        // gallery, profile, feedback and subscribe entries exist only if a user was stored when
        // the presenter was built.
        return fragmentHashMap.containsKey(simpleName) ? fragmentHashMap.get(simpleName) : fragmentHashMap.get(NoImplimentsFragment.class.getSimpleName());
    }

    final void moveToItemActivity(DrawerItemModel drawerItemModel) {

        switch (drawerItemModel.getId()) {
            case SETTINGS_FRAGMENT:
                view.showFragment(getFragmentByClassName(SettingsFragment.class.getSimpleName()), true);
                break;
            case FAQ:
                view.showFragment(getFragmentByClassName(FaqFragment.class.getSimpleName()), true);
                break;
            case PROFILE: {
                avatarOnCLick();
                break;
            }
            case CATEGORY_FRAGMENT:
                view.showFragment(getFragmentByClassName(CategoryClientFragment.class.getSimpleName()), true);
                break;
            case CHAT_FRAGMENT:
                // Guests get a fresh NotRegistration screen with a role-specific title and message
                // instead of the cached feature fragment.
                if (lastRole == Roles.GUEST) {
                    showGuestFragment(view.getContext().getString(R.string.title_private_chat), view.getContext().getString(R.string.guest_message));
                } else {
                    view.showFragment(getFragmentByClassName(ChatDialogFragment.class.getSimpleName()), true);
                }
                break;
            case REVIEWS_FRAGMENT:
                if (lastRole == Roles.GUEST) {
                    showGuestFragment(view.getContext().getString(R.string.my_reviews), view.getContext().getString(R.string.guest_reviews_message));

                } else {
                    view.showFragment(getFragmentByClassName(ShowFeedBackFragment.class.getSimpleName()), true);
                }
                break;
            case FAVORITS:
                if (lastRole == Roles.GUEST) {
                    showGuestFragment(view.getContext().getString(R.string.title_favorites), view.getContext().getString(R.string.guest_favorite_message));
                } else {
                    view.showFragment(getFragmentByClassName(FavoritesFragment.class.getSimpleName()), true);
                }
                break;
            case CALENDAR_FRAGMENT:
                view.showFragment(getFragmentByClassName(DoerMainFragment.class.getSimpleName()), true);
                break;
            // Both directions open the same second-profile screen.
            case MOVE_TO_MASTER:
                OneFragmentActivity.start(view.getActivity(), FactoryFragment.ID.TWO_PROFILE);
                break;
            case MOVE_TO_CLIENT:
                OneFragmentActivity.start(view.getActivity(), FactoryFragment.ID.TWO_PROFILE);
                break;
            case RECORDS:
                if (lastRole == Roles.GUEST) {
                    showGuestFragment(view.getContext().getString(R.string.my_records), view.getContext().getString(R.string.guest_my_records));
                } else {
                    view.showFragment(getFragmentByClassName(RecordsFragment.class.getSimpleName()), true);
                }
                break;
            case SUBSCRIBE:
                view.showFragment(getFragmentByClassName(SubscribeMainFragment.class.getSimpleName()), true);
                break;

            case GALLERY: {
                view.showFragment(getFragmentByClassName(GridGalleryFragment.class.getSimpleName()), true);
                break;
            }
            default:
                view.showFragment(getFragmentByClassName(NoImplimentsFragment.class.getSimpleName()), true);
        }
    }

    @Override
    public void updateRoleView(int role) {
        lastRole = role;
        initDrawerItems();
        updateNotify();
        // Needs a role of 0, 1 or 2 so that initDrawerItems has rebuilt a non-empty list. Any
        // other role leaves the previous contents, which may be empty.
        drawerItemModels.get(0).setSelect(true);
        if (role == Roles.MASTER) {
            view.showFragment(getFragmentByClassName(MasterFullProfileInfoFragment.class.getSimpleName()), true);
        } else if (role == Roles.CLIENT) {
            view.showFragment(getFragmentByClassName(CategoryClientFragment.class.getSimpleName()), true);
        }
        checkIsNeedUpdateProfile(keyStore.getUser());
    }

    private void showGuestFragment(String title, String message) {
        view.showFragment(
                new NotRegistration()
                        .setMessage(message)
                        .setTitle(title),
                false);
    }

    private void startGalleryActivity(Activity activity) {
        Intent gallery = new Intent(getActivity(), UserGalleryActivity.class);
        gallery.putExtra("available_items_count", 40);
        activity.startActivityForResult(gallery, 2000);
    }


    private void moveToRegistration() {
        AuthActivity.startRegistrationMod(view.getContext());
    }

    private void moveToExit() {
        ModuleManager.getDefaultModuleManager().getLocalManagers().getLogoutUtils().showLogoutDialog(view.getMainSupportFragmentManager());
    }

    private void moveToLogin() {
        AuthActivity.startLoginMod(view.getContext());
    }


    /**
     * Any other role, including -1, leaves the current drawer list as it is.
     */
    private void initDrawerItems() {
        switch (lastRole) {
            case Roles.GUEST:
                initGuestDrawer();
                break;
            case Roles.MASTER:
                initMasterDrawer();
                break;
            case Roles.CLIENT:
                initClientDrawer();
                break;
        }
    }

    private void initMasterDrawer() {
        // The list is cleared and rebuilt on every call, so positions depend only on the order of
        // the adds below.
        drawerItemModels.clear();
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.calendar, R.drawable.ic_calendar, CALENDAR_FRAGMENT));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.my_posts, R.drawable.ic_notes, RECORDS));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.favorite, R.drawable.ic_nav_favourites_01, FAVORITS));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.messages, R.drawable.ic_messages_01, CHAT_FRAGMENT));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.my_feedback, R.drawable.ic_review, REVIEWS_FRAGMENT));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.gallery, R.drawable.ic_photo_gallery, GALLERY));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.my_profile, R.drawable.ic_my_profile_01, PROFILE));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.my_subscriptions, R.drawable.premium_04, SUBSCRIBE, R.color.drawer_premium_color, R.color.drawer_premium_color));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.settings, R.drawable.ic_settings, SETTINGS_FRAGMENT));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.faq, R.drawable.ic_faq, FAQ));
        // Needs a stored user here. The become-a-client entry is shown only while the account has
        // no client info.
        if (keyStore.getUser().getClientInfo() == null) {
            drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.become_a_client, R.drawable.become_a_customer_01, MOVE_TO_CLIENT));
        }
        // Index 6 is the profile entry in this list (0 calendar, 1 records, 2 favorites, 3
        // messages, 4 reviews, 5 gallery, 6 profile), so reordering the adds above changes which
        // item starts selected.
        drawerItemModels.get(6).setSelect(true);
        view.setDrawerListItems(drawerItemModels);


        User user = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser();
        // The URL stays empty when there is no doer info.
        String url = "";
        if (user.getDoerInfo() != null) {
            // A null or empty doer photo falls back to the account photo.
            if (user.getDoerInfo().getPhoto() == null || user.getDoerInfo().getPhoto().isEmpty()) {
                url = user.getPhoto();
            } else {
                url = user.getDoerInfo().getPhoto();
            }
            view.setDrawerUserData(
                    new UserDrawerModel(
                            user.getId(),
                            user.getDoerInfo().getName(),
                            url,
                            user.getDoerInfo().isProfessional(),
                            user.getDoerInfo().isPremium()
                    )
            );
        } else {
            view.setDrawerUserData(
                    new UserDrawerModel(
                            user.getId(),
                            "",
                            url,
                            false,
                            false
                    )
            );
        }
    }

    private void initGuestDrawer() {
        // The guest list always starts with search selected at index 0.
        drawerItemModels.clear();
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.search, R.drawable.places_ic_search, CATEGORY_FRAGMENT));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.my_posts, R.drawable.ic_notes, RECORDS));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.favorite, R.drawable.ic_nav_favourites_01, FAVORITS));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.messages, R.drawable.ic_messages_01, CHAT_FRAGMENT));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.my_feedback, R.drawable.ic_review, REVIEWS_FRAGMENT));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.faq, R.drawable.ic_faq, FAQ));
        drawerItemModels.get(0).setSelect(true);
        view.setDrawerListItems(drawerItemModels);
    }

    private void initClientDrawer() {
        // The selection is carried over by position, not by item id. For example, if messages was
        // selected at index 3, index 3 is selected again after the rebuild, whatever item now sits
        // there.
        int drawerSelectitem = 0;
        for (int i = 0; i < drawerItemModels.size(); i++) {
            if (drawerItemModels.get(i).isSelect()) {
                drawerSelectitem = i;
            }
        }
        drawerItemModels.clear();
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.search, R.drawable.places_ic_search, CATEGORY_FRAGMENT));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.my_posts, R.drawable.ic_notes, RECORDS));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.favorite, R.drawable.ic_nav_favourites_01, FAVORITS));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.messages, R.drawable.ic_messages_01, CHAT_FRAGMENT));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.my_feedback, R.drawable.ic_review, REVIEWS_FRAGMENT));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.my_profile, R.drawable.ic_my_profile_01, PROFILE));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.settings, R.drawable.ic_settings, SETTINGS_FRAGMENT));
        drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.faq, R.drawable.ic_faq, FAQ));
        // The become-a-master entry is offered only while the account has no doer info.
        if (keyStore.getUser() != null && keyStore.getUser().getDoerInfo() == null) {
            drawerItemModels.add(new DrawerItemModel(view.getContext(), R.string.become_doer_2, R.drawable.ic_bag, MOVE_TO_MASTER));
        }
        drawerItemModels.get(drawerSelectitem).setSelect(true);
        view.setDrawerListItems(drawerItemModels);


        User user = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser();
        if (user != null && user.getClientInfo() != null) {
            String url;
            if (user.getClientInfo().getPhoto() == null) {
                url = user.getPhoto();
            } else {
                url = user.getClientInfo().getPhoto();
            }
            UserInfo clientInfo = user.getClientInfo();
            view.setDrawerUserData(
                    new UserDrawerModel(
                            user.getId(),
                            clientInfo.getName(),
                            url,
                            false,
                            false
                    )
            );
        } else {
            String url = user != null ? user.getPhoto() : null;
            view.setDrawerUserData(
                    new UserDrawerModel(
                            user != null ? user.getId() : 0,
                            "",
                            url,
                            false,
                            false
                    )
            );
        }
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    public Activity getActivity() {
        return view.getActivity();
    }

    @Override
    public void showProgressDialog(boolean isShow) {
        view.showProgressDialog(isShow);
    }

    @Override
    public void showError(String errorMessage) {
        view.showError(errorMessage);
    }

    @Override
    public void hideError() {
        view.hideError();
    }

    @Override
    public void finish() {
        view.finish();
    }

    @Override
    public void showError(Throwable throwable) {
        view.showError(throwable);
    }

    @Override
    public void showInfoDialog(String string) {
        view.showInfoDialog(string);
    }

    @Override
    public void showInfoDialog(String message, Action action) {
        view.showInfoDialog(message, action);
    }

    @Override
    public void showInfoBadDialog(String string) {
        view.showInfoBadDialog(string);
    }
}
