/*
 * Shows the signed-in user's portfolio in a two-column grid and lets the user add photos, counted
 * against a limit passed in through intent extras. The presenter loads the portfolio, uploads each
 * new photo and opens a full-screen viewer when an image is tapped. The activity only counts new
 * photos, checks the limit and returns the selected items as its result. The intent extras must be
 * set, because with both counts at -1 every new photo fails the limit check.
 */
package ua.raldara.trim.gallery;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.remote.retrofit.model.portfolio.PortfolioImageModel;
import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.gallery.adapter.UserGalleryAdapter;

import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.adapters.gallery.decorator.UserGalleryImageItemDecorator;
import ua.raldara.trim.dialogs.DialogError;
import ua.raldara.trim.dialogs.portfolio.PortfolioRestrictionErrorDialog;
import ua.raldara.trim.tools.image.ImageUtils;
import ua.raldara.trim.tools.image.PhotoCaptureTool;

public class UserGalleryActivity extends BaseActivity implements UserGalleryView {

    /**
     * Number of images already in the target folder; read into selectedAmount, with -1 when
     * absent.
     */
    public static final String CURRENT_FILES_IN_FOLDER_AMOUNT = "presented_items_count";
    /**
     * Maximum number of images the folder may hold; read into totalAmount, with -1 when absent.
     */
    public static final String AVAILABLE_FOR_FOLDER_FILES_AMOUNT = "available_items_count";

    public static final String IMAGE_SELECTION_DATA = "selected_images";
    /**
     * Custom result code sent in place of RESULT_OK when the selection is returned.
     */
    public static final int IMAGE_SELECTION_RESULT_OK = 1025;
    public static final int IMAGE_SELECTION_RESULT_CANCELED = 1040;
    public static final int IMAGE_SELECTION_REQUEST_CODE = 2000;

    @Bind(R.id.grid_list_view)
    RecyclerView imageRecycler;
    @Bind(R.id.gallery_header_text)
    TextView headerText;
    @Bind(R.id.selection_counter)
    TextView selectionCounter;
    @Bind(R.id.bottom_menu_block)
    RelativeLayout bottomMenu;
    @Bind(R.id.master_gallery_add_photos)
    ImageView addPhoto;

    private UserGalleryActivityPresenter presenter;

    private UserGalleryAdapter userImageGalleryAdapter;
    private UserGalleryImageItemDecorator imageDecorator;

    /**
     * Items added in this session, in order; returned under IMAGE_SELECTION_DATA.
     */
    private ArrayList<UserGalleryListItem> selectedImages = new ArrayList<>();

    private int selectedAmount;
    private int totalAmount;
    /**
     * Photos added here; counted together with selectedAmount against totalAmount.
     */
    private int locallySelected;

    private Intent resultIntent;

