/*
 * Single activity that shows every screen as a fragment in one frame and chooses the first screen
 * from stored first-run, login and doer flags. It sends push-notification intents to an
 * order-details screen, first popping any earlier details or profile screen. Logout has two paths:
 * logoutAppUser acts directly and also broadcasts the logout action, and the receiver registered
 * between onStart and onStop clears the back stack and returns to the tutorial end screen. On
 * creation it fetches categories and countries into local tables. It relays permission and
 * activity results as local broadcasts and hides the soft keyboard when a tap leaves the focused
 * field. Shared state is the list of pending requests cancelled in onStop, the Google API client
 * connected in onResume and disconnected in onStop, and an optional back-press interceptor.
 */
package ua.raldara.trim.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.utils.SessionUtils;

import ua.raldara.TrimApp;
import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.IAcceptPressHome;
import ua.raldara.trim.fragments.IInterceptPressHome;
import ua.raldara.trim.fragments.doer.DoerClientProfileFragment;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.response.category.CategoryList;
import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.network.response.notification.NotificationUser;
import ua.raldara.trim.network.response.reference.Country;
import ua.raldara.trim.network.response.reference.CountryList;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.response.user.UserSettingsData;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.network.volley.VolleyProvider;
import ua.raldara.trim.network.volley.VolleyRequest;
import ua.raldara.trim.service.pushnotification.GcmService;
import ua.raldara.trim.service.upload.ImageUploadingService;
import ua.raldara.trim.storage.dao.CategoryDao;
import ua.raldara.trim.storage.dao.CountryDao;
import ua.raldara.trim.storage.dao.DoerEntityDao;
import ua.raldara.trim.storage.dao.ServiceDao;
import ua.raldara.trim.storage.dao.UserEntityDao;
import ua.raldara.trim.storage.dao.UserFavoritesDao;
import ua.raldara.trim.storage.dao.UserSettingsDao;
import ua.raldara.trim.storage.portfolio.file.UserPortfolioFileRepository;
import ua.raldara.trim.storage.portfolio.folder.UserPortfolioFolderRepository;
import ua.raldara.trim.tools.PermissionStateChangeReceiver;
import ua.raldara.trim.tools.PreferencePush;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.ReviewTools;
import ua.raldara.trim.tools.image.ImageUtils;
import ua.raldara.trim.tools.systemui.bars.SystemBarsHidingTool;
import ua.raldara.trim.tools.text.StringTools;

/**
 * Hosts every screen in R.id.content_frame. Each fragment is tagged, and its back stack entry
 * named, RALDARA plus its FactoryFragment.ID.
 */
public class MainActivity extends AppCompatActivity implements Response.ErrorListener, IInterceptPressHome, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{

    /**
     * Page index kept only for callers of getSelectedPage and setSelectedPage; logoutAppUser
     * resets it to 0.
     */
    private int mSelectedPage;

    public static String RALDARA = "raldara";


    /**
     * Every NetworkRequests builder in this class is handed this list, and onStop cancels each
     * Request it holds.
     */
    private List<Request> listRequests = new ArrayList<>();
    /**
     * Built once in onCreate with the location and places APIs, connected in each onResume and
     * disconnected in each onStop; getmGoogleApiClient exposes it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * When set, onBackPressed hands the back press to this object instead of popping the back
     * stack; setTargetFragment and removeTargetFragment set and clear it.
     */
    IAcceptPressHome iAcceptPressHome;
    /**
     * Written by showNewFragment on each switch, and read only there.
     */
    private String fragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order matters: the content view must exist before any transaction targets
        // R.id.content_frame, and the API client is only built here, not connected until onResume.
        super.onCreate(savedInstanceState);

