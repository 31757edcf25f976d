/*
 * Hosts the client's four-page dashboard. onCreateView inflates the layout, binds the views and
 * colors the four tab icons for the page kept by MainActivity, then after a 600 ms delay attaches
 * an adapter that builds the main, favorites, notifications and profile pages. Tab clicks go
 * through switchPage, which moves the pager only when the local category table has rows. Page
 * changes, from a click or a swipe, reach onPageSelected, which stores the page in MainActivity
 * and moves the highlight from oldImg to the new icon. arraySVG, the adapter and switchPage share
 * the same 0..3 numbering, and applyUnreadMark shows or hides the unread dot.
 */
package ua.raldara.trim.fragments.client;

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

/*
 * Главная страница клиента, она же дашбоард. Состоит из четырех страниц
 */

public class ClientFragment extends BaseFragment implements
        NotificationsFragment.NotificationsFragmentBinder {

    /**
     * Package-visible so that ClientFragment$$ViewBinder, in the same package, can assign these
     * fields and later null them.
     */
    @Bind(R.id.img_main) ImageSVG img_main;
    @Bind(R.id.img_profile) ImageSVG img_profile;
    @Bind(R.id.img_notif) ImageSVG img_notif;
    @Bind(R.id.img_favor) ImageSVG img_favor;
    @Bind(R.id.pager) ViewPager pager;
    @Bind(R.id.loading_spinner) ProgressBar progressBar;
    @Bind(R.id.unread_marker) ImageView unreadMarker;

    /**
     * Indexed like the pages: 0 main, 1 favor, 2 notif, 3 profile. Its length of 4 must match
     * PAGER_COUNT, because onPageSelected indexes it by the pager position.
     */
    private ImageSVG[] arraySVG = new ImageSVG[4];
    /**
     * The icon that is currently highlighted. onPageSelected recolors it before replacing it, so
     * it must be set in onCreateView before the page listener is attached.
     */
    private ImageSVG oldImg;
    private CategoryDao categoryDao = new CategoryDao();
    private static final int PAGER_COUNT = 4 ;
    /**
     * Set only through bindParent and holds whichever child called it last; readers check
     * instanceof NotificationsFragment before casting.
     */
    private Fragment childFragment;

    public static final int UNMARK_REQUEST_START_DELAY = 3000;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {
        super.onCreateView(inflater, container, savedInstanceState );
        PreferenceUser.setLoginFlag(getContext(), true);

        parentLayout = inflater.inflate(R.layout.client, container, false);
        ButterKnife.bind(this, parentLayout);
        // The pager stays hidden behind the spinner, and the delayed task hands both to
        // showPageContent once the adapter exists.
        pager.setVisibility( View.GONE );

        // With SRC_IN, the spinner keeps its drawable's shape but is drawn entirely in the client
        // primary color.
        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(getActivity(), R.color._client_primary), PorterDuff.Mode.SRC_IN);

        arraySVG[ 0 ] = img_main;
        arraySVG[ 1 ] = img_favor;
        arraySVG[ 2 ] = img_notif;
        arraySVG[ 3 ] = img_profile;

        // Read from the activity so the chosen tab is restored when this view is recreated. It
        // must be 0..3, or arraySVG[position] throws ArrayIndexOutOfBoundsException. Another host
        // (OneFragmentActivity) keeps no page: the first one is shown.
        int position = getActivity() instanceof MainActivity ? ((MainActivity)getActivity()).getSelectedPage() : 0;
        for ( int i = 0; i < arraySVG.length; i++ ) {
            if ( i == position ) {
                // The selected tab gets white and accent, as in onPageSelected. The others get
                // accent and white.
                arraySVG[ i ].changeColor( R.color._white, R.color._accent );
            } else {
                arraySVG[ i ].changeColor( R.color._accent, R.color._white );
            }
        }
        // Sets the starting highlight. For a stored page of 2, oldImg is img_notif, so a swipe to
        // page 3 turns img_notif back to accent on white and img_profile to white on accent.
        oldImg = arraySVG[ position ];

        /*
         * Страницы ViewPager создаются с небольшой задержкой
         * */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the fragment was detached during the 600 ms wait, getActivity() is null and
                // nothing is built.
                if ( getActivity() != null ) {
                    // Uses the child fragment manager, so the page fragments are nested in this
                    // fragment instead of in the activity.
                    PagerAdapter pagerAdapter = new PagerAdapter( getChildFragmentManager() );
                    pager.setAdapter( pagerAdapter );
                    // The listener is attached before setCurrentItem, so a restored nonzero page
                    // also reaches onPageSelected and is saved in MainActivity again. position is
                    // the effectively final local captured from onCreateView.
                    pager.setOnPageChangeListener( pageChangeListener );
                    pager.setCurrentItem( position );
                    showPageContent(pager, progressBar );
                }
            }
        }, 600 );
        return parentLayout;
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

        }

        @Override
        public void onPageSelected( int position ) {
            // Selection can be reported while detached, or in a host that keeps no page. Then only
            // saving the page in the activity is skipped, and the icons are still recolored.
            Activity activity = getActivity();
            if ( activity instanceof MainActivity ) {
                ((MainActivity) activity).setSelectedPage( position );
            }
            oldImg.changeColor( R.color._accent, R.color._white );
            // A position outside 0..3 would throw here; the adapter's count of 4 keeps the pager
            // inside that range.
            oldImg = arraySVG[ position ];
            oldImg.changeColor( R.color._white, R.color._accent );
        }

        @Override
        public void onPageScrollStateChanged( int state ) {

        }
    };

    private class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter( FragmentManager fm ) {
            super( fm );
        }

        @Override
        public Fragment getItem( int position ) {
            // FragmentPagerAdapter calls this only when its manager holds no fragment yet for the
            // position, so each page is created once per child manager. Any position outside 0..3
            // returns null, and the count of 4 means none is ever requested.
            BaseFragment fragment = null;
            switch ( position ) {
                case 0:
                    fragment = new ClientMainFragment();
                    break;
                case 1:
                    fragment = new FavoritesFragment();
                    break;
                case 2:
                    fragment = new NotificationsFragment();
                    break;
                case 3:
                    fragment = new ClientProfileFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGER_COUNT;
        }
    }

    @OnClick( R.id.l_main )
    public void calendar() {
        // The four click handlers map their containers to page numbers 0 to 3, the same numbers
        // used by arraySVG and getItem.
        switchPage(0);
    }

    @OnClick( R.id.l_favor )
    public void favor() {
        switchPage(1);
    }

    @OnClick( R.id.l_notif )
    public void notif() {
        switchPage(2);
    }

    @OnClick( R.id.l_profile )
    public void profile() {
        switchPage(3);
    }

    @Override
    protected void applyUnreadMark(boolean hasUnread) {
        // INVISIBLE, unlike GONE, keeps the dot's space in the layout, so the views around it do
        // not move when it appears.
        if (hasUnread){
            unreadMarker.setVisibility(View.VISIBLE);
        } else {
            unreadMarker.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Логика переключения вкладок
     *  Вкладки нумеруются от 0 до 3
     * */
    private void switchPage(int number) {
        // Tab clicks are ignored until at least one category is stored locally, but swipes do not
        // pass through this check.
        if (isBaseAppDataReady()) {
            pager.setCurrentItem(number);
            rememberSelectedPage(number);
        }
    }

    private boolean isBaseAppDataReady() {
        // Reads the whole category table on every tab click. It returns true only for a non-null,
        // non-empty list, so an empty table and a null result both block switching.
        List<WorkCategory> categories = categoryDao.fetchAllEntities(
                TrimApp.getInstance().getDatabaseManager().getReadableDatabase());

        if (categories != null && categories.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void unMarkNotificationsReadState() {
        int unReadAmount = 0;
        if (childFragment != null && childFragment instanceof NotificationsFragment) {
            unReadAmount = ((NotificationsFragment) childFragment).getUnReadCount();
        }

        if (unReadAmount > 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, Boolean> params = new HashMap<>();
                    params.put("viewAsDoer", PreferenceUser.isDoer(getActivity()));
                    NetworkRequests.requestPut(listRequests).withParams((Map) params)
                            .withUrl(UserApi.MARK_NOTIFICATIONS_AS_READ_URL)
                            .obtain(List.class, String.class,
                                    unMarkRequestListener);
                }
            }, UNMARK_REQUEST_START_DELAY);
        }
    }

    @Override
    public void bindParent(Fragment child) {
        childFragment = child;
    }

    private VolleyListener<List, String> unMarkRequestListener =
            new VolleyListener<List, String>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        SessionUtils.sessionEnd(getContext());
                    } else {
                        Log.e(getClass().getName(), error.toString() );
                    }
                }

                @Override
                public void onResponse(List response) {
                    if (response != null) {
                        applyUnreadMark(false);
                        if (childFragment != null
                                && childFragment instanceof NotificationsFragment) {
                            ((NotificationsFragment) childFragment).prepareDataAndAdapterForUpdate();
                            ((NotificationsFragment) childFragment).getNotificationsAsClient();
                        }
                    }
                }

                @Override
                public void onApiError(String error) {
                    Log.e(getClass().getName(), error );
                }
            };
}
