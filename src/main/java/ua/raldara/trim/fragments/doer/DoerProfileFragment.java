/*
 * Shows the signed-in doer's own profile. Each resume reads the doer through UserDataManager, and
 * the callback fills in the name, ID, location and avatar, then rebuilds a three-page tab pager
 * (services, gallery, info) from that data and the doer's first category. Click handlers open the
 * settings, edit or second-profile screens, or switch the app to client mode. During gallery
 * selection, setRoleSwitcherVisible swaps the role switcher for the bottom delete menu,
 * updateCounterTextValue shows the count, and deleteImage and cancelSelection act on the live
 * gallery page held in doerTabGallery. selectedTabNumber keeps the chosen tab across rebuilds.
 */
package ua.raldara.trim.fragments.doer;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.TrimApp;
import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.activity.MainActivity;
import ua.raldara.trim.fragments.BaseAnimationFragment;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.doer.portfoliotab.DoerTabGallery;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.network.response.user.ServiceList;
import ua.raldara.trim.storage.dao.CategoryDao;
import ua.raldara.trim.storage.userlayer.NetworkCallBack;
import ua.raldara.trim.storage.userlayer.UserDataManager;
import ua.raldara.trim.tools.DeviceTools;
import ua.raldara.trim.tools.PermissionStateChangeReceiver;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.text.StringTools;
import ua.raldara.view.WrapContentHeightViewPager;
import ua.raldara.view.text.TrimSansTextView;

public class DoerProfileFragment extends BaseAnimationFragment {

    public static final String REGISTER = "register";
    /**
     * Argument key read by the tab pages; every page this fragment builds gets MODE_DOER under it.
     */
    public static final String FRAGMENT_MODE_FLAG = "fragment_mode";
    public static final int MODE_CLIENT = 0;
    public static final int MODE_DOER = 1;

    @Bind(R.id.client_name)
    TrimSansTextView client_name;
    @Bind(R.id.client_id)
    TextView client_id;
    @Bind(R.id.cantry_city)
    TextView cantry_city;
    @Bind(R.id.category)
    TextView categoryName;
    @Bind(R.id.img_edit)
    ImageSVG img_edit;
    @Bind(R.id.img_setting)
    ImageSVG img_setting;
    @Bind(R.id.avatar)
    ImageView avatar;
    @Bind(R.id.pager)
    WrapContentHeightViewPager pager;
    @Bind(R.id.tabs)
    TabLayout tabs;
    @Bind(R.id.l_open_second_profile)
    RelativeLayout lOpenSecondProfile;
    @Bind(R.id.l_allow_second_profile)
    RelativeLayout l_allow_second_profile;
    @Bind(R.id.img_profile)
    ImageSVG switchProfileImage;

    /**
     * Set both in getItem and in instantiateItem. deleteImage and cancelSelection rely on it, and
     * it is filled once the pager has instantiated page 1.
     */
    DoerTabGallery doerTabGallery;

    @Bind(R.id.scroll)
    ScrollView scrollView;

    @Bind(R.id.bottom_menu_block)
    RelativeLayout galleryBottomMenu;
    @Bind(R.id.done_selection)
    ImageView bottomMenuDeleteBtn;
    @Bind(R.id.selection_counter)
    TextView selectionCounter;

    /**
     * Written by the callback and by setupUserFields, given an email in the adapter constructor,
     * and passed to the pages as an argument.
     */
    DoerInfo mDoerInfo;

    /**
     * Starts at 0, is updated on every page selection and is reapplied after each rebuild, so a
     * refresh on resume keeps the tab the user last chose.
     */
    int selectedTabNumber;

    /**
     * Request code for the gallery page's results. The gallery page reaches this fragment as its
     * parent: a target outside its own FragmentManager is refused.
     */
    public static final int GALLERY_ACTION_HANDLING_REQUEST_CODE = 505;