        systemBarsHidingTool = new SystemBarsHidingTool(this);
        setContentView(R.layout.activity_main);
        initGoogleLocationService();
        // The dashboards read the categories from the local table.
        syncBaseData();
        resolveFragmentStarting();
        // The push intent is handled after the start screen is chosen, so the notification details
        // fragment replaces that screen and sits above it on the back stack.
        Intent intent = getIntent();
        intentPush(intent);
        ReviewTools.showDialogPlayMarketReview(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onResume follows each onStart, so the client reconnects every time the activity comes
        // back to the front.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        {
            // Paired with the unregister call in onStop, so the receiver is live only while the
            // activity is started. LocalBroadcastManager keeps one instance per application, so
            // broadcasts sent through getInstance(this) reach this receiver too.
            LocalBroadcastManager.getInstance(TrimApp.getInstance()).registerReceiver(
                    logoutEventReceiver, new IntentFilter(VolleyRequest.LOGOUT_INTENT_ACTION));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Results are not handled here; they are forwarded as a local broadcast so that whichever
        // listener asked can react.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                PermissionStateChangeReceiver.getPermissionChangeNotificationIntent(permissions, grantResults));
    }


    public int getSelectedPage()
    {
        return mSelectedPage;
    }

    public void setSelectedPage(int selectedPage)
    {
        mSelectedPage = selectedPage;
    }

    /**
     * resolve fragments startup logic
     */
    private void resolveFragmentStarting()
    {
        // Resets the selected year-month preference to -1 on every start, before a screen is
        // chosen.
        PreferenceUser.setSelectYearMonth(this, -1);
        cleanWindowBackground();
        Bundle data = new Bundle();
        //Если приложение запустилось в первый раз
        if (!PreferenceUser.getFirstRunFlag(this)) {
            handleFragmentSwitching(FactoryFragment.ID.TUTORIAL);
        }
        //Если пользователь не залогинен
        else if (!PreferenceUser.getLoginFlag(this)) {
            handleFragmentSwitching(FactoryFragment.ID.TUTORIAL_END);
        }
        //Пользователь является дорером
        else if (PreferenceUser.isDoer(this)) {
            // injectUser has already switched to LOGIN when it returns null, so the null check
            // keeps the dashboard from being pushed over the login screen.
            data = injectUser(data);
            if (data != null) {
                handleFragmentSwitching(FactoryFragment.ID.DOER);
            }
        }
        else {
            data = injectUser(data);
            if (data != null) {
                handleFragmentSwitching(FactoryFragment.ID.CLIENT);
            }
        }
    }

    //Получаем данные пользователя из локального хранилища для загрузки профайла
    private Bundle injectUser(Bundle data) {
        Gson serializer =  TrimApp.getInstance().getSerializer();
        // The in-memory user comes first; only when it is null is the first row of the local user
        // table used.
        User selfUser = TrimApp.getInstance().getSelfUser();
        if (selfUser == null) {
            UserEntityDao userEntityDao = new UserEntityDao();
            List<User>users = userEntityDao.fetchAllEntities(TrimApp.getInstance()
                    .getDatabaseManager().getReadableDatabase());
            if (users == null || users.size() == 0) {
                // With no stored user the method opens LOGIN itself and returns null, which
                // callers read as "show nothing else".
                handleFragmentSwitching(FactoryFragment.ID.LOGIN);
                return null;
            }
            else {
                selfUser = users.get(0);
            }
        }
        // The chosen user, in memory or from the table, is written back to the key store before it
        // is serialized.
        ModuleManager.getDefaultModuleManager().getLocalManagers()
                .getDataManager().getKeyStoreManager().saveUser(selfUser);
        String userData = serializer.toJson(selfUser);
        // The same bundle that came in is returned, now carrying the user as JSON under USER_DATA.
        data.putString(DoerClientProfileFragment.USER_DATA, userData);
        return data;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent delivered to the running activity goes through the same push handling; the
        // start screen is not chosen again.
        super.onNewIntent(intent);
        intentPush(intent);
    }