    private boolean folderMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_galery_activity_layout);
        ButterKnife.bind(this);
        presenter = new UserGalleryActivityPresenter();
        // Must run before the portfolio load, because the presenter's callbacks use the activity
        // it stores here.
        presenter.inti(this);

        totalAmount = getIntent().getIntExtra(AVAILABLE_FOR_FOLDER_FILES_AMOUNT, -1);
        selectedAmount = getIntent().getIntExtra(CURRENT_FILES_IN_FOLDER_AMOUNT, -1);

        // reverseLayout is true, so the grid fills from the bottom.
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, true));
        // A tap on a grid item reaches showFullPhoto with that item's id.
        userImageGalleryAdapter = new UserGalleryAdapter(this::showFullPhoto);
        imageRecycler.setAdapter(userImageGalleryAdapter);

        // The images arrive later through showUserImageGallery.
        presenter.findUserImageFolders();
    }

    @Override
    protected void onDestroy() {
        // Disposes the portfolio load and a photo upload still running.
        presenter.unbindView(this);
        super.onDestroy();
    }

    private void showFullPhoto(int id) {
        presenter.onImageClick(id);
    }

    @Override
    public void showUserImageGallery(List<PortfolioImageModel> galleryImages) {
        userImageGalleryAdapter.update(galleryImages);
    }

    @OnClick(R.id.img_back)
    protected void handleBackClick() {
        finish();
    }

    @OnClick(R.id.done_selection)
    protected void finishImageSelection() {
        // The bottom menu is hidden before the result is set and the activity finishes.
        bottomMenu.setVisibility(View.GONE);
        finishItemSelecting();
    }

    @Override
    public void showProgressView() {
        showProgressDialog(true);
    }

    @Override
    public void dissmissProgressView() {
        showProgressDialog(false);
    }

    @Override
    public void showInfoDialog(String title, String status) {

    }


    private boolean isSelectionRestrictionsOk() {
        boolean res;
        // The check runs after locallySelected has already counted the new photo, so it fails once
        // the sum passes totalAmount. For example, 38 + 3 = 41 >= 41 fails with a limit of 40,
        // while 38 + 2 passes.
        if (selectedAmount + locallySelected >= totalAmount + 1) {
            res = false;
            // A limit of exactly 40 shows the overall portfolio message; any other limit shows the
            // per-album message.
            String errorText = (totalAmount == 40) ? getString(R.string.portfolio_restriction_max_images) : getString(R.string.portfolio_restriction_max_images_in_album);
            showErrorDialog(errorText);
        } else {
            res = true;
        }
        return res;
    }

    private void showErrorDialog(String text) {
        PortfolioRestrictionErrorDialog errorDialog = new PortfolioRestrictionErrorDialog();
        Bundle arguments = new Bundle();
        // The dialog reads its text from the "error_message" argument.
        arguments.putString("error_message", text);
        errorDialog.setArguments(arguments);
        errorDialog.show(getSupportFragmentManager(), "PortfolioRestrictionErrorDialog");
    }

    private void finishItemSelecting() {
        resultIntent = new Intent();
        // The whole list is returned, including items from photos that may also have been uploaded
        // by the presenter.
        resultIntent.putExtra(IMAGE_SELECTION_DATA, selectedImages);
        setResult(IMAGE_SELECTION_RESULT_OK, resultIntent);
        finish();
    }

    private void updateCounterTextValue() {
        // Shows the combined count against the limit, such as "39/40".
        selectionCounter.setText((selectedAmount + locallySelected) + "/" + totalAmount);
    }

    @OnClick(R.id.master_gallery_add_photos)
    public void onClickAddPhoto(){

        // Storage read permission is requested first; without it an error dialog is shown instead.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted){
                        PhotoCaptureTool photoCaptureTool = new PhotoCaptureTool();
                        // The emitted value is only logged.
                        photoCaptureTool.getUserPhoto(this)
                                .subscribe(test-> Log.d("get_photo",test));
                    } else {
                        DialogError dialogError = new DialogError();
                        Bundle data = new Bundle();
                        // DialogError reads its text from the "errormessage" argument.
                        data.putString("errormessage", getString(R.string.permission_not_granted_error_msg));
                        dialogError.setArguments(data);
                        dialogError.show(getSupportFragmentManager(), "PermissionErrorDialog");
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A photo taken (111) or picked (112) joins the selection while the limits allow it; past
        // them it is neither selected nor handed to the presenter. Every other result is handed on.
        if (resultCode == RESULT_OK && (requestCode == 111 || requestCode == 112)) {
            // The new photo is counted before the limit check and uncounted if the check fails.
            locallySelected++;
            if (!isSelectionRestrictionsOk()) {
                locallySelected--;
                return;
            }
            UserGalleryListItem item = new UserGalleryListItem();
            // Every item added here gets type 0.
            item.setItemType(0);
            // A camera photo's path comes from ImageUtils' static field; a picked photo's path is
            // resolved from the returned data URI.
            item.setImagePath(requestCode == 111 ? ImageUtils.mCurrentFilePhotoPath
                    : ImageUtils.getInstance().getFileFromGallery(data.getData(), this));
            selectedImages.add(item);
            updateCounterTextValue();
        }
        presenter.onActivityResult(requestCode,resultCode,data);
    }
}
