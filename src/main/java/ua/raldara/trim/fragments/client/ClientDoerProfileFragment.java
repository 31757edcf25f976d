/*
 * Shows a doer's profile to a client. The User passed in the arguments is drawn at once, then a
 * GET fetches fresh doer info, and 300 ms after the reply a three-tab pager (services, gallery,
 * info) is built from it. The category, taken from the arguments or from the local database, sets
 * the status bar, header and tab colours. The star button toggles the doer as a favorite: adding
 * posts at once, removing shows a confirmation dialog, and handleBackAction sends the DELETE. Each
 * success mirrors the change in the local favorites table and repaints the star.
 */
package ua.raldara.trim.fragments.client;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.TrimApp;
import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.fragments.BackActionFragment;
import ua.raldara.trim.fragments.BaseAnimationFragment;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.doer.DoerClientProfileFragment;
import ua.raldara.trim.fragments.doer.DoerTabInform;
import ua.raldara.trim.fragments.doer.DoerTabService;
import ua.raldara.trim.fragments.doer.portfoliotab.DoerTabGallery;
import ua.raldara.trim.models.MassageConfirmation;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.BaseResponse;
import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.network.response.user.ServiceList;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.storage.dao.CategoryDao;
import ua.raldara.trim.storage.dao.UserFavoritesDao;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.ResizeText;
import ua.raldara.trim.tools.text.StringTools;
import ua.raldara.view.WrapContentHeightViewPager;
import ua.raldara.view.text.TrimSansTextView;

public class ClientDoerProfileFragment extends BaseAnimationFragment implements BackActionFragment {

    /**
     * Key under which the info tab gets the doer info, in addition to the USER_DATA key.
     */
    public static final String DOER_INFO = "doer_info";
    public static final String CITY = "city";
    public static final String COUNTRY = "country";

    /**
     * Not set on the gallery tab: the tab lives in this fragment's child manager, which refuses a
     * target outside it, and the tab acts on its target only when that is a DoerProfileFragment.
     */
    public static final int GALLERY_ACTION_HANDLING_REQUEST_CODE = 505;

    /**
     * Read from the arguments in onCreateView; paintStatusBar, initViews and the favorite requests
     * all dereference it, and its DoerInfo is replaced by each server reply.
     */
    private User mUser;
    private DoerInfo mDoerInfo;
    /**
     * Set by paintStatusBar before any view is drawn, and handed to the tabs by getCategoryData.
     */
    private WorkCategory mWorkCategory;

    /**
     * Opened when the fragment is constructed, before onCreateView; the favorite listeners write
     * the local favorites table through it.
     */
    private SQLiteDatabase database = TrimApp.getInstance().getDatabaseManager().getWritableDatabase();
    private UserFavoritesDao userFavoritesDao = new UserFavoritesDao();

    private Drawable inFavo;
    private Drawable notInFavo;

    private String country;
    private String city;

    private PagerAdapter pagerAdapter;
    /**
     * Last selected pager position, 0 at first. updateDoerProfile restores it when the adapter is
     * rebuilt, and onPageSelected reads it before overwriting it.
     */
    private int selectedTabNumber;
    /**
     * Read from the "fragment_mode" argument in initViews, default 0, and passed on to the
     * services and info tabs.
     */
    private int doerTabModeFlag;

    /**
     * Rebuilt on each doer-info reply. All services go into the single list, and the group list
     * stays empty.
     */
    private ServiceList mSingleServices;
    private ServiceList mGroupServices;

    @Bind(R.id.header_1)        RelativeLayout header_1;
    @Bind(R.id.header_2)        LinearLayout header_2;

    @Bind(R.id.tv_title)        TrimSansTextView client_name;
    @Bind(R.id.l_menu)          LinearLayout l_menu;
    @Bind(R.id.tv_client_id)    TextView tv_client_id;
    @Bind(R.id.tv_country_city) TextView tv_country_city;
    @Bind(R.id.tv_category)     TextView tv_category;

    @Bind(R.id.img_back)        ImageSVG img_back;
    @Bind(R.id.img_menu)        ImageSVG img_menu;
    @Bind(R.id.r_favor)         RelativeLayout r_favor;
    @Bind(R.id.img_favor)       ImageSVG img_favor;

