/*
 * Runs the doer's four-page screen: a ViewPager of calendar, favorites, notifications and profile
 * pages, with four SVG icons whose highlight follows the current page. The pager starts hidden,
 * and the adapter is attached 600 ms after view creation, opening on the page MainActivity
 * reports. Icon taps switch pages only while isBaseAppDataReady finds at least one stored work
 * category. Each page change recolours the icons through oldImg and records the page with
 * rememberSelectedPage. A notifications child registers through bindParent, and applyUnreadMark
 * shows or hides the unread marker.
 */
package ua.raldara.trim.fragments.doer;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.SessionUtils;

import ua.raldara.TrimApp;
import ua.raldara.svg.ImageSVG;
import ua.raldara.trim.activity.MainActivity;
import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.trim.fragments.FavoritesFragment;
import ua.raldara.trim.fragments.NotificationsFragment;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.storage.dao.CategoryDao;
import ua.raldara.trim.tools.PreferenceUser;

public class DoerFragment extends BaseFragment implements NotificationsFragment.NotificationsFragmentBinder {

    /**
     * PAGER_COUNT sizes arraySVG, but getCount returns a literal 4, so the two must be changed
     * together.
     */
    private static final int PAGER_COUNT = 4;
    @Bind(R.id.img_calendar)
    ImageSVG img_calendar;
    @Bind(R.id.img_profile)
    ImageSVG img_profile;
    @Bind(R.id.img_notif)
    ImageSVG img_notif;
    @Bind(R.id.img_favor)
    ImageSVG img_favor;
    @Bind(R.id.pager)
    ViewPager pager;
    @Bind(R.id.loading_spinner)
    ProgressBar progressBar;
    @Bind(R.id.unread_marker)
    ImageView unreadMarker;

    /**
     * Index order matches the page order in getItem: 0 calendar, 1 favorites, 2 notifications, 3
     * profile. onPageSelected indexes this array with the pager position.
     */
    private ImageSVG[] arraySVG = new ImageSVG[PAGER_COUNT];
    /**
     * The icon currently drawn highlighted. calendar() and onPageSelected compare it with
     * img_calendar to tell whether the calendar page is already showing.
     */
    private ImageSVG oldImg;
    /**
     * Set only when the adapter builds page 0 and null before that, which is why callers check it
     * before setDate.
     */
    private DoerMainFragment doerMainFragment;
    private CategoryDao categoryDao = new CategoryDao();
    /**
     * Set by bindParent. It is held as a plain Fragment and checked with instanceof before any use
     * as a NotificationsFragment.
     */
    private Fragment childFragment;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        PreferenceUser.setLoginFlag(getContext(), true);
        parentLayout = inflater.inflate(R.layout.doer, container, false);
        // Every @Bind field is null until this bind runs, so nothing below may move above it.
        ButterKnife.bind(this, parentLayout);


