/*
 * Shows a doer's portfolio as a two-column grid and handles selecting, viewing and adding its
 * items. onCreateView builds the adapter over the shared portfolioItems list and asks the
 * presenter for data. The loader started in onActivityCreated feeds the same update path and also
 * reports whether uploads are still running. Clicks branch on item type: images open full screen
 * or toggle selection, the add tile opens a bottom dialog, and folder items open the album review
 * screen. Adding checks connectivity and portfolio limits before starting the camera, the gallery
 * picker or the album editor. The confirmation from clearImages returns through onClickDone, which
 * passes selectedImages to the presenter for removal.
 */
package ua.raldara.trim.fragments.doer.portfoliotab;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mobi.lorviro.R;

import ua.raldara.TrimApp;
import ua.raldara.trim.adapters.gallery.UserGalleryListAdapter;
import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.adapters.gallery.decorator.UserGalleryFolderItemDecorator;
import ua.raldara.trim.dialogs.DialogConfirmation;
import ua.raldara.trim.dialogs.DialogError;
import ua.raldara.trim.dialogs.IDialogConfirmListener;
import ua.raldara.trim.dialogs.portfolio.AddNewItemToPortfolioDialog;
import ua.raldara.trim.dialogs.portfolio.AddNewPortfolioItemListener;
import ua.raldara.trim.fragments.doer.DoerProfileFragment;
import ua.raldara.trim.fragments.simplecore.BaseFragmentForPresenter;
import ua.raldara.trim.fullscreengallery.FullScreenGalleryActivity;
import ua.raldara.trim.gallery.UserGalleryActivity;
import ua.raldara.trim.gallery.UserGalleryItemClickListener;
import ua.raldara.trim.galleryalbumreview.GalleryAlbumReviewActivity;
import ua.raldara.trim.galleryedit.UserGalleryCreateAndEditAlbumActivity;
import ua.raldara.trim.models.MassageConfirmation;
import ua.raldara.trim.models.portfolio.DoerPortfolio;
import ua.raldara.trim.models.portfolio.PortfolioFolder;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.service.upload.ImageUploadingService;
import ua.raldara.trim.storage.portfolio.loader.DoerPortfolioLoader;
import ua.raldara.trim.tools.DeviceTools;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.image.PhotoCaptureTool;
import ua.raldara.trim.tools.portfolio.PortfolioRestrictionsTool;

/**
 * Portfolio tab of a doer profile. Data arrives from both the presenter and DoerPortfolioLoader,
 * and both go through updatePortfolioList. When the parent fragment is a DoerProfileFragment, its
 * counter and role switcher mirror selectedAmount.
 */
