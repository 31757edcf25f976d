/*
 * Serves as the entry screen. It clears the launcher badge, then either routes a push
 * notification's extras to a chat or order-details screen and finishes, or shows a four-slide
 * tutorial in a ViewPager with circle indicators and skip, registration and login buttons. Once
 * the tutorial is built, a stored user whose role has its matching doer or client profile is sent
 * straight to MainActivity. Order events fetch the order over the network; the listener's success
 * callback cancels the tracked requests and opens the details screen. Every onStart launches the
 * API version checker service.
 */
package pro.i_it.trim.ui.welcome;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.local.service.VersionApiCheckerService;
import pro.i_it.trim.local.utils.SessionUtils;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.chat.private_chat.PrivateChatActivity;
import pro.i_it.trim.ui.main.activity.MainActivity;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import pro.i_it.trim.ui.welcome.interfaces.IWelcomeView;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.TrimApp;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.tutorial.TutorialItemFragment;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.response.notification.NotificationUser;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.service.pushnotification.GcmService;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.view.circle.CircleIIMG;

public class WelcomeActivity extends BaseActivity implements IWelcomeView {
    private static final String LOG = WelcomeActivity.class.getSimpleName();

    /**
     * Must not exceed the length of arrayIMG, because onPageSelected indexes that array by page
     * position.
     */
    private static int PAGER_COUNT = 4; // количество слайдов
    /**
     * getItem stores each page's position in its fragment arguments under this key.
     */
    private static String NUMBER = "number";  //упаковочная строка для слайдов

    @Bind(R.id.indicator_0)
    CircleIIMG indicator_0;
    @Bind(R.id.indicator_1)
    CircleIIMG indicator_1;
    @Bind(R.id.indicator_2)
    CircleIIMG indicator_2;
    @Bind(R.id.indicator_3)
    CircleIIMG indicator_3;
    /**
     * Remembers which indicator holds the accent color, so onPageSelected knows which one to grey
     * out.
     */
    private CircleIIMG oldImg; // текущий индикатор

    @Bind(R.id.txt_skip)
    TextView skipText; //текстовая кнопка

    @Bind(R.id.pager) ViewPager pager;

    private static final String ROLE_CLIENT = "client";
    private static final String ROLE_DOER = "doer";
    /**
     * Keys read from the push extras: the sender's name, the sender's user id as a string, and the
     * order id.
     */
    private static final String TITLE = "fromName";
    private static final String USER_ID = "fromUserId";

    private static final String REQUEST_ID = "requestId";

    /**
     * Created only in handleReceivedActionFromPush, so it stays null when the activity starts
     * without extras. The same list goes to NetworkRequests for the order fetch, and all its
     * entries are cancelled once the order arrives.
     */
    private List<com.android.volley.Request> requests;

