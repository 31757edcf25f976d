/*
 * Full-screen pager over portfolio images passed in the launching intent, with a page counter in
 * the toolbar and an optional delete action. onCreate binds the views and attaches an empty
 * adapter. onCreateOptionsMenu then creates the presenter, which parses the extras and calls back
 * showPhoto, setPosition and setShowDelete. Page changes store the new index and ask the presenter
 * to recompute delete visibility, and a confirmed delete is forwarded with that index.
 */
package pro.i_it.trim.ui.gallery.fullphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

import mobi.lorviro.R;

import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.dialog.profile.feedback.FeedbackConfirmationListener;
import pro.i_it.trim.ui.gallery.adapter.GalleryPagerAdapter;
import pro.i_it.trim.ui.gallery.fullphoto.interfaces.IFullPortfolioPhotoPresenter;
import pro.i_it.trim.ui.gallery.fullphoto.interfaces.IFullPortfolioPhotoView;
import pro.i_it.trim.ui.gallery.model.ImageModel;

/**
 * Show full photo and delete photo
 */

public class FullPortfolioPhotoActivity extends BaseActivity implements IFullPortfolioPhotoView {

    @Bind(R.id.activity_full_portfolio_image)
    ViewPager fullPhoto;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Keys read by the presenter's parseBundle. A missing position defaults to 0, and a missing
     * edit flag defaults to false, which keeps delete hidden.
     */
    public static final String KEY_PHOTOS = "key-photos";
    public static final String KEY_PHOTOS_POSITION = "position";
    public static final String IS_CAN_EDIT = "isCanDelete";

    MenuItem deleteItem;
    private IFullPortfolioPhotoPresenter presenter;
    /**
     * Index of the shown page, used for the counter and as the photo to delete on confirmation.
     */
    private int currentPosition;
    private GalleryPagerAdapter adapter;
    /**
     * Image count from the last showPhoto call; it stays zero until then.
     */
    private int maxImage;

    /**
     * Opens the pager at the given index for a result with requestCode; the flag decides whether
     * delete can be offered at all.
     */
    public static void start(Activity activity, ArrayList<ImageModel> images, int position,
                             int requestCode, boolean isCanDelete) {
        Intent intent = getIntent(activity, images, position);
        intent.putExtra(FullPortfolioPhotoActivity.IS_CAN_EDIT, isCanDelete);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Without a position extra the pager starts at index 0, and without the edit flag delete stays
     * hidden.
     */
    public static Intent getIntent(Context context, ArrayList<ImageModel> images) {
        Intent intent = new Intent(context, FullPortfolioPhotoActivity.class);
        intent.putExtra(KEY_PHOTOS, images);
        return intent;
    }

    public static Intent getIntent(Context context, ArrayList<ImageModel> images, int position) {
        Intent intent = new Intent(context, FullPortfolioPhotoActivity.class);
        intent.putExtra(KEY_PHOTOS, images);
        intent.putExtra(KEY_PHOTOS_POSITION, position);
        return intent;
    }

    public static Intent getIntent(Context context, ImageModel image) {
        ArrayList<ImageModel> model = new ArrayList<>();
        model.add(image);
        Intent intent = new Intent(context, FullPortfolioPhotoActivity.class);
        intent.putExtra(KEY_PHOTOS, model);
        return intent;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_portfolio_image);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The adapter starts empty; images arrive through showPhoto once the presenter parses the
        // intent.
        adapter = new GalleryPagerAdapter();
        fullPhoto.setAdapter(adapter);
        fullPhoto.setOnPageChangeListener(getListener());
    }

    @NonNull
    private ViewPager.OnPageChangeListener getListener() {
        // Only onPageSelected acts: it records the index and has the presenter recompute delete
        // visibility for that photo.
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentPosition(position);
                presenter.onchangePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }


    /**
     * Writes a 1-based counter; for example, index 2 of 5 images gives "3/5".
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        toolbar.setTitle((currentPosition + 1) + "/" + maxImage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentPosition(currentPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter's view reference and clears its pending requests, so their callbacks
        // no longer fire.
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete_photo:
                presenter.onClickDeletePhoto();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_full_portfolio_photo, menu);
        // The presenter is created here because parseBundle ends in setShowDelete, which needs
        // deleteItem from the inflated menu.
        deleteItem = menu.findItem(R.id.action_delete_photo);
        presenter = new FullPortfolioPhotoPresenter();
        presenter.attachView(this);
        presenter.parseBundle(getIntent().getExtras());
        return true;
    }

    @Override
    public void showPhoto(ArrayList<ImageModel> imageIds) {
        // The count is set before the update so that the counter written by the following
        // setPosition uses the new total.
        maxImage = imageIds.size();
        adapter.update(imageIds);
    }

    @Override
    public void setPosition(int position) {
        fullPhoto.setCurrentItem(position);
        setCurrentPosition(position);
    }

    @Override
    public void setShowDelete(boolean show) {
        deleteItem.setVisible(show);
    }

    @Override
    public void showDeleteConfirmationDialog(String title) {
        showDeleteConfirmationDialog(title, new FeedbackConfirmationListener() {
            @Override
            public void onConfirmationAgree() {
                // Deletes the photo at the index shown when the user agrees; dismissing does
                // nothing.
                presenter.confirmationDeletingOnClick(currentPosition);
            }

            @Override
            public void onConfirmationDismiss() {

            }
        });
    }
}