public class DoerTabGallery extends BaseFragmentForPresenter implements DoerPortfolioView,
        UserGalleryItemClickListener, AddNewPortfolioItemListener, IDialogConfirmListener,
        LoaderManager.LoaderCallbacks<DoerPortfolio> {

    /**
     * Bundle keys read by getPortfolioDataFromServer: the user id goes to the presenter, and the
     * doer id goes to the loader, album details and uploads.
     */
    public static final String DOER_USER_ID_VALUE = "doer_user_id_value";
    public static final String DOER_ID_VALUE = "doer_id_value";
    private static final String TAG = DoerTabGallery.class.getSimpleName();
    /**
     * Created in prepareRecyclerForPreview over portfolioItems, so changes to that list appear
     * after notifyDataSetChanged.
     */
    UserGalleryListAdapter recyclerAdapter;
    @Bind(R.id.portfolio_list)
    RecyclerView recyclerView;
    @Bind(R.id.portfolio_stub)
    LinearLayout portfolioStub;

    private DoerTabGalleryPresenter presenter;
    private UserGalleryFolderItemDecorator folderDecorator;
    /**
     * Set by updatePortfolioList. The folder, full-photo, limit and gallery-picker paths read it,
     * so they depend on a result having arrived.
     */
    private DoerPortfolio portfolio;

    private PhotoCaptureTool photoCaptureTool = new PhotoCaptureTool();
    /**
     * The adapter's backing list. It is cleared and refilled in place rather than replaced, so the
     * adapter keeps the same instance.
     */
    private List<UserGalleryListItem> portfolioItems = new LinkedList<>();

    /**
     * Updated from the loader; while true, tapping an image shows a toast instead of opening it
     * full screen.
     */
    private boolean stillUploading;
    /**
     * Read from the arguments in onCreateView, which runs before onActivityCreated, so the loader
     * created there gets this id.
     */
    private int doerInfoId;
    private ArrayList<UserGalleryListItem> selectedImages = new ArrayList<>();
    /**
     * Kept in step with selectedImages: a long click sets it to 1 and each click moves it by one.
     * It is shown in the parent's counter next to totalAmount.
     */
    private int selectedAmount;

    /**
     * Counts images in the root folder only, not those inside folders; it is the second number of
     * the parent's counter.
     */
    private int totalAmount;

    public DoerTabGallery() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Results arrive in onLoadFinished; if a loader with this id already exists, initLoader
        // reuses it and delivers its last data again.
        getLoaderManager().initLoader(DoerPortfolioLoader.LOADER_ID, null, this);
    }

    @Override
    public void onDestroyView() {
        // Destroyed along with the view, so a later result cannot reach updatePortfolioList after
        // the bound views are gone.
        getLoaderManager().destroyLoader(DoerPortfolioLoader.LOADER_ID);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps below use portfolioStub and recyclerView, so they must be bound by the time
        // super returns.
        super.onCreateView(inflater, container, savedInstanceState);
        updateStubForClientRole();
        prepareRecyclerForPreview();
        // Runs after the adapter exists, because a reply reaches updatePortfolioList, which calls
        // cancelItemSelection on recyclerAdapter.
        getPortfolioDataFromServer();
        return parentLayout;
    }

    @Override
    public void updatePortfolioList(DoerPortfolio result) {
        this.portfolio = result;
        // The user's doer role is passed as the editable flag.
        final List<UserGalleryListItem> portfolioList = presenter.convertPortfolioToFlatList(result,
                PreferenceUser.isDoer(getActivity()));
        totalAmount = result.getRootFolder().getImages().size();
        // Any selection is dropped, since the items it refers to are about to be replaced.
        cancelItemsSelection();
        if (portfolioList != null && portfolioList.size() > 0) {
            portfolioStub.setVisibility(View.GONE);
            portfolioItems.clear();
            // For doers the add tile goes first. Example: 3 flattened items become 4 entries, with
            // the add tile at position 0.
            setManipulationItem();
            portfolioItems.addAll(portfolioList);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter is told of the new items only 300 ms later, not during this call.
            updateRecyclerWithDelay();
        } else {
            // A null or empty list shows the stub in place of the grid.
            portfolioItems.clear();
            portfolioStub.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updatePortfolioListItem(UserGalleryListItem userGalleryListItem) {

    }

    @Override
    public void showErrorMassage(String massage) {
        showDialogError(massage);
    }

    @Override
    public void clearImages() {
        MassageConfirmation massageConfirmation = new MassageConfirmation();
        massageConfirmation.setTextHeader(getString(R.string.delete_photo_gallery));
        // No target fragment is passed; this fragment is the listener, so confirming calls
        // onClickDone.
        showDialogConfirmation(massageConfirmation, null, this);
    }

    @Override
    public void clearFolders() {

    }

    @Override
    public void updateSelectedImages() {
        // Resets the selection without refreshing the counter text in the parent.
        selectedImages.clear();
        selectedAmount = selectedImages.size();
        Fragment target = getParentFragment();
        if (target != null) {
            if (target instanceof DoerProfileFragment) {
                // The adapter's selection mode ends only with a DoerProfileFragment parent;
                // otherwise only the list and the count are reset.
                recyclerAdapter.cancelItemSelection();
                ((DoerProfileFragment) target).setRoleSwitcherVisible(true);
            }
        }
    }


    @Override
    public void onGalleryItemClicked(int position, UserGalleryListItem item) {
        // Type 0 is the image type that uploadCameraShot builds. In multiple-choice mode,
        // item.isSelected() decides whether the click counts down or up.
        if (item.getItemType() == 0) {
            if (recyclerAdapter.isMultipleChoice()) {
                if (item.isSelected()) {
                    // Example: with 2 selected, tapping a selected image leaves 1, and the counter
                    // shows 1 of totalAmount.
                    selectedAmount -= 1;
                    selectedImages.remove(item);
                } else {
                    selectedAmount += 1;
                    selectedImages.add(item);
                }
                Fragment target = getParentFragment();
                if (target != null) {
                    if (target instanceof DoerProfileFragment) {
                        ((DoerProfileFragment) target).updateCounterTextValue(selectedAmount, totalAmount);
                        // Deselecting the last image ends selection mode and shows the role
                        // switcher again.
                        if (selectedAmount == 0) {
                            recyclerAdapter.cancelItemSelection();
                            ((DoerProfileFragment) target).setRoleSwitcherVisible(true);
                        }
                    }
                }
            } else {
                if (!stillUploading) {
                    showFullPhoto(position);
                } else {
                    showUploadingToast();
                }
            }
        } else if (item.getItemType() == 5) {
            cancelItemsSelection();
            showBottomDialog();
        } else if (item.getItemType() == 2) {
            cancelItemsSelection();
            // Maps list position to folder index by subtracting one, which holds when exactly one
            // item, such as the doer's add tile, comes before the folders. Example: position 3
            // opens folder 2.
            final PortfolioFolder portfolioFolder = portfolio.getFolders().get(position - 1);
            showAlbumDetails(portfolioFolder);
        } else if (item.getItemType() == 4) {
            // Type 4 finds its folder by id rather than by position.
            showFolderContent(item);
        }
    }


    @Override
    public void onGalleryItemLongClicked(int position, UserGalleryListItem item) {
        // A long click starts selection only when nothing is selected, and later long clicks are
        // ignored. The item is added even without a DoerProfileFragment parent.
        if (selectedAmount == 0) {
            selectedAmount = 1;
            Fragment target = getParentFragment();
            if (target != null) {
                if (target instanceof DoerProfileFragment) {
                    ((DoerProfileFragment) target).setRoleSwitcherVisible(false);
                    ((DoerProfileFragment) target).updateCounterTextValue(selectedAmount, totalAmount);
                }
            }
            selectedImages.add(item);
        }
    }

    @Override
    public void afterGalleryItemUpdate(int position) {

    }


    @Override
    public void onAddPhotoFromCamera() {
        // Any host activity will do (the app hosts this tab in OneFragmentActivity). null means the
        // fragment is detached. The network check comes first, then the image limit.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            if (DeviceTools.checkInternetConnectionWithToast(activity)) {
                if (PortfolioRestrictionsTool.isPortfolioTotalImagesCountOk(activity, portfolio)) {
                    // The shot's file path goes to uploadCameraShot, which first checks that the
                    // fragment is still attached.
                    photoCaptureTool.getNewPhotoWithCamera(activity, new PhotoCaptureTool.PhotoReceivingCompleteListener() {
                        @Override
                        public void onPhotoReceived(String photoPath) {
                            uploadCameraShot(photoPath);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onAddPhotoFromGallery() {
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            if (DeviceTools.checkInternetConnectionWithToast(activity)) {
                // The gallery path also needs read-storage permission, checked after connectivity
                // and before the image limit. Without it, an error dialog is shown and no
                // permission request is made.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (PortfolioRestrictionsTool.isPortfolioTotalImagesCountOk(activity, portfolio)) {
                        startGalleryActivity(activity);
                    }
                } else {
                    final DialogError dialogError = new DialogError();
                    final Bundle data = new Bundle();
                    // The message is passed to DialogError under this argument key.
                    data.putString("errormessage", getString(R.string.permission_not_granted_error_msg));
                    dialogError.setArguments(data);
                    dialogError.show(getChildFragmentManager(), "PermissionErrorDialog");
                }
            }
        }
    }

    @Override
    public void onAddNewFolder() {
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            if (DeviceTools.checkInternetConnectionWithToast(activity)) {
                // Folder creation checks the album-count limit instead of the image count.
                if (PortfolioRestrictionsTool.isPortfolioAlbumsCountOk(activity, portfolio)) {
                    final Intent gallery = new Intent(getActivity(), UserGalleryCreateAndEditAlbumActivity.class);
                    activity.startActivity(gallery);
                }
            }
        }
    }


    @Override
    protected void bindPresenter() {
        // The presenter gets the database manager and the user's doer role.
        presenter = new DoerTabGalleryPresenter(getActivity(), TrimApp.getInstance().getDatabaseManager(),
                PreferenceUser.isDoer(getActivity()));
        presenter.bindView(this);
    }

    @Override
    protected void unbindPresenter() {
        if (presenter != null) {
            presenter.unbindView(this);
            presenter.cancelSubscribe();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.doer_tab_gallery;
    }

    @Override
    public void showProgressView() {

    }

    @Override
    public void dissmissProgressView() {

    }

    @Override
    public void showInfoDialog(String title, String message) {

    }

    /**
     * Only DoerPortfolioLoader.LOADER_ID is served; it needs doerInfoId to be set already, which
     * onCreateView does.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return id == DoerPortfolioLoader.LOADER_ID
                ? new DoerPortfolioLoader(getActivity(), TrimApp.getInstance().getDatabaseManager(), doerInfoId)
                : null;
    }

    @Override
    public void onLoadFinished(Loader loader, DoerPortfolio data) {
        // A null result is ignored and the current list stays. stillUploading is updated before
        // the list, so later taps use the new state.
        if (data != null) {
            stillUploading = ((DoerPortfolioLoader) loader).isStillUploading();
            updatePortfolioList(data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }


    /**
     * Also wired by the generated binder, which debounces repeated taps.
     */
    @OnClick(R.id.btn_add_gallery)
    protected void handleNewItemAddFromStub() {
        showBottomDialog();
    }

    @Override
    public void onClickDone() {
        // The presenter receives the live selectedImages list, not a copy.
        presenter.removeImagesFromAlbum(selectedImages);
    }


    /**
     * Confirmation dialog creation
     */
    private void showDialogConfirmation(MassageConfirmation massage, Fragment target, IDialogConfirmListener listener) {
        if (massage != null) {
            final Bundle bundle = new Bundle();
            final DialogConfirmation dlg = new DialogConfirmation();
            // The target may be null, as clearImages passes; the result comes back through the
            // listener instead.
            dlg.setTargetFragment(target, 0);
            bundle.putSerializable("confirmationmessage", massage);
            dlg.setArguments(bundle);
            dlg.setListener(listener);
            dlg.show(getChildFragmentManager(), "ConfirmationDialog");
        }
    }


    private void cancelItemsSelection() {
        Fragment target = getParentFragment();
        // Acts only with a DoerProfileFragment parent. Otherwise selectedAmount and selectedImages
        // are left unchanged.
        if (target != null && target instanceof DoerProfileFragment) {
            // Count and list are reset together, and the parent's counter is refreshed to 0 of
            // totalAmount.
            selectedAmount = 0;
            selectedImages.clear();
            ((DoerProfileFragment) target).setRoleSwitcherVisible(true);
            recyclerAdapter.cancelItemSelection();
            ((DoerProfileFragment) target).updateCounterTextValue(selectedAmount, totalAmount);
        }
    }

    private void updateRecyclerWithDelay() {
        // new Handler() binds to the calling thread's looper, so this must be called on the main
        // thread for the notify to run there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerAdapter.notifyDataSetChanged();
            }
        }, 300);
    }

    private void getPortfolioDataFromServer() {
        // Without arguments, userId stays null and doerInfoId keeps its value (0 at first). With
        // arguments, getInt returns 0 for a missing key, so userId is then never null.
        Integer userId = null;
        final Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getInt(DOER_USER_ID_VALUE);
            doerInfoId = arguments.getInt(DOER_ID_VALUE);
        }
        presenter.retrieveDoerPortfolio(userId, doerInfoId);
    }

    private void showFolderContent(UserGalleryListItem item) {
        // Scans every folder; if several share the item's id, each of them opens an album screen.
        for (int i = 0; i < portfolio.getFolders().size(); i++) {
            if (portfolio.getFolders().get(i).getId() == item.getId().intValue()) {
                final PortfolioFolder portfolioFolder = portfolio.getFolders().get(i);
                showAlbumDetails(portfolioFolder);
            }
        }
    }

    private void startGalleryActivity(AppCompatActivity activity) {
        final Intent gallery = new Intent(getActivity(), UserGalleryActivity.class);
        // The picker gets a fixed cap of 40 and the number of images already present. Example: 5
        // root images plus folders of 3 and 2 gives 10.
        gallery.putExtra("available_items_count", 40);
        int allPhotosAmount = portfolio.getRootFolder().getImages().size();
        for (PortfolioFolder folder : portfolio.getFolders()) {
            allPhotosAmount += folder.getImages().size();
        }
        gallery.putExtra("presented_items_count", allPhotosAmount);
        // Started from the activity, so the result with code 2000 goes to the activity's
        // onActivityResult, not to this fragment.
        activity.startActivityForResult(gallery, 2000);
    }

    private void showFullPhoto(int position) {
        Intent intent = new Intent(getActivity(), FullScreenGalleryActivity.class);
        // work with photos from root folder only
        final int positionSelectPhoto = position - (portfolioItems.size()
                - portfolio.getRootFolder().getImages().size());
        // The root image list itself goes into the intent, so it must be Serializable at runtime
        // or the cast throws.
        intent.putExtra("photo gallery", (Serializable) portfolio.getRootFolder().getImages());
        intent.putExtra("photo_position", positionSelectPhoto);
        startActivity(intent);
    }

    void uploadCameraShot(String photoPath) {
        // The capture callback can arrive after detachment; then nothing is uploaded.
        if (getActivity() == null) {
            Log.e(TAG, "uploadCameraShot: context is null =( ");
            return;
        }
        // prepare items for service
        final UserGalleryListItem cameraItem = new UserGalleryListItem();
        cameraItem.setImagePath(photoPath);
        cameraItem.setUploading(true);
        // Type 0 matches the image type handled in onGalleryItemClicked.
        cameraItem.setItemType(0);
        ArrayList<UserGalleryListItem> forUpload = new ArrayList<>();
        forUpload.add(cameraItem);

        // prepare service
        final Intent imageUploadingService = new Intent(getActivity(), ImageUploadingService.class);
        imageUploadingService.setAction("mobi.lorviro_start_image_uploading_action");
        imageUploadingService.putExtra("items_for_upload", forUpload);
        // doerInfoId names the portfolio owner, while the upload URL is formatted with the
        // signed-in user's id.
        imageUploadingService.putExtra("user_to_upload_id", doerInfoId);
        int userId = TrimApp.getInstance().getSelfUser().getId();
        imageUploadingService.putExtra("items_uploading_url",
                String.format(UserApi.DOER_PORTFOLIO_IMAGE_UPLOAD_URL, userId));

        getActivity().startService(imageUploadingService);
    }

    private void showAlbumDetails(PortfolioFolder portfolioFolder) {
        final Intent albumDetails = new Intent(getActivity(), GalleryAlbumReviewActivity.class);
        // Copies only the id, parent, name and cover into a new folder tagged with doerInfoId; the
        // folder's images are not passed on.
        final PortfolioFolder album = new PortfolioFolder();
        album.setParentId(portfolioFolder.getParentId());
        album.setId(portfolioFolder.getId());
        album.setFolderName(portfolioFolder.getFolderName());
        album.setFolderCover(portfolioFolder.getFolderCover());
        album.setDoerUserId(doerInfoId);
        albumDetails.putExtra("portfolioFolder", album);
        startActivity(albumDetails);
    }

    private void updateStubForClientRole() {
        // For clients the empty stub hides the add button and shows client wording; doers keep the
        // layout defaults. Missing views are skipped.
        if (!PreferenceUser.isDoer(getActivity())) {
            final View button = portfolioStub.findViewById(R.id.btn_add_gallery);
            if (button != null) {
                button.setVisibility(View.GONE);
            }
            final TextView text = (TextView) portfolioStub.findViewById(R.id.stub_text);
            if (text != null) {
                text.setText(getString(R.string.portfolio_empty_client_stub_text));
            }
        }
    }

    private void showBottomDialog() {
        AddNewItemToPortfolioDialog bottomDialog = new AddNewItemToPortfolioDialog();
        bottomDialog.setListener(this);
        // Uses getFragmentManager, while the confirmation and error dialogs use the child fragment
        // manager.
        bottomDialog.show(getFragmentManager(), "AddNewItemBottomDialog");
    }

    private void prepareRecyclerForPreview() {
        recyclerAdapter = new UserGalleryListAdapter(getActivity(), portfolioItems,
                PreferenceUser.isDoer(getActivity()));
        recyclerAdapter.setItemClickListener(this);
        // Two columns, vertical, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The decorator is kept across view recreation; removing it before adding stops it from
        // being attached twice to the same RecyclerView.
        if (folderDecorator == null) {
            folderDecorator = new UserGalleryFolderItemDecorator(getActivity());
        }
        recyclerView.removeItemDecoration(folderDecorator);
        recyclerView.addItemDecoration(folderDecorator);
        recyclerView.setAdapter(recyclerAdapter);
    }

    private void setManipulationItem() {
        // Only doers get the add tile, so a client's list has no leading item.
        if (PreferenceUser.isDoer(getActivity())) {
            final UserGalleryListItem manipulationItem = new UserGalleryListItem();
            manipulationItem.setItemType(5);
            manipulationItem.setNameBtn(getString(R.string.gallery_add_more_items_text));
            portfolioItems.add(0, manipulationItem);
        }
    }

    private void showUploadingToast() {
        Toast.makeText(getActivity(),
                getString(R.string.portfolio_items_uploading_notification_text), Toast.LENGTH_SHORT).show();
    }


}
