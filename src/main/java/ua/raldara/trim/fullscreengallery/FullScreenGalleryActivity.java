/*
 * Shows the gallery items passed in the launching intent as swipeable full-screen pages. A custom
 * action bar shows a position counter such as "3/5", goes back when the counter is tapped, and
 * offers delete only to doer users. onTouch toggles the action bar and the system bars together,
 * and their visibility is kept across recreation through VISIBILITY_TOOL in the saved state.
 * Deletion runs through the presenter. On success the presenter calls purgeScreenLoocalData and
 * back, and because the gallery extra is then gone, any later onResume finishes the screen.
 * initActionBar must run before anything that reads the actionBar field.
 */
package ua.raldara.trim.fullscreengallery;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import java.util.List;

import mobi.lorviro.R;

import ua.raldara.TrimApp;
import ua.raldara.trim.adapters.gallery.FullScreenImageAdapter;
import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.gallery.BaseGalleryActivity;
import ua.raldara.trim.models.MassageConfirmation;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.systemui.bars.SystemBarsHidingTool;

public class FullScreenGalleryActivity extends BaseGalleryActivity implements IFullScreenGalleryActivityView {
    public static final String PHOTO_GALLERY = "photo gallery";
    public static final String PHOTO_POSITION = "photo_position";
    public static final String VISIBILITY_TOOL = "visibility tool";
    @Bind(R.id.view_pager)
    ViewPager viewPager;
    private SystemBarsHidingTool systemBarsHidingTool;
    private ActionBar actionBar;
    private FullScreenGalleryActivityPresenter presenter;
    private FullScreenImageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the visibility branch below, which uses it straight away. initActionBar
        // runs first because showActionBar reads the actionBar field.
        systemBarsHidingTool = new SystemBarsHidingTool(this);
        initActionBar();
        // A fresh start shows both bars. A restore repeats whatever VISIBILITY_TOOL recorded in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(VISIBILITY_TOOL, false)) {
                systemBarsHidingTool.showSystemNavigationBars();
                showActionBar();
            } else {
                systemBarsHidingTool.hideSystemNavigationBars();
                actionBar = getSupportActionBar();
                actionBar.hide();

            }
        } else {
            systemBarsHidingTool.showSystemNavigationBars();
            showActionBar();
        }
        // Runs after the action bar is set up, because showCounter reads the counter view from the
        // action bar's custom view.
        initView();
    }

    @Override
    protected void onPause() {
        // While paused, presenter callbacks skip the progress, dialog and back calls, which
        // isViewReady gates.
        presenter.setViewReady(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.setViewReady(true);
        // The extra is missing if the screen was started without it, or if a successful delete
        // removed it through purgeScreenLoocalData. In either case the screen closes instead of
        // showing a stale list.
        if (getIntent().getSerializableExtra(PHOTO_GALLERY) == null) {
            dissmissProgressView();
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The action bar's state stands for both bars, since onTouch always hides or shows them
        // together.
        if (actionBar.isShowing()) {
            outState.putBoolean(VISIBILITY_TOOL, true);
        } else {
            outState.putBoolean(VISIBILITY_TOOL, false);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void bindPresenter() {
        // The presenter is used in onPause, onResume and onClickDone without a null check, so it
        // must exist before any of them runs.
        presenter = new FullScreenGalleryActivityPresenter(this, TrimApp.getInstance().getDatabaseManager());
        presenter.bindView(this);
    }

    @Override
    public void unbindPresenter() {
        presenter.unbindView(this);
    }


    @Override
    public int retrieveLayoutResource() {
        return R.layout.activity_full_screen_gallery;
    }

    @Override
    public void showProgressView() {
        showLoadingProgress("FullScreenGallatyActivity");
    }

    @Override
    public void dissmissProgressView() {
        dismissLoadingProgress();
    }

    @Override
    public void showInfoDialog(String title, String message) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void purgeScreenLoocalData() {
        // Removing the extra makes onResume finish this screen instead of reusing the list, which
        // still holds the deleted item.
        getIntent().removeExtra(PHOTO_GALLERY);
    }

    @Override
    public void onTouch() {
        // The counter is refreshed on show because the page may have changed while the bar was
        // hidden.
        if (actionBar.isShowing()) {
            actionBar.hide();
            systemBarsHidingTool.hideSystemNavigationBars();
        } else {
            showActionBar();
            showCounter(viewPager.getCurrentItem());
            systemBarsHidingTool.showSystemNavigationBars();
        }
    }

    @Override
    public void back() {
        // Makes the system bars visible again before leaving, so the hidden state is not left in
        // place.
        systemBarsHidingTool.showSystemNavigationBars();
        onBackPressed();
    }

    @Override
    public void showErrorMassage(String massage) {
        showDialogError(massage);
    }

    @Override
    public void onClickDone() {
        // Deletes whatever item is on the current page. adapter is only set when initView found a
        // gallery.
        presenter.removeImage(adapter.getUserGalleryListItem(viewPager.getCurrentItem()));
    }

    protected void initView() {
        // The extra must hold a serialized List of UserGalleryListItem. The unchecked cast fails
        // only when an element is used.
        List<UserGalleryListItem> userGalleryListItems = (List<UserGalleryListItem>) getIntent().getSerializableExtra(PHOTO_GALLERY);
        if (userGalleryListItems != null) {
            adapter =
                    new FullScreenImageAdapter(FullScreenGalleryActivity.this,
                            userGalleryListItems);
            viewPager.setAdapter(adapter);
            // Keeps the counter in step as the user swipes.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    showCounter(position);
                }
            });
            // Defaults to page 0. showCounter is called directly because no page-selected event
            // fires when the requested page is already current, such as page 0 on a new adapter.
            int previewPosition = getIntent().getIntExtra(PHOTO_POSITION, 0);
            viewPager.setCurrentItem(previewPosition);
            showCounter(previewPosition);
        } else {
            // With no gallery there is nothing to page through, so any progress is dismissed and
            // the screen closes.
            dissmissProgressView();
            finish();
        }
    }

    private void showActionBar() {
        actionBar.show();
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        // The custom view fills the whole bar, replacing the title, logo and home items that the
        // calls below turn off.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        View customView = LayoutInflater.from(this).inflate(R.layout.menu_full_screen_gallery, null);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(customView, layoutParams);
        TextView tvCounter = (TextView) actionBar.getCustomView().findViewById(R.id.tv_counter);
        tvCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ImageView imgDelete = (ImageView) actionBar.getCustomView().findViewById(R.id.img_delete);
        // Non-doers get no delete control at all. For doers, a confirmation is shown with this
        // activity passed as its third argument.
        if (PreferenceUser.isDoer(FullScreenGalleryActivity.this)) {
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MassageConfirmation massageConfirmation = new MassageConfirmation();
                    massageConfirmation.setTextHeader(getString(R.string.delete_photo_gallery));
                    showGalleryItemDeleteConfirmation(massageConfirmation, null, FullScreenGalleryActivity.this);
                }
            });
        } else {
            imgDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the zero-based page to a one-based label: position 2 with 5 items shows "3/5".
     * adapter must be non-null.
     */
    private void showCounter(final int position) {
        TextView tvCounter = (TextView) actionBar.getCustomView().findViewById(R.id.tv_counter);
        tvCounter.setText(position + 1 + "/" + adapter.getCount());
    }
}
