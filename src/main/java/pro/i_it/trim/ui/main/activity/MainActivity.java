/*
 * Hosts the main screen: a drawer fragment next to a content container, whose fragments the
 * presenter requests through showFragment. onCreate first forwards any pending activity or
 * notification. It then inflates the layout, binds the views and installs the drawer fragment. It
 * also subscribes so that each drawer selection, exit, login or registration click closes the
 * drawer, and an avatar click goes to the presenter. Most drawer calls from the presenter pass
 * straight to the drawer's presenter. Back presses and activity results are routed through the
 * drawer state and the current fragment.
 */
package pro.i_it.trim.ui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Window;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.reactivex.Observable;

import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.interfaces.IShowDrawer;
import pro.i_it.trim.ui.main.activity.interfaces.IMainActivity;
import pro.i_it.trim.ui.main.activity.interfaces.IMainActivityPresenter;
import pro.i_it.trim.ui.main.activity.interfaces.IRoleViewUpdater;
import pro.i_it.trim.ui.main.drawer.DrawerFragment;
import pro.i_it.trim.ui.main.drawer.interfaces.IDrawerViewPresenter;
import pro.i_it.trim.ui.main.drawer.model.DrawerItemModel;
import pro.i_it.trim.ui.main.drawer.model.UserDrawerModel;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;

import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.service.pushnotification.GcmService;

public class MainActivity extends BaseActivity
        implements IMainActivity, IShowDrawer, IRoleViewUpdater {
    /**
     * Extra key for an Intent that is launched as soon as this activity is created.
     */
    private static final String NEXT_ACTIVITY = "NEXT_ACTIVITY";

    /**
     * CLEAR_TOP removes activities stacked above an existing MainActivity, and NEW_TASK allows
     * starting it from a non-activity context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(starter);
    }

    /**
     * Unlike start, this sets no CLEAR_TOP or NEW_TASK flag, so activities already in the task
     * stay where they are.
     */
    public static void startNotTop(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(starter);
    }

    /**
     * Builds the same intent as start but returns it instead of launching it.
     */
    public static Intent getStartIntent(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return starter;
    }

    @Bind(R.id.drawer_layout) protected DrawerLayout drawerLayout;

    private IMainActivityPresenter presenter;
    private IDrawerViewPresenter drawerView;
    private Fragment currentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // The pending activity is launched before this screen sets up its views.
        if(getIntent().getParcelableExtra(NEXT_ACTIVITY) != null) {
            startActivity((Intent)getIntent().getParcelableExtra(NEXT_ACTIVITY));
        }

        handleNotificationIntent();
        // The presenter exists before any subscription below uses it, but init runs only after the
        // drawer is wired.
        presenter = new MainActivityPresenter();
        setContentView(R.layout.activity_main_syn);
        // This must follow setContentView, because binding looks up drawer_layout in the inflated
        // layout and the close-drawer subscriptions below use that field.
        ButterKnife.bind(this);
        DrawerFragment drawerFragment = new DrawerFragment();
        drawerView = drawerFragment.getPresenter();
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_content_drawer, drawerFragment).commit();
        drawerView.getOnDrawerObservable().subscribe(item -> drawerLayout.closeDrawers());
        drawerView.getOnDrawerExitObservable().subscribe(item -> drawerLayout.closeDrawers());
        drawerView.getOnDrawerLoginObservable().subscribe(item -> drawerLayout.closeDrawers());
        drawerView.getOnDrawerRegistrationObservable().subscribe(item -> drawerLayout.closeDrawers());
        drawerView.getAvatarOnClickObservable().subscribe(item -> presenter.avatarOnCLick());
        presenter.init(this);
        changeStatusBarColor();
    }

    private void handleNotificationIntent() {
        if(getIntent().getExtras() != null) {
            // getInt returns 0 when the key is missing, which falls to the default case and
            // returns. Only codes 2 and 4 open the order details screen, with the same extras.
            int codeNotification = getIntent().getExtras().getInt(GcmService.CODE_NOTIFICATION);
            switch (codeNotification) {
                case 2:
                case 4:
                    break;
                default:return;

            }

            OneFragmentActivity.start(this, FactoryFragment.ID.DETAILS_ORDER, getIntent().getExtras());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * Change the color of status bar
     */
    private void changeStatusBarColor() {
        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.darkslateBlue));
        }
    }

    @Override
    public void showFragment(Fragment fragment, boolean append) {
        showNewFragment(fragment, append, false);
    }

    @Override
    public void setDrawerListItems(List<DrawerItemModel> list) {
        drawerView.setDrawerListItems(list);
    }

    @Override
    public void setDrawerUserData(UserDrawerModel customer) {
        drawerView.setDrawerUserData(customer);
    }

    @Override
    public Observable<DrawerItemModel> getOnDrawerObservable() {
        return drawerView.getOnDrawerObservable();
    }

    @Override
    public Observable getOnDrawerExitObservable() {
        return drawerView.getOnDrawerExitObservable();
    }

    @Override
    public Observable getOnDrawerRegistrationObservable() {
        return drawerView.getOnDrawerRegistrationObservable();
    }

    @Override
    public Observable getOnDrawerLoginObservable() {
        return drawerView.getOnDrawerLoginObservable();
    }

    @Override
    public Observable<Object> getTermsOfUseOnClickObservable() {
        return drawerView.getTermsOfUseOnClickObservable();
    }

    @Override
    public FragmentManager getMainSupportFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public void showDrawer() {
        // Toggles the drawer at the start edge: a visible drawer closes and a hidden one opens.
        if(drawerLayout.isDrawerVisible(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else drawerLayout.openDrawer(GravityCompat.START);
    }

    private void showNewFragment(Fragment fragment, boolean addBackStack, boolean clearBackStack) {
        // The fragment is recorded first so that onActivityResult can forward results to it.
        currentFragment = fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_main_content, fragment, null);
        // Pops the whole back stack immediately, before the new replace is committed.
        if (clearBackStack) clearBackStack();
        // With a back stack entry, back returns to the previous fragment; onBackPressed needs more
        // than one entry to pop instead of finishing.
        if (addBackStack) transaction.addToBackStack(null);

        // commit throws IllegalStateException once the activity state is saved, and that exception
        // is swallowed here.
        try {
            transaction.commit();
        } catch (IllegalStateException ignored) {}
    }

    public void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        // Popping inclusively up to the first entry's id removes every entry; with an empty stack
        // nothing happens.
        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);
            fm.popBackStackImmediate(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer closes first. Otherwise back pops the page shown last; the first page is
        // the last entry, so back there leaves the activity rather than an empty container.
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The current fragment gets the result before the base handling runs.
        if(currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setShowDrawer() {
        showDrawer();
    }

    @Override
    public void updateView(int role) {
        presenter.updateRoleView(role);
    }
}
