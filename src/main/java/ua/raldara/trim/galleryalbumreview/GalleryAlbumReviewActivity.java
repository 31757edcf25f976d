/*
 * Shows one portfolio album as a two-column photo grid where a doer can add, select and delete
 * photos and a client can only view them. The album arrives in the starting intent, then two
 * loaders refresh it: the album loader redraws title, cover and images, while the portfolio loader
 * rebuilds the list through the presenter. Both fill the single list the adapter holds, putting a
 * doer's add tile at index 0 ahead of the photos. Deletions go through
 * GalleryAlbumReviewPresenter, and new photos from camera or picker are handed to
 * ImageUploadingService.
 */
package ua.raldara.trim.galleryalbumreview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.lorviro.R;

import ua.raldara.TrimApp;
import ua.raldara.trim.adapters.gallery.UserGalleryListAdapter;
import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.adapters.gallery.decorator.UserGalleryFolderItemDecorator;
import ua.raldara.trim.dialogs.DialogError;
import ua.raldara.trim.dialogs.IDialogConfirmListener;
import ua.raldara.trim.dialogs.portfolio.AddNewItemToPortfolioDialog;
import ua.raldara.trim.dialogs.portfolio.AddNewPortfolioItemListener;
import ua.raldara.trim.fullscreengallery.FullScreenGalleryActivity;
import ua.raldara.trim.gallery.BaseGalleryActivity;
import ua.raldara.trim.gallery.UserGalleryActivity;
import ua.raldara.trim.gallery.UserGalleryItemClickListener;
import ua.raldara.trim.galleryedit.UserGalleryCreateAndEditAlbumActivity;
import ua.raldara.trim.models.MassageConfirmation;
import ua.raldara.trim.models.portfolio.DoerPortfolio;
import ua.raldara.trim.models.portfolio.PortfolioFolder;
import ua.raldara.trim.models.portfolio.comparator.ItemCreationDateComparator;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.service.upload.ImageUploadingService;
import ua.raldara.trim.storage.portfolio.loader.DoerAlbumLoader;
import ua.raldara.trim.storage.portfolio.loader.DoerPortfolioLoader;
import ua.raldara.trim.tools.DeviceTools;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.image.ImageUtils;
import ua.raldara.trim.tools.image.PhotoCaptureTool;
import ua.raldara.trim.tools.portfolio.PortfolioRestrictionsTool;

/**
 * Acts as the presenter's view, as listener for grid taps and the add-photo dialog, and as
 * callback for both loaders. Because LoaderCallbacks is used raw, results arrive as Object and are
 * cast according to the loader id.
 */