    /**
     * Delivers the doer read in onResume. A result stores and shows the data; an error dismisses
     * the progress, and a null message closes it without any dialog.
     */
    public NetworkCallBack<DoerInfo> networkCallBackUser = new NetworkCallBack<DoerInfo>() {

        @Override
        public void execute(DoerInfo result) {
            mDoerInfo = result;
            setupUserFields(result);
        }

        @Override
        public void informAboutError(String error) {
            dismissLoadingProgress();
            if (error != null) {
                showDialogError(error);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        parentLayout = inflater.inflate(R.layout.doer_profile, container, false);
        // Must come before any use of the bound fields, such as the drawable set on the next line.
        ButterKnife.bind(this, parentLayout);
        bottomMenuDeleteBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_remove_green));
        // Runs on every view creation, and asks only while read access to external storage has not
        // been granted.
        checkExternalStoragePermission();
        return parentLayout;
    }

    @OnClick(R.id.done_selection)
    protected void deleteImage() {
        // Acts on the gallery instance last instantiated by the adapter for page 1.
        doerTabGallery.clearImages();
    }

    @OnClick(R.id.cancel_selection)
    protected void cancelSelection() {
        // The gallery updates its selection first, then the role switcher comes back and the
        // bottom delete menu is hidden.
        doerTabGallery.updateSelectedImages();
        setRoleSwitcherVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        img_edit.changeColor(R.color._accent, R.color._white);
        img_setting.changeColor(R.color._accent, R.color._white);
        // The data is re-read on every resume, so returning from a screen opened here, such as
        // edit or settings, refreshes the fields.
        UserDataManager.readDoer(this, networkCallBackUser);
    }