    private VolleyListener<NotificationUser, ErrorValidationList> notificationVolleyListener = new VolleyListener<NotificationUser, ErrorValidationList>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A 401 ends the session. Any other failure, and every API validation error, is
            // ignored, and no screen opens.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(getContext());
            }
        }

        @Override
        public void onResponse(NotificationUser response) {
            serializeJsonAndNavigateToOrderFragment(response);
        }

        @Override
        public void onApiError(ErrorValidationList error) {

        }
    };

    /**
     * Index order matches page positions: entry 0 is indicator_0 for page 0, and so on up to page
     * 3.
     */
    private CircleIIMG[] arrayIMG = new CircleIIMG[4]; //индикаторы ( один на кажного слайдера)


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the launcher badge count to zero, then removes the badge.
        ShortcutBadger.applyCount(this, 0);
        ShortcutBadger.removeCount(this);

        // Push handling runs only when the launch intent carries extras.
        if (getIntent().getExtras() != null && getIntent().getExtras().keySet() != null) {
            boolean isPushIntent = handleReceivedActionFromPush(getIntent().getExtras());
            if (isPushIntent) {
                // Returning before setContentView means no tutorial layout or pager is built for a
                // handled push.
                finish();
                return;
            }
        }

        setContentView(R.layout.tutorial);
        ButterKnife.bind(this);

        // инициализация массива с индикаторами и начального индикатора
        arrayIMG[0] = indicator_0;
        arrayIMG[1] = indicator_1;
        arrayIMG[2] = indicator_2;
        arrayIMG[3] = indicator_3;

        // Page 0 is shown first, so its indicator starts with the accent color.
        oldImg = indicator_0;
        oldImg.setColor(ContextCompat.getColor(getActivity(), R.color._accent));


        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager()); // создание PagerAdapter
        pager.setAdapter(pagerAdapter); // добавление его к ViewPager'у
        pager.setOnPageChangeListener(pageChangeListener);
        // With four pages, a limit of 3 keeps every other page within reach of the current one, so
        // all four tutorial fragments stay created.
        pager.setOffscreenPageLimit(3);

        // Runs after the layout is set, so the tutorial is built even when this call then finishes
        // the activity.
        redirectToMainAppContent();
    }

    private void checkApiVersion() {
        Intent intent = new Intent(this, VersionApiCheckerService.class);
        startService(intent);
    }

    @Override protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from other screens, not only the first launch.
        checkApiVersion();
    }

    private void redirectToMainAppContent() {
        //объект хранилища
        IKeyStoreManager keyStore = ModuleManager.getDefaultModuleManager()
                .getLocalManagers().getDataManager().getKeyStoreManager();

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Reads the top entry of the running task list; if that task already holds more than one
        // activity, this screen just closes.
        ActivityManager.RunningTaskInfo taskInfo = activityManager.getRunningTasks(10).get(0);
        if (taskInfo.numActivities > 1) {
            finish();
        } else {
            // With no stored user, or a role whose matching profile is missing, the tutorial stays
            // open.
            if (keyStore.getUser() != null) {
                // Roles other than MASTER and CLIENT, such as GUEST, match no case and leave the
                // tutorial showing.
                switch (keyStore.getRole()) {
                    case Roles.MASTER: // исполнитель
                        if (keyStore.getUser().getDoerInfo() != null) {
                            MainActivity.start(this);
                            finish();
                        }
                        break;
                    case Roles.CLIENT: // клиент
                        if (keyStore.getUser().getClientInfo() != null) {
                            MainActivity.start(this);
                            finish();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Maps the push action to a type code and opens the matching screen. Returns true when the
     * caller should finish, which happens for a chat message or any of the six order events. The
     * action and role are read from the intent, which is also where the bundle came from.
     */
    private boolean handleReceivedActionFromPush(Bundle bundle) {
        boolean ok = false;

        //объект хранилища
        IKeyStoreManager keyStore = ModuleManager.getDefaultModuleManager()
                .getLocalManagers().getDataManager().getKeyStoreManager();
        int currentRole = keyStore.getRole();

        String action = getIntent().getStringExtra("action");
        String role = getIntent().getStringExtra("role");
        requests = new ArrayList<>();

        // Push extras are acted on only when the stored role is 1 or 2 and an action is present;
        // otherwise the method returns false and the tutorial shows.
        if ((currentRole == 1 || currentRole == 2) && action != null) {
            if (role != null) {
                // The role from the push overwrites the stored one: 2 when it equals
                // GcmService.ROLE_MASTER, and 1 for any other value.
                keyStore.setRole(GcmService.ROLE_MASTER.equals(role) ? 2 : 1);
            }
            // код типа уведомления: 0 - сообщение, 1..6 - события заказа, -1 - неизвестно
            int type;
            switch (action) {
                case "Request.afterUpdate":
                    type = 4;
                    break;
                case "REQUEST_CREATED":
                    type = 1;
                    break;
                case "Request.remindAsClient":
                    type = 3;
                    break;
                case "MESSAGE_CREATED":
                    type = 0;
                    break;
                case "Request.remindAsDoer":
                    type = 2;
                    break;
                case "ManualRequest.remindAsDoer":
                    type = 6;
                    break;
                case "Request.afterCreate":
                    type = 5;
                    break;
                default:
                    type = -1;
                    break;
            }
            switch (type) {
                case 0:
                    // Logs every extra before opening the chat.
                    for (String key : bundle.keySet()) {
                        Log.d(LOG, "key:" + key + ":" + bundle.get(key));
                    }
                    String userIdString = bundle.getString(USER_ID);
                    if (userIdString != null) {
                        // Long.parseLong throws NumberFormatException if the id is not numeric.
                        Long userId = Long.parseLong(userIdString);
                        PrivateChatActivity.start(this, userId, bundle.getString(TITLE));
                    }
                    // True even when the user id is missing, so the activity still finishes
                    // without opening any chat.
                    ok = true;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    // The request id is formatted into the order-info URL. For example, a
                    // requestId of 42 gives UserApi.ORDER_INFO with 42 in its placeholder. The
                    // details screen opens later, from the listener.
                    obtainUserAndNavigateToOrderFragment(String.format(UserApi.ORDER_INFO, bundle.getString(REQUEST_ID)));
                    ok = true;
                    break;
                // Unknown actions (type -1) leave ok false, so onCreate goes on to build the
                // tutorial.
                default:
                    break;
            }
        }
        return ok;
    }

    /**
     * Success path of the order fetch. It cancels every tracked request, then opens the
     * order-details fragment with the parsed notification.
     */
    private void serializeJsonAndNavigateToOrderFragment(NotificationUser response) {
        TrimApp.getInstance().getSerializer();

        for (Request listRequest : requests) {
            listRequest.cancel();
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("notificationUser", response);
        // The notification code is 2 when the stored preference marks the user as a doer, and 3
        // otherwise.
        bundle.putInt(GcmService.CODE_NOTIFICATION, PreferenceUser.isDoer(this) ? 2 : 3);
        OneFragmentActivity.start(getContext(), FactoryFragment.ID.DETAILS_ORDER, bundle);
    }

    private void obtainUserAndNavigateToOrderFragment(String url) {
        if (url != null) {
            // Passes the shared requests list, the same one the success handler later cancels.
            NetworkRequests.requestGet(requests)
                    .withUrl(url)
                    .obtain(NotificationUser.class, ErrorValidationList.class, notificationVolleyListener);
        }
    }

    /*
     * Слушатель текстовой кнопки
     * */
    @OnClick(R.id.txt_skip)
    public void skipTutorial() {
        //объект хранилища
        IKeyStoreManager keyStore = ModuleManager.getDefaultModuleManager()
                .getLocalManagers().getDataManager().getKeyStoreManager();

        // Skipping stores the guest role before opening MainActivity.
        keyStore.setRole(Roles.GUEST);
        MainActivity.start(this);
    }

    @OnClick(R.id.tutorial_registration)
    public void moveToRegistration() {
        AuthActivity.startRegistrationMod(this, false);
    }

    @OnClick(R.id.tutorial_login)
    public void moveToLogin() {
        AuthActivity.startLoginMod(this, false);
    }


    /*
    * Слушатель прокручивания ViewPager'у
    * */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /* событие перелистывания слайдов
         * которое изменяет текущий индикатор,
         * устанавливает новое значение для текущего
         * указывает какой цвет он будет иметь
         * в случае когда слайд является последним, меняет текст кнопки
         * */
        @Override
        public void onPageSelected(int position) {

            // Example: moving from page 2 to page 3 turns indicator_2 grey and indicator_3 accent,
            // and the button then reads move_on.
            oldImg.setColor(ContextCompat.getColor(getActivity(), R.color._black_25));
            oldImg = arrayIMG[position];
            oldImg.setColor(ContextCompat.getColor(getActivity(), R.color._accent));

            // Only the last page (position 3) shows move_on; moving back to any earlier page
            // restores skip.
            if (position == arrayIMG.length - 1) {
                skipText.setText(getString(R.string.move_on));
            } else {
                skipText.setText(getString(R.string.skip));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /*
    * Впомогательный класс который обеспечивает отображение необходимых
    * слайдов по их номеру, имеет свой лейаут в виде фрагментов
    * */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position. Each
         * call builds a new TutorialItemFragment that carries its position in its arguments.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt(NUMBER, position);
            Fragment fragment = new TutorialItemFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Drives how many pages the pager shows, so it must stay in step with the four
            // indicators.
            return PAGER_COUNT;
        }
    }
}