public class GalleryAlbumReviewActivity extends BaseGalleryActivity implements IGalleryAlbumReviewView, UserGalleryItemClickListener,
        AddNewPortfolioItemListener, LoaderManager.LoaderCallbacks {

    /**
     * Matches the intent extra key that initBundle reads the album from.
     */
    public static final String OBJECT_SERIALS = "portfolioFolder";

    /**
     * Request code for the album editor; when the editor returns DELETE_RESULT_OK,
     * onActivityResult closes this screen too.
     */
    public static final int DELETE_PHOTO_CODE = 5000;
    public static final int DELETE_RESULT_OK = 5001;

    @Bind(R.id.grid_list_view)
    RecyclerView recyclerView;

    @Bind(R.id.is_empty_photo_block)
    LinearLayout isEmptyPhotoBlock;

    @Bind(R.id.album_edit)
    ImageView albumEdit;

    @Bind(R.id.img_photo_album)
    ImageView imgPhotoAlbum;

    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @Bind(R.id.bottom_menu_block)
    RelativeLayout bottomMenu;

    @Bind(R.id.selection_counter)
    TextView selectionCounter;

    @Bind(R.id.done_selection)
    ImageView deleteButton;

    @Bind(R.id.l_header)
    RelativeLayout lHeader;

    /**
     * Image path of the album's first photo, kept when the album has no cover so changeAlbumName
     * can hand it to the editor as the cover.
     */
    private String imageProfileGetGallary;

    /**
     * Number of photos currently picked; zero means selection mode is off. It is shown over
     * totalAmount, the album's image count, as current/total.
     */
    private int selectedAmount;
    private int totalAmount;

    /**
     * Set from the album loader; while true, tapping a photo shows a toast instead of opening the
     * full-screen view.
     */
    private boolean stillUploading;

    private PhotoCaptureTool photoCaptureTool = new PhotoCaptureTool();
    /**
     * Owner id of the album from the intent, passed to the presenter whenever the portfolio loader
     * delivers.
     */
    private int forDoerId;

    DoerPortfolio doerPortfolio;
    PortfolioFolder portfolioFolder;

    GalleryAlbumReviewPresenter presenter;

    @OnClick(R.id.cancel_selection)
    protected void cancel() {
        updateSelectedImages();
    }

    @OnClick(R.id.done_selection)
    protected void done() {
        // The confirmation uses this activity as listener, so accepting it lands in onClickDone
        // and removes selectedImages through the presenter.
        MassageConfirmation massageConfirmation = new MassageConfirmation();
        massageConfirmation.setTextHeader(getString(R.string.delete_photo_gallery));
        showGalleryItemDeleteConfirmation(massageConfirmation, null, this);
    }

    protected void btnOnBack() {
        onBackPressed();
    }

    @OnClick(R.id.album_edit)
    protected void changeAlbumName() {
        Intent editAlbumIntent = new Intent(this, UserGalleryCreateAndEditAlbumActivity.class);
        // Only a non-empty fallback path replaces the cover, so an album that already has a cover
        // keeps it.
        if(imageProfileGetGallary != null && imageProfileGetGallary.length() > 0) {
            portfolioFolder.setFolderCover(imageProfileGetGallary);
        }
        editAlbumIntent.putExtra("portfoliofolder", portfolioFolder);
        // Uses DELETE_PHOTO_CODE so a deletion done in the editor can close this screen on return.
        startActivityForResult(editAlbumIntent, DELETE_PHOTO_CODE);
    }

    @OnClick(R.id.enter)
    protected void addPhoto() {
        showBottomDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The views used right after this call must already be bound when it returns.
        super.onCreate(savedInstanceState);
        setFullScreen(lHeader, getResources().getDimension(R.dimen._pad_13));

        if (PreferenceUser.isDoer(this)) {
            setColorStatusBar(ContextCompat.getColor(this, R.color.doer_color_statusbar));
            collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color._primary));
        } else {
            setColorStatusBar(ContextCompat.getColor(this, R.color.client_color_statusbar));
            collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color._client_primary));
        }
        initToolbar();
        // portfolioFolder has to be set before initLoader, because onCreateLoader reads its id and
        // owner id.
        initBundle();

        // Creates the adapter over userGalleryListItems before anything calls notifyDataSetChanged
        // or showPhotos on it.
        initView();
        prepareWindowForClient();

        // Both loaders take no arguments; their results arrive in onLoadFinished and are told
        // apart by loader id.
        getSupportLoaderManager().initLoader(DoerAlbumLoader.LOADER_ID, null, this);
        getSupportLoaderManager().initLoader(DoerPortfolioLoader.LOADER_ID, null, this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHideOnContentScrollEnabled(false);
        }
    }

    /**
     * Photos picked in selection mode, in pick order, handed whole to the presenter on delete.
     */
    private ArrayList<UserGalleryListItem> selectedImages = new ArrayList<>();

    private UserGalleryListAdapter galleryAdapter;
    private UserGalleryFolderItemDecorator folderDecorator;

    /**
     * The adapter holds this same list object, so it is only ever cleared and refilled in place,
     * followed by notifyDataSetChanged.
     */
    private ArrayList<UserGalleryListItem> userGalleryListItems = new ArrayList<>();

    @Override
    public void updateSelectedImages() {
        selectedImages.clear();
        selectedAmount = selectedImages.size();
        galleryAdapter.cancelItemSelection();
        bottomMenu.setVisibility(View.GONE);
        if (galleryAdapter.getDataSet().size() == 1) {
            isEmptyPhotoBlock.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) recyclerView.getLayoutParams();
        params.bottomMargin = 0;
        recyclerView.setLayoutParams(params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only doers get the remove and edit items, but true is returned for everyone, so a client
        // gets an empty menu.
        if(PreferenceUser.isDoer(this)) {
            getMenuInflater().inflate(R.menu.gallery_menu, menu);
        }
        return true;
    }

    @Override
    protected void onPause() {
        // The presenter is told the view is unavailable while paused and available again after
        // onResume.
        presenter.setViewReady(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.setViewReady(true);
    }

    /**
     * Called from showAlbumContent. Without SCROLL_FLAG_SCROLL, AppBarLayout ignores the other
     * flags, so short albums keep the header expanded; longer ones let it scroll away until
     * collapsed.
     */
    private void changeCollapsingToolbar(boolean isScroll) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        if (isScroll) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        }
        collapsingToolbarLayout.setLayoutParams(params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        int id = item.getItemId();

        switch (id) {
            // Deletes the whole folder through the presenter, using the logged-in user's id and
            // this album's id, and only after the user confirms.
            case R.id.remove_item:
                MassageConfirmation massageConfirmation = new MassageConfirmation();
                massageConfirmation.setTextHeader(getString(R.string.delete_photo_gallery_folder));
                showGalleryItemDeleteConfirmation(massageConfirmation, null, new IDialogConfirmListener() {
                    @Override
                    public void onClickDone() {
                        presenter.deleteFolder(TrimApp.getInstance().getSelfUser().getId(), portfolioFolder.getId());
                    }
                });
                result = true;
                break;
            case R.id.edit_item:
                changeAlbumName();
                result = true;
                break;
            case android.R.id.home:
                btnOnBack();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void bindPresenter() {
        presenter = new GalleryAlbumReviewPresenter(this, TrimApp.getInstance().getDatabaseManager());
        presenter.bindView(this);
    }


    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void unbindPresenter() {
        presenter.unbindView(this);
    }

    @Override
    public int retrieveLayoutResource() {
        return R.layout.user_gallery_add_photo_in_album;
    }

    @Override
    public void showProgressView() {
        showLoadingProgress("GalleryPhotoAlbum");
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
    public void showPhotos() {
        // Chooses only between the grid and the empty block. For a doer, a non-empty list always
        // includes the add tile.
        if (userGalleryListItems.size() > 0) {
            isEmptyPhotoBlock.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            isEmptyPhotoBlock.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorMassage(String massage) {
        showDialogError(massage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With RESULT_OK only request 111 is handled, reading the camera photo path from
        // ImageUtils.mCurrentFilePhotoPath; any other request code leaves path null and nothing
        // happens.
        if (resultCode == RESULT_OK) {
            String path = null;

            switch (requestCode) {
                case 111:
                    /* append new photo */
                    path = ImageUtils.mCurrentFilePhotoPath;
                    break;
            }

            // A single camera photo is wrapped as a type 0 item so it uses the same upload path as
            // picker results.
            if (path != null) {
                UserGalleryListItem userGalleryListItem = new UserGalleryListItem();
                userGalleryListItem.setItemType(0);
                userGalleryListItem.setImagePath(path);

                ArrayList<UserGalleryListItem> itemForUpload = new ArrayList<>();
                itemForUpload.add(userGalleryListItem);
                startImageUploading(itemForUpload);
            }
        } else if (requestCode == 2000) {
            if (resultCode == 1025) {
                if (data.getExtras().getSerializable("selected_images") != null) {
                    ArrayList<UserGalleryListItem> selectedItems = (ArrayList<UserGalleryListItem>) data.getExtras().getSerializable("selected_images");
                    if (selectedItems != null) {
                        if (selectedItems.size() > 0) {
                            startImageUploading(selectedItems);
                        }
                    }
                }
            }
        } else if(requestCode == DELETE_PHOTO_CODE) {
            if(resultCode == DELETE_RESULT_OK) {
                onBackPressed();
            }
        }
    }

    @Override
    public void onAddPhotoFromCamera() {
        // The guards run in order: network, then the portfolio-wide image limit, then this album's
        // limit. The camera opens only if all three return true.
        if (DeviceTools.checkInternetConnectionWithToast(this))
            if (PortfolioRestrictionsTool.isPortfolioTotalImagesCountOk(this, doerPortfolio))
                if (PortfolioRestrictionsTool.isPortfolioAlbumImagesCountOk(this, portfolioFolder))
                    photoCaptureTool.getNewPhotoWithCamera(this, null);
    }

    @Override
    public void onAddPhotoFromGallery() {
        if (DeviceTools.checkInternetConnectionWithToast(this)) {
            // The storage permission is only checked, not requested. Without it an error dialog is
            // shown and the picker does not open.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                if (PortfolioRestrictionsTool.isPortfolioTotalImagesCountOk(this, doerPortfolio)) {
                    if (PortfolioRestrictionsTool.isPortfolioAlbumImagesCountOk(this, portfolioFolder)) {
                        Intent gallery = new Intent(this, UserGalleryActivity.class);
                        // The picker gets a fixed available count of 10 and the album's current
                        // image count, and answers through request code 2000.
                        gallery.putExtra("available_items_count", 10);
                        gallery.putExtra("presented_items_count", portfolioFolder.getImages().size());
                        startActivityForResult(gallery, 2000);
                    }
                }
            } else {
                DialogError dialogError = new DialogError();
                Bundle data = new Bundle();
                data.putString("errormessage", getString(R.string.permission_not_granted_error_msg));
                dialogError.setArguments(data);
                dialogError.show(getSupportFragmentManager(), "PermissionErrorDialog");
            }
        }
    }

    @Override
    public void onAddNewFolder() {
    }

    @Override
    public void onGalleryItemClicked(int position, UserGalleryListItem item) {
        // Doers tap the add tile (type 5) to open the add dialog, or a photo (type 0) to toggle it
        // in selection mode or open it full screen. Clients can only open photos.
        if(PreferenceUser.isDoer(this)) {
            if (item.getItemType() == 5)
                showBottomDialog();
            else if (item.getItemType() == 0) {
                if (galleryAdapter.isMultipleChoice()) {
                    // The item's selected flag decides the direction: a selected item is removed
                    // and the count drops, otherwise it is added. For example, with two picked,
                    // unpicking one shows 1/total, and unpicking the last reaches zero and leaves
                    // selection mode.
                    if (item.isSelected()) {
                        selectedAmount--;
                        selectedImages.remove(item);
                    } else {
                        selectedAmount++;
                        selectedImages.add(item);
                    }
                    updateCounterTextValue();
                    // Same reset as updateSelectedImages, minus the empty-album check;
                    // selectedImages is already empty at this point.
                    if (selectedAmount == 0) {
                        galleryAdapter.cancelItemSelection();
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) recyclerView.getLayoutParams();
                        params.bottomMargin = 0;
                        recyclerView.setLayoutParams(params);
                        bottomMenu.setVisibility(View.GONE);
                    }
                } else {
                    if(!stillUploading)
                        showFullPhoto(position);
                    else
                        showUploadingToast();
                }
            }
        } else if(item.getItemType() == 0) {
            showFullPhoto(position);
        }
    }

    @Override
    public void onGalleryItemLongClicked(int position, UserGalleryListItem item) {
        if (PreferenceUser.isDoer(this)) {
            // Selection starts only when none is active, so a long click during selection does
            // nothing.
            if (selectedAmount == 0) {
                selectedAmount = 1;

                updateCounterTextValue();

                bottomMenu.setVisibility(View.VISIBLE);
                selectedImages.add(item);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) recyclerView.getLayoutParams();
                // The bottom margin leaves room for the bottom menu so it does not cover the last
                // row; the reset paths set it back to 0.
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen._pad_56);
                recyclerView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void afterGalleryItemUpdate(int position) {
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        // Both loaders read through the app's database manager with the album owner's id; any
        // other id yields null.
        if(id == DoerAlbumLoader.LOADER_ID) {
            loader = new DoerAlbumLoader(this, TrimApp.getInstance().getDatabaseManager(), portfolioFolder.getId(), portfolioFolder.getDoerUserId());
        } else if(id == DoerPortfolioLoader.LOADER_ID) {
            loader = new DoerPortfolioLoader(this, TrimApp.getInstance().getDatabaseManager(), portfolioFolder.getDoerUserId());
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // A portfolio result rebuilds the list through the presenter using forDoerId from the
        // intent.
        if (loader.getId() == DoerPortfolioLoader.LOADER_ID) {
            doerPortfolio = (DoerPortfolio) data;
            updateAlbumImagesList(doerPortfolio, forDoerId);
        }

        if(loader.getId() == DoerAlbumLoader.LOADER_ID) {
            if(data != null && ((PortfolioFolder) data).getId() != null) {
                // A missing album (the loader then gives one without an id, e.g. just deleted) is
                // ignored, and the folder from the intent stays in place.
                stillUploading =  ((DoerAlbumLoader) loader).isStillUploading();
                portfolioFolder = (PortfolioFolder) data;
                showAlbumContent(portfolioFolder);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Runs when the delete confirmation opened by done is accepted. The folder-removal dialog uses
     * its own listener, not this one.
     */
    @Override
    public void onClickDone() {
        presenter.removeImagesFromAlbum(selectedImages);
    }

    /**
     * Builds the list from the presenter's photos for this album, sorted in the reverse of
     * ItemCreationDateComparator order, then adds a doer's tile at index 0. Unlike
     * showAlbumContent, an empty result leaves no tile, so showPhotos shows the empty block.
     */
    private void updateAlbumImagesList(DoerPortfolio portfolio, int doerId) {
        userGalleryListItems.clear();
        List items = presenter.getAlbumPhotos(portfolio, portfolioFolder.getId(), doerId);
        Comparator reverseOrder = Collections.reverseOrder(new ItemCreationDateComparator());
        Collections.sort(items, reverseOrder);
        if(items.size() > 0) {
            userGalleryListItems.addAll(items);
            if (PreferenceUser.isDoer(this)) {
                setManipulationItem();
            }
        }
        galleryAdapter.notifyDataSetChanged();
        showPhotos();
    }

    private void updateCounterTextValue() {
        int current = selectedAmount;
        int total = totalAmount;
        // For example, 3 picks from an album of 12 images reads 3/12. totalAmount stays 0 until
        // the album loader has delivered.
        selectionCounter.setText(current + "/" + total);
    }

    private void showFullPhoto(int position) {
        Intent intent = new Intent(this, FullScreenGalleryActivity.class);
        // A copy is sent so removing the add tile leaves the adapter's list untouched. For a doer
        // the tile at index 0 is dropped and the position shifted down, so a tap at grid position
        // 3 opens index 2 of the copy.
        ArrayList<UserGalleryListItem> userGalleryListItemList = new ArrayList<>();
        userGalleryListItemList.addAll(userGalleryListItems);
        int selectedPosition = position;
        if(PreferenceUser.isDoer(this)) {
            selectedPosition = selectedPosition - 1;
            userGalleryListItemList.remove(0);
        }
        intent.putExtra("photo gallery", userGalleryListItemList);
        intent.putExtra("photo_position", selectedPosition);
        startActivity(intent);
    }

    private void showAlbumContent(PortfolioFolder folder) {
        // The fallback cover is read from portfolioFolder, the folder just passed in, before the
        // sort below reorders its images, so it follows the loader's order.
        totalAmount = folder.getImages().size();
        if(folder.getFolderCover() == null && folder.getImages().size() > 0) {
            imageProfileGetGallary = ((UserGalleryListItem) portfolioFolder.getImages().get(0)).getImagePath();
            Glide.with(this).load(((UserGalleryListItem) portfolioFolder.getImages().get(0)).getImagePath()).into(imgPhotoAlbum);
        } else if(folder.getFolderCover() != null) {
            Glide.with(this).load(folder.getFolderCover()).into(imgPhotoAlbum);
        }
        collapsingToolbarLayout.setTitle(folder.getFolderName());
        if (folder.getImages() != null && folder.getImages().size() > 0) {
            userGalleryListItems.clear();
            // The add tile goes in before the sorted images are appended, so it stays at index 0.
            // The sort reorders the folder's own image list in place.
            if (PreferenceUser.isDoer(this)) {
                setManipulationItem();
            }
            Comparator reverseOrder = Collections.reverseOrder(new ItemCreationDateComparator());
            Collections.sort(folder.getImages(), reverseOrder);
            userGalleryListItems.addAll(folder.getImages());
            galleryAdapter.notifyDataSetChanged();
            showPhotos();
        } else {
            userGalleryListItems.clear();
            galleryAdapter.notifyDataSetChanged();
            isEmptyPhotoBlock.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // The count includes the add tile. A doer's album with one photo has two items and keeps
        // the header fixed, while a client's album with three photos lets it scroll.
        if (userGalleryListItems.size() <= 2) {
            changeCollapsingToolbar(false);
        } else {
            changeCollapsingToolbar(true);
        }
    }

    private void initView() {
        deleteButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_remove_green));

        // Two columns. The decorator is removed before being added so that a repeated call does
        // not stack it.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // The adapter receives userGalleryListItems itself plus the doer flag, and reports taps
        // back to this activity.
        galleryAdapter = new UserGalleryListAdapter(this, userGalleryListItems, PreferenceUser.isDoer(this));
        galleryAdapter.setItemClickListener(this);

        if (folderDecorator == null)
            folderDecorator = new UserGalleryFolderItemDecorator(this);

        recyclerView.removeItemDecoration(folderDecorator);
        recyclerView.addItemDecoration(folderDecorator);
        recyclerView.setAdapter(galleryAdapter);
    }

    private void prepareWindowForClient() {
        // Clients cannot edit: the edit icon is hidden but keeps its layout space, and the grid or
        // empty block is chosen right away.
        if (!PreferenceUser.isDoer(this)) {
            albumEdit.setVisibility(View.INVISIBLE);
            showPhotos();
        }
    }

    private void initBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            // The album from the intent paints cover and title at once; the loaders replace it
            // later with fresher data.
            portfolioFolder = (PortfolioFolder) intent.getSerializableExtra("portfolioFolder");
            if (portfolioFolder != null) {
                forDoerId = portfolioFolder.getDoerUserId();
                Glide.with(this).load(portfolioFolder.getFolderCover()).into(imgPhotoAlbum);
                if (portfolioFolder.getFolderName() != null) {
                    collapsingToolbarLayout.setTitle(portfolioFolder.getFolderName());
                }
            }
        }
    }

    private void showBottomDialog() {
        Bundle bundle = new Bundle();
        // The dialog gets folder set to 1 and this activity as listener, so its choices arrive in
        // onAddPhotoFromCamera and onAddPhotoFromGallery.
        bundle.putInt("folder", 1);
        AddNewItemToPortfolioDialog bottomDialog = new AddNewItemToPortfolioDialog();
        bottomDialog.setArguments(bundle);
        bottomDialog.setListener(this);
        bottomDialog.show(getSupportFragmentManager(), "GalleryAlbumReview");
    }

    private void setManipulationItem() {
        if (PreferenceUser.isDoer(this)) {
            // The add tile is a type 5 item with only a label. onGalleryItemClicked tells it apart
            // by type, and showFullPhoto relies on it sitting at index 0.
            UserGalleryListItem manipulationItem = new UserGalleryListItem();
            manipulationItem.setItemType(5);
            manipulationItem.setNameBtn(getString(R.string.gallery_add_more_items_photo_in_album_text));
            userGalleryListItems.add(0, manipulationItem);
        }
    }

    private void showUploadingToast() {
        Toast.makeText(this, getString(R.string.portfolio_items_uploading_notification_text), Toast.LENGTH_SHORT).show();
    }

    private void startImageUploading(ArrayList<UserGalleryListItem> items) {
        // Two different ids are sent: the album owner's id and the folder id go in as extras,
        // while the upload URL is formatted with the logged-in user's id from preferences.
        Intent imageUploadingService = new Intent(this, ImageUploadingService.class);
        imageUploadingService.setAction("mobi.lorviro_start_image_uploading_action");
        imageUploadingService.putExtra("items_for_upload", items);
        imageUploadingService.putExtra("user_to_upload_id", portfolioFolder.getDoerUserId());
        imageUploadingService.putExtra("folder_to_upload_id", portfolioFolder.getId());
        int userId = PreferenceUser.getUserId(this);
        imageUploadingService.putExtra("items_uploading_url", String.format(UserApi.DOER_PORTFOLIO_IMAGE_UPLOAD_URL, userId));
        startService(imageUploadingService);
    }
}