        pager.setVisibility(View.GONE);

        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(),
                R.color._client_primary), PorterDuff.Mode.SRC_IN);

        arraySVG[0] = img_calendar;
        arraySVG[1] = img_favor;
        arraySVG[2] = img_notif;
        arraySVG[3] = img_profile;

        // Restores the page last stored in MainActivity. It must be in 0..3, or the arraySVG
        // lookups below throw. Hosted in OneFragmentActivity, it starts on the calendar.
        int position = getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).getSelectedPage() : 0;

        // The icon at position gets the (_white, _accent) pair and the others the reverse pair.
        // For example, position 2 highlights img_notif and resets the other three.
        for (int i = 0; i < arraySVG.length; i++) {
            if (i == position)
                arraySVG[i].changeColor(R.color._white, R.color._accent);
            else
                arraySVG[i].changeColor(R.color._accent, R.color._white);
        }

        // oldImg must point at the highlighted icon, so that the first onPageSelected resets the
        // right one.
        oldImg = arraySVG[position];

        // The pager is set up with a delay; the progress bar is shown until then
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable can fire after the fragment has been detached. getActivity() is
                // then null, and setup is skipped.
                if (getActivity() != null) {
                    PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager());
                    pager.setAdapter(pagerAdapter);
                    pager.setOnPageChangeListener(pageChangeListener);
                    // The page is read again here, so a selection stored during the 600 ms wait is
                    // used.
                    int position = 0;
                    Activity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        position = ((MainActivity) activity).getSelectedPage();
                    }
                    // The listener is attached before this call, so opening on a page other than 0
                    // fires onPageSelected, which recolours and records the page.
                    pager.setCurrentItem(position);
                    showPageContent(pager, progressBar);
                }
            }
        }, 600);

        return parentLayout;
    }

    @OnClick(R.id.l_calendar)
    public void calendar() {
        // Does nothing when the calendar is already highlighted or no categories are stored. The
        // page is recorded by onPageSelected, not here.
        if (oldImg != img_calendar && isBaseAppDataReady()) {
            PreferenceUser.setSelectYearMonth(getActivity(), -1);
            pager.setCurrentItem(0);
            if (doerMainFragment != null)
                doerMainFragment.setDate();
        }
    }

    @OnClick(R.id.l_favor)
    public void favor() {
        switchPage(1);
    }

    @OnClick(R.id.l_notif)
    public void notif() {
        switchPage(2);
    }

    @OnClick(R.id.l_profile)
    public void profile() {
        switchPage(3);
    }

    /**
     * When number is already the current page, the pager fires no page change, so this call alone
     * records it. Otherwise the page is recorded twice.
     */
    private void switchPage(int number) {
        if (isBaseAppDataReady()) {
            pager.setCurrentItem(number);
            rememberSelectedPage(number);
        }
    }

    private boolean isBaseAppDataReady() {
        // Reads every category from the database on each tap, on the calling thread.
        List<WorkCategory> categories = categoryDao.fetchAllEntities(TrimApp.getInstance().getDatabaseManager().getReadableDatabase());
        // A null list and an empty list both count as not ready.
        return categories != null && categories.size() > 0;
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Applies the same reset as calendar() to swipes onto page 0. The oldImg check skips
            // it when the calendar was already selected.
            if (position == 0 && oldImg != img_calendar) {
                PreferenceUser.setSelectYearMonth(getActivity(), -1);
                if (doerMainFragment != null)
                    doerMainFragment.setDate();
            }

            rememberSelectedPage(position);

            // The old icon must be reset before oldImg is reassigned. position must be in 0..3, or
            // the array lookup throws.
            oldImg.changeColor(R.color._accent, R.color._white);
            oldImg = arraySVG[position];
            oldImg.changeColor(R.color._white, R.color._accent);
        }

        @Override
        public void onPageScrollStateChanged(int state) {


        }
    };

    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must equal the number of cases in getItem.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position outside 0..3 returns null.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    // FragmentPagerAdapter calls getItem only when its FragmentManager has no
                    // fragment for the position. If the manager reuses an existing page 0,
                    // doerMainFragment is not set here and can stay null.
                    doerMainFragment = new DoerMainFragment();
                    fragment = doerMainFragment;
                    break;
                case 1:
                    // No target: Favorites never reads one, and a target outside its own
                    // FragmentManager is refused.
                    fragment = new FavoritesFragment();
                    break;
                case 2:
                    fragment = new NotificationsFragment();
                    break;
                case 3:
                    fragment = new DoerProfileFragment();
            }
            return fragment;
        }
    }

    @Override
    protected void applyUnreadMark(boolean hasUnread) {
        // INVISIBLE hides the marker but keeps its layout space.
        if (hasUnread)
            unreadMarker.setVisibility(View.VISIBLE);
        else
            unreadMarker.setVisibility(View.INVISIBLE);
    }

    private void unMarkNotificationsReadState() {
        int unReadAmount = 0;
        if (childFragment != null && childFragment instanceof NotificationsFragment) {
            unReadAmount = ((NotificationsFragment) childFragment).getUnReadCount();
        }
        if (unReadAmount > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, Boolean> params = new HashMap<>();
                    params.put("viewAsDoer", PreferenceUser.isDoer(getActivity()));
                    NetworkRequests.requestPut(listRequests).withParams((Map) params).withUrl(UserApi.MARK_NOTIFICATIONS_AS_READ_URL)
                            .obtain(List.class, String.class, unMarkRequestListener);
                }
            }, 3000);
        }
    }

    private VolleyListener<List, String> unMarkRequestListener = new VolleyListener<List, String>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            } else {
                Log.e(getClass().getName(), error.toString());
            }
        }

        @Override
        public void onResponse(List response) {
            if (response != null) {
                DoerFragment.this.applyUnreadMark(false);
                if (childFragment != null && childFragment instanceof NotificationsFragment) {
                    ((NotificationsFragment) childFragment).prepareDataAndAdapterForUpdate();
                    ((NotificationsFragment) childFragment).getNotificationsAsDoer();
                }
            }
        }

        @Override
        public void onApiError(String error) {
            Log.e(getClass().getName(), error);
        }
    };

    @Override
    public void bindParent(Fragment child) {
        // The most recent caller replaces any earlier child.
        childFragment = child;
    }
}