    /**
     * With a null user nothing is changed, and the previous fields and pager stay as they were.
     */
    void setupUserFields(DoerInfo user) {
        if (user != null) {
            if (PreferenceUser.isUsedSecondProfile(getActivity())) {
                l_allow_second_profile.setVisibility(View.GONE);
                lOpenSecondProfile.setVisibility(View.VISIBLE);
                switchProfileImage.setVisibility(View.VISIBLE);
            } else {
                lOpenSecondProfile.setVisibility(View.GONE);
                switchProfileImage.setVisibility(View.GONE);
            }

            String tmp = user.getName();
            if (tmp != null){
                // A null name leaves the previous text in place.
                client_name.setText(tmp.toUpperCase());
            }

            client_id.setText("ID "+user.getUserId());

            // A photo path that does not start with UserApi.BASE_URL is taken as relative and has
            // it prepended, so both forms load the same full URL.
            if (user.getPhoto()!=null){
                if (user.getPhoto().startsWith(UserApi.BASE_URL)){
                    Glide.with(this).load(user.getPhoto()).into(avatar);
                } else {
                    Glide.with(this).load(UserApi.BASE_URL+user.getPhoto()).into(avatar);
                }
            } else {
                Glide.with(getActivity()).load(R.drawable.mister_doer).into(avatar);
            }

            // For example, country "Ukraine" and city "Kyiv" give "Ukraine, Kyiv". A missing
            // country gives just "Kyiv".
            tmp = "";
            if (user.getCountry()!=null){
                tmp = user.getCountry().getTitle();
            }
            if (user.getCity()!=null) {
                // An empty country title also drops the comma, and with no city the country title
                // stands alone.
                tmp = (StringTools.isNotEmptyString(tmp) ? tmp + ", " : "") + user.getCity().getTitle();
            }
            cantry_city.setText(tmp);

            mDoerInfo = user;
            if (mDoerInfo == null) {
                mDoerInfo = new DoerInfo();
            }

            // A new ServiceList pair is built on each call. All services go into mSingleServices
            // and mGroupServices stays empty; page 0 gets both.
            List<Service> serviceList = mDoerInfo.getServices();
            if (serviceList == null) {
                serviceList = new ArrayList<>();
            }
            mSingleServices = new ServiceList();
            mGroupServices = new ServiceList();
            mSingleServices.addAll(serviceList);

            // The pager and category text are rebuilt only when the doer has at least one
            // category; otherwise the previous pager stays.
            if (mDoerInfo.getCategoryIds().size() != 0) {
                WorkCategory category = new WorkCategory();
                // The doer's category: the parent of his first sub-category.
                category.setId((long) mDoerInfo.getCategoryIds().get(0).getParentId());
                CategoryDao categoryDao = new CategoryDao();
                // The category comes from the local database. When it is not found, readByParam's
                // null leaves the category text unchanged and is passed on to the pages.
                category = categoryDao.readByParam(category,
                        TrimApp.getInstance().getDatabaseManager().getReadableDatabase());
                if (category != null) {
                    categoryName.setText(category.getTitle());
                }

                final PagerAdapter pagerAdapter =
                        new PagerAdapter(getChildFragmentManager(), category);
                // The pager is detached first so it lets go of its old pages before their
                // fragments are removed.
                pager.setAdapter(null);
                // The previous tab pages are removed so the new adapter builds them from fresh data.
                removePagerFragments(getChildFragmentManager(), pagerAdapter.getCount());
                pager.setAdapter(pagerAdapter);
                // Removing before adding keeps exactly one listener attached, however often the
                // data is refreshed.
                pager.removeOnPageChangeListener(doerInfoShowingHelper);
                pager.addOnPageChangeListener(doerInfoShowingHelper);
                tabs.setupWithViewPager(pager);
                tabs.setTabTextColors(ContextCompat.getColor(getActivity(), R.color._black_35),
                        ContextCompat.getColor(getActivity(), R.color._primary));
                // Returns to the tab last selected, for example 2 (info) after a refresh on
                // resume.
                pager.setCurrentItem(selectedTabNumber);
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * FragmentPagerAdapter reuses a fragment already held under its "android:switcher:<pager
     * id>:<position>" tag and then never calls getItem. Removing the pages at positions 0 to
     * count−1 forces new pages with the current arguments.
     */
    private void removePagerFragments(FragmentManager fm, int count) {
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < count; i++) {
            Fragment fragment = fm.findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        // Allowing state loss lets this commit succeed even when the data arrives after the state
        // has been saved.
        transaction.commitAllowingStateLoss();
        // Runs the removal now, so the setAdapter that follows finds no old tags.
        fm.executePendingTransactions();
    }

    @OnClick(R.id.r_setting)
    protected void switchToSettingsPage() {
        OneFragmentActivity.start(getContext(), FactoryFragment.ID.SETTINGS);
    }

    @OnClick(R.id.r_edit)
    public void doerProfileEdit() {
        OneFragmentActivity.start(getContext(), FactoryFragment.ID.DOER_PROFILE_EDIT);
    }

    @OnClick(R.id.l_allow_second_profile)
    public void allowSecondProfile() {
        OneFragmentActivity.start(getContext(), FactoryFragment.ID.TWO_PROFILE);
    }

    /**
     * Switch mode to Client
     */
    @OnClick(R.id.l_open_second_profile)
    public void openSecondProfile() {

        // Switches to client mode only when a connection is available. Another host than
        // MainActivity (OneFragmentActivity) gives way to the client screen in its own one.
        if (DeviceTools.checkInternetConnection(getActivity())) {
            Activity activity = getActivity();
            // The client role is saved before the switch, so whichever screen opens next sees the
            // doer flag as false.
            PreferenceUser.setIsDoer(activity, false);
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).handleFragmentSwitching(FactoryFragment.ID.CLIENT, FactoryFragment.ANIM.BOTTOM_TOP);
            } else {
                OneFragmentActivity.start(activity, FactoryFragment.ID.CLIENT);
                activity.finish();
            }
        } else {
            showDialogError(getString(R.string.network_issue_message));
        }
    }

    /**
     * false enters selection mode and shows the bottom delete menu. The switcher views are hidden
     * or restored only when the second profile is in use, and l_allow_second_profile is never
     * touched here.
     */
    public void setRoleSwitcherVisible(boolean isSwitcherVisible) {
        if (PreferenceUser.isUsedSecondProfile(getActivity())) {
            if (isSwitcherVisible) {
                lOpenSecondProfile.setVisibility(View.VISIBLE);
                switchProfileImage.setVisibility(View.VISIBLE);
                galleryBottomMenu.setVisibility(View.GONE);
            } else {
                lOpenSecondProfile.setVisibility(View.GONE);
                switchProfileImage.setVisibility(View.GONE);
                galleryBottomMenu.setVisibility(View.VISIBLE);
            }
        } else {
            if (isSwitcherVisible) {
                galleryBottomMenu.setVisibility(View.GONE);
            } else {
                galleryBottomMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateCounterTextValue(int updatedValue, int maxValue) {
        // For example, 3 selected of 10 shows "3/10".
        selectionCounter.setText(updatedValue + "/" + maxValue);
    }

    /**
     * Rebuilt on each setupUserFields call and read by page 0's arguments when that page is
     * created.
     */
    ServiceList mSingleServices;
    ServiceList mGroupServices;

    /**
     * An inner class, so getItem reads the fragment's current mDoerInfo and service lists at the
     * time each page is created.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        final int PAGE_COUNT = 3;
        private String tabTitles[];
        private WorkCategory category;

        PagerAdapter(FragmentManager fm, WorkCategory category) {
            super(fm);
            // getPageTitle indexes this array by position, so it needs an entry for each of the
            // PAGE_COUNT pages.
            tabTitles = getResources().getStringArray(R.array.doer_tab_titles);
            this.category = category;
            // Copies the signed-in user's email into mDoerInfo before any page is created, so
            // every page argument carries it.
            mDoerInfo.setEmail(TrimApp.getInstance().getSelfUser().getEmail());
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {

            BaseFragment fragment = null;
            Bundle args = new Bundle();
            args.putSerializable("category", category);
            args.putSerializable(DoerClientProfileFragment.USER_DATA, mDoerInfo);
            // Shared arguments for pages 0 and 2. Page 1 gets its own bundle instead.
            args.putInt(FRAGMENT_MODE_FLAG, MODE_DOER);

            switch (position) {
                case 0:
                    args.putSerializable("single", mSingleServices);
                    args.putSerializable("group", mGroupServices);
                    // Its own page: the shared instance may still be active in another
                    // (state-saved) profile screen, where setArguments throws.
                    DoerTabService doerTabService = new DoerTabService();
                    doerTabService.setArguments(args);
                    fragment = doerTabService;
                    break;
                case 1:
                    doerTabGallery = null;
                    doerTabGallery = new DoerTabGallery();
                    Bundle bundleExtra = new Bundle();
                    // The gallery gets the signed-in user's ID and the doer record's ID as two
                    // separate values.
                    bundleExtra.putInt("doer_user_id_value",
                            TrimApp.getInstance().getSelfUser().getId());
                    bundleExtra.putInt("doer_id_value",
                            mDoerInfo.getId());
                    doerTabGallery.setArguments(bundleExtra);
                    fragment = doerTabGallery;
                    break;
                case 2:
                    // Page 2 also gets mDoerInfo under "doer_info", besides the shared USER_DATA
                    // key.
                    args.putSerializable("doer_info", mDoerInfo);
                    DoerTabInform doerTabInform = new DoerTabInform();
                    doerTabInform.setArguments(args);
                    fragment = doerTabInform;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the fragment manager already holds page 1, super returns it without calling
            // getItem. Reassigning here keeps doerTabGallery pointing at the live gallery.
            Object item = super.instantiateItem(container, position);
            if (position == 1) {
                doerTabGallery = (DoerTabGallery) item;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    ViewPager.OnPageChangeListener doerInfoShowingHelper = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // getLocalVisibleRect returns false when the tab strip is fully scrolled out of view,
            // and only then is it scrolled back in.
            selectedTabNumber = position;
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);
            if (!tabs.getLocalVisibleRect(scrollBounds)) {
                scrollToView(scrollView, tabs);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Scrolls so the view's top sits at the top of the scroll area. For example, tabs at top 40
     * inside a block at top 300 in the content scroll to y 340.
     */
    void scrollToView(ScrollView scrollViewParent, View view) {
        // Get deep child offset.
        Point child = new Point();
        getDeepChildOffset(scrollViewParent, view.getParent(), view, child);
        // Scroll to child.
        scrollViewParent.smoothScrollTo(0, child.y);
    }

    /**
     * Walks up from child, adding each level's left and top offsets until the parent is
     * mainParent. Every ancestor up to mainParent must be a ViewGroup, so child has to lie inside
     * mainParent.
     */
    private void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent,
                                    final View child, final Point accumulatedOffset) {
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        if (parentGroup.equals(mainParent)) {
            return;
        }
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }

    private void checkExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Asks only when access is not yet granted, with the rationale and button texts and
            // request code 4; the returned value is not used here.
            PermissionStateChangeReceiver.isPermissionGranted(
                    getActivity(),
                    getString(R.string.camera_external_storage_permission_request_msg),
                    getString(R.string.permission_allow_btn_text),
                    getString(R.string.permission_disable_btn_text),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    4);
        }
    }
}