    @Bind(R.id.avatar)          ImageView avatar;

    @Bind(R.id.pager)           WrapContentHeightViewPager pager;
    @Bind(R.id.tabs)            TabLayout tabs;
    @Bind(R.id.scroll)          ScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // parentLayout is inherited from the base class and is what this method returns.
        parentLayout = inflater.inflate(R.layout.seller_profile, container, false);
        ButterKnife.bind(this, parentLayout);
        inFavo = ContextCompat.getDrawable(getActivity(), R.drawable.star_full_01);
        notInFavo = ContextCompat.getDrawable(getActivity(), R.drawable.star_empty_01);

        // Must come before paintStatusBar and getDoerInfoWithDelay, which both read mUser.
        mUser = (User)getArguments().getSerializable(DoerClientProfileFragment.USER_DATA);

        // Runs before getDoerInfoWithDelay so that mWorkCategory is ready when initViews first
        // colours the header.
        paintStatusBar();

        getDoerInfoWithDelay();

        return parentLayout;
    }

    /**
     * Draws at once from the DoerInfo embedded in the argument User, then asks the server for a
     * fresh copy. The reply goes to userDataListener.
     */
    public void getDoerInfoWithDelay() {

        if (mUser != null) {
            mDoerInfo = mUser.getDoerInfo();
            // The doer info shown here carries its own email field, so it is filled from the User
            // before drawing.
            mDoerInfo.setEmail(mUser.getEmail());
            initViews();
        }

        // The URL template takes the doer's user id.
        NetworkRequests.requestGet(listRequests)
                .withUrl(String.format(UserApi.DOER_DATA_MANAGER_URL, mUser.getId()))
                .obtain(DoerInfo.class, String.class, userDataListener);
    }

    /**
     * Handles the fresh doer info. A 401 ends the session, other transport errors show a generic
     * network message, and API errors show the server's text.
     */
    VolleyListener<DoerInfo, String> userDataListener = new VolleyListener<DoerInfo, String>() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            } else {
                showDialogError(getString(R.string.network_issue_message));
            }
        }

        @Override
        public void onResponse(DoerInfo response) {

            // A null reply is ignored and the views drawn from the arguments stay as they are.
            if (response != null) {
                mUser.setDoerInfo(response);
                mDoerInfo = response;

                // The tabs are built after a 300 ms delay. isFragmentAlive stops that work if the
                // fragment has gone in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFragmentAlive()) {
                            updateDoerProfile();
                        }
                    }
                }, 300);
            }
        }

        @Override
        public void onApiError(String error) {
            showDialogError(error);
        }
    };

    /**
     * Builds the service lists, creates a new adapter in the child fragment manager, attaches it
     * to the pager and tab strip, and then redraws the header. Nothing happens while mDoerInfo is
     * null.
     */
    private void updateDoerProfile() {
        if (mDoerInfo != null) {

            List<Service> serviceList = mDoerInfo.getServices();

            mSingleServices = new ServiceList();
            mGroupServices = new ServiceList();

            // A null service list leaves both lists empty rather than failing.
            if(serviceList!=null) {
                mSingleServices.addAll(serviceList);
            }

            mDoerInfo.setEmail(mUser.getEmail());
            mUser.setDoerInfo(mDoerInfo);
            WorkCategory workCategory = getCategoryData(mDoerInfo);

            // FragmentPagerAdapter reuses a tab fragment it finds in the manager under its tag, so
            // getItem runs only for tabs not yet created there.
            pagerAdapter = new PagerAdapter(getChildFragmentManager(), workCategory);
            pager.addOnPageChangeListener(doerInfoShowingHelper);
            pager.setAdapter(pagerAdapter);
            // setupWithViewPager takes the tab labels from getPageTitle.
            tabs.setupWithViewPager(pager);
            // Returns to the tab that was selected before the rebuild.
            pager.setCurrentItem(selectedTabNumber);

            pagerAdapter.notifyDataSetChanged();
            initViews();
        }
    }

    /**
     * Uses the category from the arguments if present, otherwise the doer's own one (the parent of
     * its first sub-category) read from the database. Only empty strings are filtered out here; a
     * malformed colour string still makes parseColor throw.
     */
    private void paintStatusBar() {
        mWorkCategory = (WorkCategory)getArguments().getSerializable("category");
        if (mWorkCategory == null) {
            CategoryDao categoryDao = new CategoryDao();
            WorkCategory category = new WorkCategory();
            category.setId(mUser.getDoerInfo().getCategoryIds().get(0).getParentId().longValue());
            mWorkCategory = categoryDao.readEntity(category, TrimApp.getInstance().getDatabaseManager().getReadableDatabase());
        }

        if (StringTools.isNotEmptyString(mWorkCategory.getStatusBarColor())) {
            int statusBarColor = Color.parseColor(mWorkCategory.getStatusBarColor());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(statusBarColor);
            }
        }
    }

    /**
     * Applies the category's title and background to the header, the category label and the tab
     * strip, and returns the category for the adapter. A null category changes nothing and is
     * returned as null.
     */
    private WorkCategory getCategoryData(DoerInfo doerInfo) {

        // The category found by paintStatusBar, which the tabs need for their colours.
        WorkCategory category = mWorkCategory;

        if (category != null) {

            if (StringTools.isNotEmptyString(category.getTitle())) {
                tv_category.setText(category.getTitle());
            }

            if (StringTools.isNotEmptyString(category.getBackground())) {
                int background = Color.parseColor(category.getBackground());
                header_1.setBackgroundColor(background);
                header_2.setBackgroundColor(background);
                tv_category.setTextColor(background);

                Activity activity = getActivity();
                if (activity != null) {
                    // Unselected tabs use a fixed grey and the selected tab uses the category
                    // colour. When detached, the text colours are skipped but the indicator is
                    // still set.
                    tabs.setTabTextColors(ContextCompat.getColor(activity, R.color._black_35), background);
                }
                tabs.setSelectedTabIndicatorColor(background);
            }
        }
        return category;
    }

    /**
     * Runs twice: once from the argument data and again after each reply. It redraws name, id,
     * avatar, location, colours and the star from mUser.
     */
    private void initViews() {
        // Uses the same 2 that the favorite listeners store through setWhooseFavorite, so the
        // local lookup matches their rows.
        boolean isFavorites = UserFavoritesDao.isUserFavorite(mUser.getId(), 2);
        mUser.setIsFavorite(isFavorites);

        if(mUser!=null && mUser.getDoerInfo().getCity()!=null)
            city = mUser.getDoerInfo().getCity().getTitle();
        if(mUser!=null && mUser.getDoerInfo().getCountry()!=null)
            country = mUser.getDoerInfo().getCountry().getTitle();

        // As in getCategoryData, an empty background leaves the default colours.
        if(mWorkCategory!=null) {
            if (StringTools.isNotEmptyString(mWorkCategory.getBackground())) {
                header_1.setBackgroundColor(Color.parseColor(mWorkCategory.getBackground()));
                header_2.setBackgroundColor(Color.parseColor(mWorkCategory.getBackground()));
                tv_category.setTextColor(Color.parseColor(mWorkCategory.getBackground()));
            }
            tv_category.setText(mWorkCategory.getTitle());
        }

        img_back.changeColor(R.color._accent, R.color._white);
        img_menu.changeColor(R.color._accent, R.color._white);

        if(StringTools.isNotEmptyString(mUser.getDoerInfo().getName())) {
            client_name.setText(mUser.getDoerInfo().getName().toUpperCase());
            // ResizeText listens for layouts of the name view and is attached only when there is a
            // name.
            client_name.getViewTreeObserver().addOnGlobalLayoutListener(new ResizeText(getActivity(), client_name));
        }
        tv_client_id.setText("ID "+mUser.getId());

        if (StringTools.isNotEmptyString(mUser.getDoerInfo().getPhoto())) {
            String photo = mUser.getDoerInfo().getPhoto();
            // A photo value that already starts with BASE_URL is loaded as is; any other value
            // gets BASE_URL prefixed. An empty value shows the bundled placeholder.
            if (photo.startsWith(UserApi.BASE_URL)) {
                Glide.with(this).load(mUser.getDoerInfo().getPhoto()).into(avatar);
            } else {
                Glide.with(this).load(UserApi.BASE_URL + mUser.getDoerInfo().getPhoto()).into(avatar);
            }
        } else Glide.with(this).load(R.drawable.mister_doer).into(avatar);

        // Country "A" with city "B" gives "A, B". City only gives "B". Neither gives an empty
        // label.
        String location = "";
        if(country!=null) location = country;
        if(city!=null) location = (StringTools.isNotEmptyString(location) ? location + ", " : "") + city;
        tv_country_city.setText(location);

        doerTabModeFlag = getArguments().getInt("fragment_mode", 0);

        setImageFavor();
    }

    /**
     * Paints the star button from mUser's favorite flag. A favorite gets the accent-tinted circle
     * and the full star; otherwise it gets a dark tint and the empty star. A fresh background
     * drawable is fetched on each call before it is tinted.
     */
    private void setImageFavor() {
        Drawable background = ContextCompat.getDrawable(getActivity(), R.drawable.circle_button_item_details_orders);
        img_favor.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if(mUser.getIsFavorite()) {
            background.setColorFilter(ContextCompat.getColor(getActivity(), R.color._accent), PorterDuff.Mode.MULTIPLY);
            r_favor.setBackground(background);
            img_favor.setImageDrawable(inFavo);

        }else{
            background.setColorFilter(ContextCompat.getColor(getActivity(), R.color._details_item_black), PorterDuff.Mode.MULTIPLY);
            r_favor.setBackground(background);
            img_favor.setImageDrawable(notInFavo);
        }
    }

    @OnClick(R.id.client_profilel_back)
    public void back()
    {
        pager.setVisibility(View.GONE);
        getActivity().onBackPressed();
    }

    @OnClick(R.id.l_menu)
    public void menu() {
        // The popup is anchored to the menu row and built from the complaint menu resource.
        PopupMenu popupMenu = new PopupMenu(getActivity(), l_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.complaint_item:
                        Bundle data = new Bundle();
                        // The complaint screen identifies the reported user by this id only, read
                        // as a long under "KEY_CLIENT_ID".
                        data.putLong("KEY_CLIENT_ID", mUser.getId());
                        OneFragmentActivity.start(getContext(), FactoryFragment.ID.SEND_COMPLAINT, data);
                        return true;
                }
                // Any other item is left unhandled, so the popup's default handling applies.
                return false;
            }
        });
        popupMenu.inflate(R.menu.complaint_menu);
        popupMenu.show();
    }

    @OnClick(R.id.r_favor)
    public void favor() {

        if(mUser!=null) {
            if (mUser.getIsFavorite()) {
                MassageConfirmation deleteConfirmationMassageData = new MassageConfirmation();
                deleteConfirmationMassageData.setTextHeader(getString(R.string.favo_delete_confirm_msg));
                deleteConfirmationMassageData.setTextContent(mUser.getDoerInfo().getName());
                showDialogConfirmation(deleteConfirmationMassageData, this);
            } else {
                // The URL holds the signed-in user's id from preferences, the doer's user id and
                // the favorite type. The same URL with DELETE removes the favorite.
                NetworkRequests.requestPost(listRequests)
                        .withUrl(String.format(UserApi.FAVORITES_ADD_OR_DEL_URL,
                                PreferenceUser.getUserId(getActivity()),
                                mUser.getId(),
                                UserApi.FAVORITE_TYPE_CLIENT_FAVORITES))
                        .obtain(BaseResponse.class, String.class, favoAddListener);
            }
        }
    }

    /**
     * Sends the favorite DELETE for this doer. favor hands this fragment to the confirmation
     * dialog as the BackActionFragment.
     */
    @Override
    public void handleBackAction(Object params) {
        NetworkRequests.requestDelete(listRequests)
                .withUrl(String.format(UserApi.FAVORITES_ADD_OR_DEL_URL,
                        PreferenceUser.getUserId(getActivity()),
                        mUser.getId(),
                        UserApi.FAVORITE_TYPE_CLIENT_FAVORITES))
                .obtain(BaseResponse.class, String.class, favoDeleteListener);
    }

    /**
     * On success it marks the user as a favorite, inserts the row in the local table and repaints
     * the star. A null API error is dropped without a dialog.
     */
    VolleyListener<BaseResponse, String> favoAddListener = new VolleyListener<BaseResponse, String>() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            } else {
                showDialogError(getString(R.string.network_issue_message));
            }
        }

        @Override
        public void onResponse(BaseResponse response) {
            mUser.setIsFavorite(true);
            mUser.setWhooseFavorite(2);
            userFavoritesDao.createEntity(mUser, database);
            setImageFavor();
        }

        @Override
        public void onApiError(String error) {
            if(error !=null) {
                showDialogError(error);
            }
        }
    };

    /**
     * Mirrors favoAddListener for removal. On success it clears the flag, deletes the local row,
     * repaints the star and shows a short toast.
     */
    VolleyListener<BaseResponse, String> favoDeleteListener = new VolleyListener<BaseResponse, String>() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            } else {
                showDialogError(getString(R.string.network_issue_message));
            }
        }

        @Override
        public void onResponse(BaseResponse response) {
            mUser.setIsFavorite(false);
            mUser.setWhooseFavorite(2);
            userFavoritesDao.deleteEntity(mUser, database);
            setImageFavor();
            Toast.makeText(getActivity(), getString(R.string.favo_removed_msg), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onApiError(String error) {
            if(error !=null) {
                showDialogError(error);
            }
        }
    };

    /**
     * Registered on the pager each time updateDoerProfile runs.
     */
    ViewPager.OnPageChangeListener doerInfoShowingHelper = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // selectedTabNumber still holds the tab being left here. When that is the services
            // tab, the tab is found by FragmentPagerAdapter's "android:switcher:<pager
            // id>:<position>" tag and paused, and only then is the new position stored.
            if(selectedTabNumber == 0) {
                Fragment services = getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
                if (services instanceof DoerTabService) ((DoerTabService) services).onPauseFragment();
            }
            selectedTabNumber = position;
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);

            // getLocalVisibleRect returns false when no part of the tab strip is on screen, and
            // only then does the scroll view move to show it.
            if (!tabs.getLocalVisibleRect(scrollBounds)) {
                scrollToView(scrollView, tabs);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Supplies the three tabs from the fragment's current fields, so the fields must be filled
     * before the adapter first asks for a tab.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        /**
         * getPageTitle indexes tabTitles by position, so the title array needs at least this many
         * entries.
         */
        final int PAGE_COUNT = 3;
        private String tabTitles[];
        private WorkCategory category;

        public PagerAdapter(FragmentManager fm, WorkCategory category) {
            super(fm);
            this.category = category;
            tabTitles = getResources().getStringArray(R.array.doer_tab_titles);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;

            Bundle bundle = new Bundle();
            bundle.putSerializable("category", category);
            bundle.putSerializable(DoerClientProfileFragment.USER_DATA, mDoerInfo);
            bundle.putInt("fragment_mode", doerTabModeFlag);

            switch (position) {
                case 0:
                    bundle.putSerializable("single", mSingleServices);
                    bundle.putSerializable("group", mGroupServices);
                    // The services tab is a new instance; onPageSelected finds it by the tag
                    // that FragmentPagerAdapter gives it.
                    fragment = DoerTabService.getInstance();
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    fragment = new DoerTabGallery();

                    Bundle arguments = new Bundle();
                    // The gallery is keyed by both the doer's user id and the doer record's own
                    // id.
                    arguments.putInt("doer_user_id_value", mUser.getId());
                    arguments.putInt("doer_id_value", mDoerInfo.getId());
                    fragment.setArguments(arguments);

                    break;
                case 2:
                    bundle.putSerializable(DOER_INFO, mDoerInfo);
                    fragment = new DoerTabInform();
                    fragment.setArguments(bundle);
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }


    /**
     * Scrolls so that the view's top edge lands at the top of the scroll view, using the offset
     * that getDeepChildOffset sums up.
     */
    private void scrollToView(ScrollView scrollViewParent, View view) {
        // Get deepChild Offset
        Point childOffset = new Point();
        getDeepChildOffset(scrollViewParent, view.getParent(), view, childOffset);
        // Scroll to child.
        scrollViewParent.smoothScrollTo(0, childOffset.y);
    }

    /**
     * Walks from the child up to mainParent and adds each view's left and top to the point. For
     * example, tabs at top 40 inside a layout at top 300 inside the scroll view give y = 340.
     * Every ancestor up to mainParent must be a ViewGroup, and mainParent must be one of them.
     */
    private void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child, final Point accumulatedOffset) {
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        if (parentGroup.equals(mainParent)) {
            return;
        }
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }
}