    //Process a push notification with intent
    private void intentPush(Intent intent) {
        if (intent != null) {
            // The "notificationUser" extra is what marks a push intent; without it the intent is
            // ignored.
            Parcelable parcelable = intent.getParcelableExtra("notificationUser");
            if (parcelable != null) {
                Bundle bundle = new Bundle();
                Gson serializer = TrimApp.getInstance().getSerializer();
                // The notification user comes as a Parcelable and goes on as it came.
                bundle.putParcelable("notificationUser", parcelable);
                // The category arrives as a JSON string and is parsed with Gson into a
                // WorkCategory; it is skipped when the string is empty.
                if (StringTools.isNotEmptyString(intent.getStringExtra("category"))) {
                    WorkCategory workCategory = serializer.fromJson(intent
                            .getStringExtra("category"), WorkCategory.class);
                    bundle.putSerializable("category", workCategory);
                }
                // CODE_NOTIFICATION falls back to 0 when the intent does not carry it.
                bundle.putInt(GcmService.CODE_NOTIFICATION,intent.getIntExtra(GcmService.CODE_NOTIFICATION,0));
                FragmentManager manager = getSupportFragmentManager();
                //If there are fragments back stack - kill current fragment and its
                //fragment-listener
                if (manager.getBackStackEntryCount() > 0) {
                    // Tags are tried in order: details notification, then client-doer profile,
                    // then doer-client profile, and the first one found is popped with every entry
                    // above it. With a stack of CLIENT, DETAILS_ORDER_NOTIFICATION and another
                    // screen, the last two are removed and the new details screen goes on top of
                    // CLIENT.
                    String targetName = RALDARA
                            + FactoryFragment.ID.DETAILS_ORDER_NOTIFICATION.toString();
                    String targetClientProfile = RALDARA
                            + FactoryFragment.ID.CLIENT_DOER_PROFILE.toString();
                    String targetDoerClientProfile = RALDARA
                            + FactoryFragment.ID.DOER_CLIENT_PROFILE.toString();
                    Fragment killTarget = manager.findFragmentByTag(targetName);
                    if (killTarget == null) {
                        killTarget = manager.findFragmentByTag(targetClientProfile);
                        if (killTarget != null) {
                            targetName = targetClientProfile;
                        }
                    }
                    if (killTarget == null) {
                        killTarget = manager.findFragmentByTag(targetDoerClientProfile);
                        if (killTarget != null) {
                            targetName = targetDoerClientProfile;
                        }
                    }
                    killTarget(manager, killTarget, targetName);
                }
                handleFragmentSwitching(FactoryFragment.ID.DETAILS_ORDER_NOTIFICATION, bundle);
                // Clears the activity's stored intent, so getIntent no longer returns this
                // notification.
                setIntent(null);
            }
        }
    }

    /**
     * Does nothing when no fragment was found, so a tag that matched nothing is never used to pop.
     */
    private void killTarget(FragmentManager manager, Fragment killTarget, String targetName) {
        if (killTarget != null) {
            manager.popBackStackImmediate(targetName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private void cleanWindowBackground()
    {
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.window_background)));
    }

