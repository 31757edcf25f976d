/*
 * Drives a settings screen: it shows the app version, hides the change-user block for the roles
 * NONE and GUEST, opens other screens through OneFragmentActivity and shows a logout dialog. It
 * also edits two server-side settings, a reminder interval and an email-ads flag, which are loaded
 * on each start into notificationInterval and adsEmeil. The saved copies keep the last values the
 * server accepted. Each edit changes the working fields and sends them through updateUserSettings.
 * That call then either commits them to the saved copies or rolls back to those copies, and
 * redraws the switches from the fields in both cases.
 */
package ua.raldara.trim.fragments.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.interfaces.IShowDrawer;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.dialogs.DialogFragmentOkListener;
import ua.raldara.trim.dialogs.DialogTools;
import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.response.user.UserSettingsData;
import ua.raldara.trim.tools.PreferenceUser;

public class SettingsFragment extends BaseFragment implements DialogFragmentOkListener {

    @Bind(R.id.img_back)
    ImageView backButton;
    @Bind(R.id.app_version_text)
    TextView appVersion;
    @Bind(R.id.intervalView)
    TextView intervalView;
    @Bind(R.id.tv_title_switch)
    TextView tvTitleSwitch;
    @Bind(R.id.notification_switcher)
    SeekBar notificationSwitcher;
    @Bind(R.id.notification_switcher_ads)
    SeekBar notificationSwitcherAds;
    @Bind(R.id.l_switch_notification)
    FrameLayout l_switch_notification;
    @Bind(R.id.l_switch_ads)
    FrameLayout l_switch_notification_ads;
    @Bind(R.id.l_click_switch)
    RelativeLayout l_click_switch;
    @Bind(R.id.l_click_switch_ads)
    RelativeLayout l_click_switch_ads;
    @Bind(R.id.settings_change_user_container)
    LinearLayout llChangeUserContainer;
    /**
     * Labels for the interval dialog, filled only once settings load; position i stands for (i +
     * 1) * 30, so index 0 is 30 and index 1 is 60.
     */
    private ArrayList<String> intervalItems = new ArrayList<>();
    /**
     * Working reminder interval; 0 means the reminder switch is off, and any positive value shows
     * it as on.
     */
    private int notificationInterval;
    private boolean adsEmeil;
    /**
     * Values last confirmed by the server, restored into the working fields when an update fails.
     */
    private int savedNotificationInterval;
    private boolean savedAdsEmeil;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.settings_screen_layout, container, false);
        ButterKnife.bind(this, view);
        // Needs the views bound above. The switch data loads asynchronously in onStart, so the
        // switches stay inert until it arrives.
        checkUserRole();
        getAppVersionData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loaded on every start, because onStop disposes a load that is still running.
        getSwitchersData();
    }

    /**
     * Reads the role from the key store. Only NONE and GUEST hide the change-user container; every
     * other role leaves the visibility the layout gave it.
     */
    private void checkUserRole() {
        int role = ModuleManager.getDefaultModuleManager().getLocalManagers()
                .getDataManager().getKeyStoreManager().getRole();
        switch (role) {
            case Roles.NONE:
            case Roles.GUEST:
                llChangeUserContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * When the host activity implements IShowDrawer, back opens its drawer instead of leaving the
     * screen; any other host gets a normal back press.
     */
    @OnClick(R.id.client_profilel_back)
    protected void handleBackPress() {
        if (getActivity() instanceof IShowDrawer) {
            ((IShowDrawer) getActivity()).setShowDrawer();
        } else {
            getActivity().onBackPressed();
        }
    }

    @OnClick(R.id.settings_about)
    protected void handleAboutClick() {
        OneFragmentActivity.start(getContext(), FactoryFragment.ID.ABOUT_APP, FactoryFragment.ANIM.RIGHT_LEFT);
    }

    @OnClick(R.id.settings_feedback)
    protected void handleFeedbackClick() {
        OneFragmentActivity.start(getContext(), FactoryFragment.ID.USER_FEEDBACK, FactoryFragment.ANIM.RIGHT_LEFT);
    }

    @OnClick(R.id.settings_language)
    protected void handleLanguageClick() {
        OneFragmentActivity.start(getContext(), FactoryFragment.ID.CHANGE_LANGUAGE, FactoryFragment.ANIM.RIGHT_LEFT);
    }

    /**
     * This is the only screen opened here that receives extra arguments, the flag
     * isOpenFromSettings.
     */
    @OnClick(R.id.settings_terms)
    protected void handleTermsClick() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOpenFromSettings", true);
        OneFragmentActivity.start(getContext(), FactoryFragment.ID.TERM_OF_USE, bundle,
                FactoryFragment.ANIM.RIGHT_LEFT);
    }

    @OnClick(R.id.settings_change_mail)
    protected void handleChangeMailClick() {
        OneFragmentActivity.start(getContext(), FactoryFragment.ID.CHANGE_EMAIL,
                FactoryFragment.ANIM.RIGHT_LEFT);
    }

    @OnClick(R.id.settings_change_password)
    protected void handleChangePasswordClick() {
        OneFragmentActivity.start(getContext(), FactoryFragment.ID.CHANGE_PASSWORD,
                FactoryFragment.ANIM.RIGHT_LEFT);
    }

    @OnClick(R.id.settings_logout)
    protected void handleLogoutClick() {
        ModuleManager.getDefaultModuleManager().getLocalManagers().getLogoutUtils()
                .showLogoutDialog(getChildFragmentManager());
    }


    /**
     * Appends the installed versionName to the label's layout text with a space, so a label "T"
     * with version 2.3 becomes "T 2.3". A null or empty versionName appends " 1.0" instead. If the
     * package lookup fails, the label keeps its layout text.
     */
    private void getAppVersionData() {
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            String txt = appVersion.getText().toString();
            if (version != null && version.length() > 0) {
                txt += " " + version;
            } else {
                txt += " 1.0";
            }
            appVersion.setText(txt);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Fetches settings for the stored user's id; the callback receives either the settings or a
     * throwable. On success it fills the labels, attaches the click listeners and takes the doer
     * or client reminder according to PreferenceUser.isDoer. It then copies both values into the
     * saved fields before drawing the switches.
     */
    private void getSwitchersData() {
        ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi()
                .getUserSettings(ModuleManager.getDefaultModuleManager().getLocalManagers()
                        .getDataManager().getKeyStoreManager().getUser().getId())
                .doOnSubscribe(this::addDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((user, throwable) -> {
                    if (user != null) {
                        // Cleared first because this runs on every start and would otherwise add
                        // the two labels again each time.
                        intervalItems.clear();
                        intervalItems.add(String.format(getString(R.string.notifications_next_client_bottom_format), 30));
                        intervalItems.add(String.format(getString(R.string.notifications_next_client_bottom_format), 60));
                        tvTitleSwitch.setOnClickListener(onClickIntervalListener);
                        intervalView.setOnClickListener(onClickIntervalListener);
                        l_click_switch.setOnClickListener(onClickSwitchListener);
                        l_click_switch_ads.setOnClickListener(onClickSwitchListenerAds);
                        if (PreferenceUser.isDoer(getActivity())) {
                            notificationInterval = user.getRemindRequestAsDoer();
                        } else {
                            notificationInterval = user.getRemindRequestAsClient();
                        }
                        adsEmeil = user.isAdByEmail();
                        // The loaded values become the rollback point for the first edit.
                        savedNotificationInterval = notificationInterval;
                        savedAdsEmeil = adsEmeil;
                        notificationSwitcher.setProgress(notificationInterval == 0 ? 0 : 1);
                        notificationSwitcherAds.setProgress(!adsEmeil ? 0 : 1);
                        invalidateNotificationViews();
                        invalidateNotificationAdsViews();
                    }
                    if (throwable != null) {
                        showError(throwable);
                    }
                });
    }

    /**
     * Opens the interval list only while the reminder switch is on. The preselected row is 0 for
     * an interval of 30 and 1 for any other value, so a server value of 45 shows 60 as selected.
     * The choice comes back through onSelectItem, because this fragment is passed as the listener.
     */
    View.OnClickListener onClickIntervalListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (notificationSwitcher.getProgress() == 1) {
                DialogTools.showDialogListWithoutConfirmation(SettingsFragment.this, getFragmentManager(), intervalItems,
                        getResources().getString(R.string.notifications_interval_dialog_title),
                        notificationInterval == 30 ? 0 : 1);
            }
        }
    };

    /**
     * Flips the reminder switch. Turning it on always restarts at 30 rather than at the earlier
     * interval, and turning it off sends 0. The label and background are redrawn only when the
     * request finishes, through invalidateViews.
     */
    View.OnClickListener onClickSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int progress = notificationSwitcher.getProgress() == 0 ? 1 : 0;
            notificationSwitcher.setProgress(progress);
            if (progress == 1) {
                notificationInterval = 30;
            } else {
                notificationInterval = 0;
            }
            updateUserSettings();
        }
    };

    /**
     * Same flip for the ads flag: progress 1 maps to true and 0 to false.
     */
    View.OnClickListener onClickSwitchListenerAds = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int progress = notificationSwitcherAds.getProgress() == 0 ? 1 : 0;
            notificationSwitcherAds.setProgress(progress);
            adsEmeil = progress == 1;
            updateUserSettings();
        }
    };

    /**
     * Derives the switch position from the interval, overriding any progress set earlier. With 60
     * it shows the label formatted with 60 and the accent background. With 0 it clears and hides
     * the label and uses the gray background.
     */
    private void invalidateNotificationViews() {
        notificationSwitcher.setProgress(notificationInterval > 0 ? 1 : 0);

        if (notificationSwitcher.getProgress() == 1) {
            intervalView.setVisibility(View.VISIBLE);
            intervalView.setText(String.format(getString(R.string.notifications_next_client_bottom_format), notificationInterval));
            l_switch_notification.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_accent));
        } else {
            intervalView.setText("");
            intervalView.setVisibility(View.GONE);
            l_switch_notification.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_gray));
        }
    }

    /**
     * Same derivation for the ads switch, from adsEmeil; only the background changes, since this
     * switch has no label.
     */
    private void invalidateNotificationAdsViews() {
        notificationSwitcherAds.setProgress(adsEmeil ? 1 : 0);
        if (notificationSwitcherAds.getProgress() == 1) {
            l_switch_notification_ads.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_accent));
        } else {
            l_switch_notification_ads.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_swich_gray));
        }
    }


    /**
     * Used by both callbacks of updateUserSettings: after the server response has been applied,
     * or after a failure has restored the last saved values.
     */
    final void invalidateViews() {
        invalidateNotificationViews();
        invalidateNotificationAdsViews();
    }


    /**
     * Null selections are ignored. Choosing the label at index 1 gives (1 + 1) * 30 = 60. A value
     * not found in intervalItems gives index -1 and so an interval of 0, which the redraw shows as
     * switched off.
     */
    @Override
    public void onSelectItem(String selectedValue) {
        if (selectedValue != null) {
            // list positions 0 and 1 stand for 30 and 60
            int position = intervalItems.indexOf(selectedValue);
            notificationInterval = (position + 1) * 30;
            updateUserSettings();
        }
    }

    /**
     * Writes the working values into the stored user's settings, creating the settings object when
     * absent, and sends them to the server. The steps run in order: the request succeeds, the
     * returned reminder is copied into PreferenceUser, and only then is the user saved in the key
     * store. A failure at any step skips the rest and runs the error branch.
     */
    protected void updateUserSettings() {

        User user = ModuleManager.getDefaultModuleManager().getLocalManagers()
                .getDataManager().getKeyStoreManager().getUser();
        if (user.getUserSettings() == null) {
            user.setUserSettings(new UserSettingsData());
        }
        // Which reminder field is written follows PreferenceUser.isDoer, while the value read back
        // in getNotificationInterval is chosen by role instead.
        if (PreferenceUser.isDoer(getActivity())) {
            user.getUserSettings().setRemindRequestAsDoer(notificationInterval);
        } else {
            user.getUserSettings().setRemindRequestAsClient(notificationInterval);
        }
        user.getUserSettings().setAdByEmail(adsEmeil);


        IServerApi api = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
        IKeyStoreManager keyStoreManager = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
        UserSettingsData userSettings = user.getUserSettings();
        // The response's ad flag replaces adsEmeil. The returned reminder interval goes only to
        // PreferenceUser, never to the notificationInterval field.
        api.updateUserSettings(userSettings, user.getId())
                .doOnSubscribe(this::addDisposable)
                .doOnSuccess(userSettingsData -> adsEmeil = userSettingsData.isAdByEmail())
                .map(userSettingsData1 -> getNotificationInterval(userSettingsData1, keyStoreManager.getRole()))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showProgressDialog(true))
                .doFinally(() -> showProgressDialog(false))
                .doOnSuccess((notificationInterval) -> {
                    // Inside this lambda, notificationInterval is the Pair of role and returned
                    // interval and hides the field. A role value of 1 stores the interval as the
                    // doer interval; any other role stores it as the client interval.
                    if (notificationInterval.first == 1) {
                        PreferenceUser.setDoerNotificationInterval(getActivity(), notificationInterval.second);
                    } else {
                        PreferenceUser.setClientNotificationInterval(getActivity(), notificationInterval.second);
                    }
                })
                .toCompletable()
                .andThen(Completable.fromAction(() -> keyStoreManager.saveUser(user)))
                .subscribe(() -> {
                    // Success makes the working values the new rollback point.
                    savedNotificationInterval = notificationInterval;
                    savedAdsEmeil = adsEmeil;
                    invalidateViews();
                }, (error) -> {
                    // Failure restores the last confirmed values, so the switches match what the
                    // server last accepted, then reports the error.
                    notificationInterval = savedNotificationInterval;
                    adsEmeil = savedAdsEmeil;
                    invalidateViews();
                    showError(error);
                });

    }

    /**
     * Pairs the role with the returned reminder: MASTER takes the doer value, and every other role
     * takes the client value.
     */
    private Pair<Integer, Integer> getNotificationInterval(UserSettingsData userSettingsData, int role) {
        if (role == Roles.MASTER) {
            return new Pair<>(role, userSettingsData.getRemindRequestAsDoer());
        } else {
            return new Pair<>(role, userSettingsData.getRemindRequestAsClient());
        }

    }

}