    /**
     * Метод окончания сессии
     */
    public void logoutAppUser()
    {
        // LocalBroadcastManager delivers this later on the main thread. While the receiver is
        // registered, it also runs and sets the login flag to false and marks the session expired.
        Intent logoutIntent = new Intent(VolleyRequest.LOGOUT_INTENT_ACTION);
        LocalBroadcastManager.getInstance(this).sendBroadcast(logoutIntent);

        clearBackStack();
        if(getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStackImmediate();
        // Shown on an empty stack, so it becomes the only entry, and onBackPressed then finishes
        // the activity.
        handleFragmentSwitching(FactoryFragment.ID.TUTORIAL_END);

        // The logout request is queued before clearApp clears the user preferences and resets the
        // Volley provider.
        wipeGcmTokenOnServer();
        setSelectedPage(0);
        clearApp();
    }

    public void clearApp()
    {
        clearApp(this);
    }

    /**
     * Also reached from TutorialItemEndFragment, which OneFragmentActivity hosts.
     */
    public static void clearApp(Context context)
    {
        // Clears in this order: the key-store user, the user, favorites, country, service, doer
        // and settings tables through one writable database, the portfolio files and folders, and
        // then the user preferences.
        ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().
                getKeyStoreManager().saveUser(null);
        SQLiteDatabase database = TrimApp.getInstance().getDatabaseManager().getWritableDatabase();
        UserEntityDao userEntityDao = new UserEntityDao();
        userEntityDao.clearAllTableData(database);

        UserFavoritesDao userFavoritesDao = new UserFavoritesDao();
        userFavoritesDao.clearAllTableData(database);

        CountryDao countryDao = new CountryDao();
        countryDao.clearAllTableData(database);

        ServiceDao serviceDao = new ServiceDao();
        DoerEntityDao doerEntityDao = new DoerEntityDao();
        serviceDao.clearAllTableData(database);
        doerEntityDao.clearAllTableData(database);

        UserSettingsDao userSettingsDao = new UserSettingsDao();
        userSettingsDao.clearAllTableData(database);

        UserPortfolioFileRepository fileRepository = new UserPortfolioFileRepository(context,
                TrimApp.getInstance().getDatabaseManager());
        fileRepository.clearAll();
        UserPortfolioFolderRepository folderRepository = new
                UserPortfolioFolderRepository(context,
                TrimApp.getInstance().getDatabaseManager());
        folderRepository.clearAll();

        PreferenceUser.clearAppUserData(context);
        //clear cache and reinitialize volley request queue
        VolleyProvider.getInstance().getRequestQueue().getCache().clear();
        VolleyProvider.getInstance().clearInstance();
    }

    /**
     * Popping the first entry inclusively removes every entry, because all later entries sit above
     * it. For example, TUTORIAL_END, LOGIN and CLIENT are all popped, and an empty stack is left
     * as it is.
     */
    public void clearBackStack()
    {
        // clear back stack
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0)
        {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStackImmediate(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Метод переключения фрагментов
     *
     * @param position FactoryFragment.ID
     */
    public void handleFragmentSwitching(final FactoryFragment.ID position)
    {
        // The shorter overloads pass null for the missing bundle or animation; each null means
        // "leave unset".
        handleFragmentSwitching(position, null, null);
    }

    public void handleFragmentSwitching(final FactoryFragment. ID position, Bundle bundle)
    {
        handleFragmentSwitching(position, bundle, null);
    }

    public void handleFragmentSwitching(final FactoryFragment.ID position, FactoryFragment.ANIM anim)
    {
        handleFragmentSwitching(position, null, anim);
    }

    public void handleFragmentSwitching(final FactoryFragment.ID position, Bundle bundle, FactoryFragment.ANIM anim)
    {
        // The fragment comes from FactoryFragment, given the manager; a null bundle leaves its
        // arguments untouched.
        Fragment fragment = FactoryFragment.getFragment(getSupportFragmentManager(), position);
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        showNewFragment(fragment, position, anim);
    }

    public void showNewFragment(Fragment fragment, final FactoryFragment.ID position, FactoryFragment.ANIM anim) {
        // The tag is RALDARA plus the ID's toString(). For example, "raldara" + "CLIENT" gives
        // "raldaraCLIENT". The same string names the back stack entry, so intentPush and
        // killTarget can find and pop it by name.
        fragmentTag = RALDARA + position.toString();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // With no animation the transaction uses the default transition.
        if (anim != null) {
            switch(anim){
                case RIGHT_LEFT: //anim from right to left
                    // The four-argument forms also set the animations used when the entry is
                    // popped; BOTTOM_TOP and SCALE_X set only enter and exit, so their pops use
                    // none.
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                            R.anim.slide_out_right, R.anim.slide_in_right);
                    break;
                case RIGHT_LEFT_TOP_BOTTOM: //anim from right to left and slide bottom top
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                            R.anim.slide_exit_t_b, R.anim.slide_enter_t_b);
                    break;
                case BOTTOM_TOP_TOP_BOTTOM: //anim from bottom to top and reverse anim
                    transaction.setCustomAnimations(R.anim.slide_enter_b_t, R.anim.slide_exit_b_t,
                            R.anim.slide_exit_t_b, R.anim.slide_enter_t_b);
                    break;
                case BOTTOM_TOP: //anim from bottom to top
                    transaction.setCustomAnimations(R.anim.slide_enter_b_t, R.anim.slide_exit_b_t);
                    break;
                case SCALE_X: //scale in X
                    transaction.setCustomAnimations(R.anim.scale_enter_x, R.anim.scale_exit_x);
                    break;
            }
        }
        transaction.replace(R.id.content_frame, fragment, fragmentTag);
        // The stack is cleared before the DOER or CLIENT dashboard is committed, so the dashboard
        // becomes the root entry and back from it finishes the activity.
        if (position == FactoryFragment.ID.DOER || position == FactoryFragment.ID.CLIENT) {
            clearBackStack();
        }
        // No back stack entry is added when a fragment with this tag already exists, so showing
        // the current screen again replaces it without a duplicate entry. For DOER and CLIENT the
        // check runs after the stack was cleared.
        if (getSupportFragmentManager().findFragmentByTag(fragmentTag) == null) {
            transaction.addToBackStack(fragmentTag);
        }
        // commit is asynchronous, so the new fragment is not in place when this method returns.
        transaction.commit();
    }

    public void jumpBackWithProvidedSteps(int stepAmount)
    {
        FragmentManager fm = getSupportFragmentManager();
        // A single entry is popped and the activity finished, which leaves no empty frame on
        // screen.
        if (fm.getBackStackEntryCount() == 1)
        {
            fm.popBackStack();
            finish();
        } else if (fm.getBackStackEntryCount() > stepAmount)
        {
            // Pops the entry stepAmount from the top and all entries above it. With 5 entries and
            // 2 steps, position is 3, so entries 3 and 4 go and 3 remain.
            int position = fm.getBackStackEntryCount() - stepAmount;
            fm.popBackStackImmediate(fm.getBackStackEntryAt(position).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (fm.getBackStackEntryCount() > 0)
        {
            // When stepAmount is not less than the count, only the top entry is popped; with no
            // entries nothing happens.
            int position = fm.getBackStackEntryCount() - 1;
            fm.popBackStackImmediate(fm.getBackStackEntryAt(position).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void setTargetFragment(IAcceptPressHome fragment) {
        this.iAcceptPressHome = fragment;
    }

    @Override
    public void removeTargetFragment() {
        iAcceptPressHome = null;
    }

    @Override
    public void onBackPressed()
    {
        // The interceptor takes precedence, and the back stack is not touched while one is set.
        if (iAcceptPressHome != null) {
            iAcceptPressHome.pressHome(this);
        }
        else {
            FragmentManager fm = getSupportFragmentManager();
            // The last entry is popped and the activity finished, so back never leaves an empty
            // content frame.
            if (fm.getBackStackEntryCount() == 1) {
                fm.popBackStack();
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // 125 with RESULT_OK announces "location_detection_enabled"; any other result code
            // ends the method.
            case 125:
                switch (resultCode)
                {
                    case Activity.RESULT_OK:
                    {
                        Intent intent = new Intent("location_detection_enabled");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        return;
                    }
                    default:
                        return;
                }
            case 2000:
                // After the upload check there is no break, so control reaches the default branch.
                // That branch changes nothing for 2000, since 2000 is neither 111 nor 112 and
                // leaves imagePath null.
                if (resultCode == 1025) {
                    processPortfolioImageUploading(data);
                }
            default:
                if (resultCode == Activity.RESULT_OK)
                {
                    String imagePath = null;
                    // 111 takes the camera file path kept in ImageUtils, and 112 resolves the
                    // gallery URI into a file path; any other code leaves the path null, and
                    // nothing is broadcast.
                    if (requestCode == 111)
                        imagePath = ImageUtils.mCurrentFilePhotoPath;
                    else if (requestCode == 112)
                        imagePath = ImageUtils.getInstance().getFileFromGallery(data.getData(), this);
                    if (imagePath != null)
                    {
                        // Listeners get the chosen file path under "image_path".
                        Intent intent = new Intent("captured_image_path_event");
                        intent.putExtra("image_path", imagePath);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                }
        }
    }

    @Override
    public void onStop()
    {
        // Requests made through the shared list are cancelled here, before the client is
        // disconnected and the logout receiver unregistered.
        for (Request r : listRequests)
            r.cancel();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        LocalBroadcastManager.getInstance(TrimApp.getInstance()).unregisterReceiver(logoutEventReceiver);
        super.onStop();
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // Only a 401 ends the session; every other error, including one with no network response,
        // is ignored. The listeners below follow the same rule.
        if (error.networkResponse != null
                && error.networkResponse.statusCode == HttpsURLConnection.HTTP_UNAUTHORIZED)
            SessionUtils.sessionEnd(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Only ACTION_UP with a focused view takes part; every other event goes straight through.
        if (ev.getAction() == MotionEvent.ACTION_UP)
        {
            View v = getCurrentFocus();
            if (v != null)
            {
                // The event is dispatched first, so focus has already moved when old and new focus
                // are compared.
                boolean ret = super.dispatchTouchEvent(ev);
                View w = getCurrentFocus();
                // If focus was lost entirely, the old view is used so a window token is still at
                // hand.
                View viewNew = w != null ? w: v;

                if (viewNew.equals(v))
                {
                    // The focused view's on-screen bounds: a view at (100, 400) sized 300 by 80
                    // gives (100, 400, 400, 480), and a tap at (150, 450) falls inside, so the
                    // keyboard stays.
                    Rect outRect = new Rect();
                    int[] mas = new int[2];
                    v.getLocationOnScreen(mas);
                    outRect.set(mas[0], mas[1],
                            mas[0] + v.getWidth(), mas[1] + v.getHeight());

                    if (outRect.contains((int) ev.getX(), (int) ev.getY()))
                        return ret;
                }
                else if (viewNew instanceof EditText)
                    return ret;

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(viewNew.getWindowToken(), 0);
                return ret;
           }
       }
       return super.dispatchTouchEvent(ev);
    }

    private BroadcastReceiver logoutEventReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Intents with any other action are ignored.
            if (intent == null || !VolleyRequest.LOGOUT_INTENT_ACTION.equals(intent.getAction()))
                return;
            clearBackStack();
            // Clearing the login flag makes the next resolveFragmentStarting pick TUTORIAL_END.
            PreferenceUser.setLoginFlag(MainActivity.this, false);
            PreferenceUser.setSessionExpired(MainActivity.this);

            handleFragmentSwitching(FactoryFragment.ID.TUTORIAL_END);
        }
    };

    /**
     * Receives the country list requested in syncBaseData.
     */
    VolleyListener vlCountry = new VolleyListener<CountryList, String>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error.networkResponse != null
                    && error.networkResponse.statusCode == HttpsURLConnection.HTTP_UNAUTHORIZED)
                SessionUtils.sessionEnd(MainActivity.this);
        }

        @Override
        public void onResponse(CountryList countrys) {
            SQLiteDatabase db = TrimApp.getInstance().getDatabaseManager().getWritableDatabase();
            // The whole table is replaced: it is cleared, then each country is inserted, so an
            // empty list leaves it empty.
            countryDao.clearAllTableData(db);
            for (Country c : countrys) {
                countryDao.createEntity(c, db);
            }
        }

        @Override
        public void onApiError(String apiError) {

        }
    };

    /**
     * Asks the server for the categories and the countries; their listeners store them.
     */
    public void syncBaseData() {
        // The two GETs are independent, so their responses may arrive in either order; both are in
        // listRequests and are cancelled together in onStop.
        NetworkRequests.requestGet(listRequests)
                .withUrl(UserApi.USER_AVAILABLE_CATEGORIES)
                .obtain(CategoryList.class, String.class, categoriesListener);
        NetworkRequests.requestGet(listRequests)
                .withUrl(UserApi.COUNTRIES_AVAILABLE_URL)
                .obtain(CountryList.class, String.class, vlCountry);
    }

    private void processPortfolioImageUploading(Intent data) {
        //Images for upload put to portfolio folder
        ArrayList<UserGalleryListItem> selectedImages = (ArrayList<UserGalleryListItem>)
                data.getSerializableExtra("selected_images");
        // Uploading starts only for a doer with at least one selected image; otherwise the result
        // is dropped.
        if (selectedImages != null && selectedImages.size() > 0 && PreferenceUser.isDoer(this)) {
            Intent imageUploadingService = new Intent(this, ImageUploadingService.class);
            imageUploadingService.setAction("mobi.lorviro_start_image_uploading_action");
            imageUploadingService.putExtra("items_for_upload", selectedImages);
            // The doer id comes from the in-memory user, while the URL below is formatted with the
            // user id stored in preferences.
            imageUploadingService.putExtra("user_to_upload_id", TrimApp.getInstance()
                    .getSelfUser().getDoerInfo().getId());
            int userId = PreferenceUser.getUserId(this);
            imageUploadingService.putExtra("items_uploading_url", String.format(UserApi
                    .DOER_PORTFOLIO_IMAGE_UPLOAD_URL, userId));
            imageUploadingService.putExtra("folder_to_upload_id", 101011);
            // Upload work runs in ImageUploadingService, with the items, ids and URL carried as
            // extras.
            startService(imageUploadingService);
        }
    }

    private void wipeGcmTokenOnServer() {
        Map<String, String> data = new HashMap<>();
        // Sends the push registration id stored in PreferencePush to the logout endpoint.
        data.put("gcmClientAuthorizationToken", PreferencePush.getPushRegisterID(this));
        NetworkRequests.requestPost(listRequests)
                .withData(data)
                .withUrl(UserApi.USER_LOGOUT_URL)
                .obtain(UserSettingsData.class, String.class, new
                        VolleyListener<UserSettingsData, String>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error.networkResponse != null
                                && error.networkResponse.statusCode == HttpsURLConnection
                                .HTTP_UNAUTHORIZED)
                            SessionUtils.sessionEnd(MainActivity.this);
                    }

                    @Override
                    public void onResponse(UserSettingsData response) {

                    }

                    @Override
                    public void onApiError(String apiError) {

                    }
                });
    }

    private void initGoogleLocationService() {
        // The null guard keeps a repeated call from replacing the client that is already built.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .addApi(Places.GEO_DATA_API).build();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    public GoogleApiClient getmGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so both DAOs exist
     * before any listener response arrives.
     */
    private CountryDao countryDao = new CountryDao();
    private CategoryDao categoryDao = new CategoryDao();
    private SystemBarsHidingTool systemBarsHidingTool;
    /**
     * Receives the category list requested in syncBaseData.
     */
    VolleyListener<CategoryList, String> categoriesListener = new VolleyListener<CategoryList, String>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error.networkResponse != null
                    && error.networkResponse.statusCode == HttpsURLConnection.HTTP_UNAUTHORIZED)
                SessionUtils.sessionEnd(MainActivity.this);
        }

        @Override
        public void onResponse(CategoryList response) {
            SQLiteDatabase database = TrimApp.getInstance().getDatabaseManager().getWritableDatabase();
            for (WorkCategory c : response) {
                // Each icon path is prefixed with UserApi.BASE_URL, so a relative "/icons/a.png"
                // is stored as BASE_URL + "/icons/a.png".
                c.setIco(UserApi.BASE_URL + c.getIco());
                // Each category's row is deleted and then created again; categories missing from
                // the response are left in the table.
                categoryDao.deleteEntity(c, database);
                categoryDao.createEntity(c, database);
            }
        }

        @Override
        public void onApiError(String apiError) {

        }
    };
}
