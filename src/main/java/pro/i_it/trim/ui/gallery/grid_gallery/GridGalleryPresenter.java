/*
 * Runs a two-level portfolio grid for one doer. It loads the doer's portfolio from the server API
 * and turns the flat list into root folders (type 0), which hold photos, and loose root photos
 * (type 1). It then shows either the root or the open folder. nowFolder is the navigation state
 * shared by clicks, back, uploads and reloads, and null means the root is on screen. Adding
 * content runs through a permission request, an options dialog with count limits, a camera or
 * picker activity, onActivityResult, an upload into the open folder and then a reload. inti must
 * run first, since the other methods use the view and api it sets.
 */
package pro.i_it.trim.ui.gallery.grid_gallery;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.remote.retrofit.model.portfolio.PortfolioImageModel;
import pro.i_it.trim.ui.gallery.add_folder.AddFolderGalleryActivity;
import pro.i_it.trim.ui.gallery.fullphoto.FullPortfolioPhotoActivity;
import pro.i_it.trim.ui.gallery.grid_gallery.interfaces.IGridGalleryPresenter;
import pro.i_it.trim.ui.gallery.grid_gallery.interfaces.IGridGalleryView;
import pro.i_it.trim.ui.gallery.grid_gallery.model.GridImageModel;
import pro.i_it.trim.ui.gallery.model.ImageModel;
import pro.i_it.trim.ui.interfaces.IShowDrawer;

import ua.raldara.trim.tools.image.ImageUtils;

public class GridGalleryPresenter implements IGridGalleryPresenter {

    /**
     * Serves both as the photo type value passed to getCountPhoto and as an argument to
     * FullPortfolioPhotoActivity.start.
     */
    private static final int FULL_PHOTOS = 1;
    /**
     * Users who are not professional may have 4 folders and 4 photos. Professionals may have 50 of
     * each.
     */
    private static final int LIMIT_FOLDER_NOT_PREMIUM = 4;
    private static final int LIMIT_PHOTO_NOT_PREMIUM = 4;
    private static final int LIMIT_FOLDER_PREMIUM = 50;
    private static final int LIMIT_PHOTO_PREMIUM = 50;

    private IGridGalleryView view;
    /**
     * The root list built by wrapper, with folders first and then root photos. It stays null until
     * the first load completes.
     */
    private ArrayList<GridImageModel> images;
    /**
     * The folder currently shown, or null when the root is shown. The back icon follows it:
     * ic_back inside a folder, the burger at the root.
     */
    private GridImageModel nowFolder;
    private IServerApi api;

    public GridGalleryPresenter() {

    }

    @Override
    public void inti(IGridGalleryView view) {
        // The view must be stored before isNotSelfUser runs below, because that method reads
        // view.getDoerId().
        this.view = view;
        api = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();
        // The edit control is hidden when no user is stored or when the portfolio belongs to
        // another doer.
        if (isNotSelfUser()){
            view.setVisibleEdit(false);
        }
    }

    @Override
    public void gridOnClick(GridImageModel data, int position) {
        // A folder tap opens the folder in place and keeps it in nowFolder. A photo tap opens the
        // full-screen viewer over the photos of the current level.
        if (data.getType() == 0) {
            view.showUserImageGallery(data.getImageModels());
            nowFolder = data;
            view.setBackIcon(R.drawable.ic_back);
        } else {
            ArrayList<ImageModel> imageModels = new ArrayList<>();
            if (nowFolder == null) {
                // At the root the grid index counts folders, but the viewer list holds only
                // photos, so the index is shifted down by the number of folders.
                position = wrapGridToImage(position, imageModels, images);
                FullPortfolioPhotoActivity.start(view.getActivity(), imageModels, position, FULL_PHOTOS, !isNotSelfUser());

            } else {
                // Folders built by wrapper contain only photos, so the tapped position already
                // matches the viewer list.
                wrapGridToImage(position, imageModels, nowFolder.getImageModels());
                // The last argument is true only when the portfolio belongs to the stored user.
                FullPortfolioPhotoActivity.start(view.getActivity(), imageModels, position, FULL_PHOTOS, !isNotSelfUser());
            }
        }
    }

    /**
     * Copies every non-folder entry into imageModels and lowers position by one for each folder.
     * For example, with [folderA, folderB, photo1, photo2] and position 3, two decrements give 1,
     * and imageModels [photo1, photo2] at index 1 is photo2. This holds because wrapper puts all
     * folders before photos.
     */
    private int wrapGridToImage(int position, ArrayList<ImageModel> imageModels, ArrayList<GridImageModel> images) {
        for (GridImageModel image : images) {
            if (image.getType() == 0) {
                position--;
            } else {
                imageModels.add(new ImageModel(image.getId(), image.getMainPhoto()));
            }
        }
        return position;
    }

    @Override
    public void backOnClick() {
        // At the root, back either opens the drawer or leaves the screen. Inside a folder it only
        // returns to the root grid.
        if (nowFolder == null) {
            if (view.getActivity() instanceof IShowDrawer) {
                ((IShowDrawer) view.getActivity()).setShowDrawer();
            } else {
                view.getActivity().onBackPressed();
            }
        } else {
            view.showUserImageGallery(images);
            nowFolder = null;
            view.setBackIcon(R.drawable.ic_burger_black_24dp);
        }
    }

    public boolean isNotSelfUser() {
        // True when no user is stored, or when the view's doer id differs from the stored user's
        // id. view must already be set.
        return ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser() == null
                || !view.getDoerId().equals(ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser().getId());
    }

    /**
     * Two passes are made so that every folder exists before photos are attached to it. A photo
     * whose parentId is 0 or matches no folder stays at the root. Types other than folder and
     * photo are dropped, case-insensitively. A null input gives an empty list.
     */
    private ArrayList<GridImageModel> wrapper(ArrayList<PortfolioImageModel> portfolioImageModels) {
        ArrayList<GridImageModel> result = new ArrayList<>();
        if (portfolioImageModels != null) {
            for (PortfolioImageModel portfolioImageModel : portfolioImageModels) {
                if ("folder".equalsIgnoreCase(portfolioImageModel.getType())) {
                    result.add(new GridImageModel(portfolioImageModel.getId(), 0, portfolioImageModel.getName(), portfolioImageModel.getUrl()));
                }
            }
            for (PortfolioImageModel portfolioImageModel : portfolioImageModels) {
                if ("photo".equalsIgnoreCase(portfolioImageModel.getType())) {
                    GridImageModel parent = null;
                    if (portfolioImageModel.getParentId() != 0) {
                        parent = searchFolderById(result, portfolioImageModel.getParentId());
                    }
                    GridImageModel child = new GridImageModel(portfolioImageModel.getId(), 1, portfolioImageModel.getUrl());
                    if (parent != null) {
                        parent.getImageModels().add(child);
                    } else {
                        result.add(child);
                    }
                }
            }
        }
        return result;
    }

    /**
     * A linear search of the root list only, returning the first folder with that id or null.
     */
    private GridImageModel searchFolderById(ArrayList<GridImageModel> result, long parentId) {
        for (GridImageModel parent : result) {
            if (parent.getId() == parentId) {
                return parent;
            }
        }
        return null;
    }

    @Override
    public void onClickAddPhoto() {
        final RxPermissions rxPermissions = new RxPermissions(view.getActivity());
        // The options dialog opens only after read access to external storage is granted. A
        // refusal shows an error instead.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        showLimitDialog();
                    } else {
                        view.showError("PermissionErrorDialog");
                    }
                });
    }

    private void showLimitDialog() {
        // The third item reads as add folder at the root or as edit folder inside a folder. Clicks
        // are routed by comparing item text with these strings, so the labels must stay distinct.
        final CharSequence[] items = {view.getContext().getString(R.string.take_photo_dialog_item),
                view.getContext().getString(R.string.chose_photo_dialog_item),
                (nowFolder == null)?view.getContext().getResources().getString(R.string.add_folder_dialog_title):view.getContext().getResources().getString(R.string.edit_folder),
                view.getContext().getString(R.string.cancel_button_text)};
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        // The professional flag is read once, when the dialog is built.
        boolean isProfessional = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser().getDoerInfo().isProfessional();
        builder.setItems(items, (dialog, item) -> {
            if (items[item].equals(view.getContext().getString(R.string.take_photo_dialog_item))) {
                // The limit counts photos across the whole tree, including those in folders, and
                // not only the open folder.
                if (getCountPhoto(images, FULL_PHOTOS) >= LIMIT_PHOTO_NOT_PREMIUM && !isProfessional) {
                    view.showLimitDialog(LIMIT_FOLDER_NOT_PREMIUM);
                } else if (getCountPhoto(images, FULL_PHOTOS) >= LIMIT_PHOTO_PREMIUM) {
                    view.showError(String.format(view.getContext().getString(R.string.limit_photo), LIMIT_PHOTO_PREMIUM));
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri mCameraTempUri = null;
                    try {
                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                        // An empty MediaStore entry is created so the camera writes into it. If
                        // the insert fails, the URI stays null and onActivityResult later uploads
                        // nothing.
                        mCameraTempUri = view.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Kept in a static field because onActivityResult reads it back for request
                    // code 111, and the intent result does not carry it.
                    ImageUtils.mCurrentFilePhotoUri = mCameraTempUri;
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraTempUri);
                    if (takePictureIntent.resolveActivity(view.getActivity().getPackageManager()) != null) {
                        // Request code 111 marks a camera result in onActivityResult.
                        view.getActivity().startActivityForResult(intent, 111);
                    }
                }
            } else if (items[item].equals(view.getContext().getString(R.string.chose_photo_dialog_item))) {
                if (getCountPhoto(images, FULL_PHOTOS) >= LIMIT_PHOTO_NOT_PREMIUM && !isProfessional) {
                    view.showLimitDialog(LIMIT_FOLDER_NOT_PREMIUM);
                } else if (getCountPhoto(images, FULL_PHOTOS) >= LIMIT_PHOTO_PREMIUM) {
                    view.showError(String.format(view.getContext().getString(R.string.limit_photo), LIMIT_PHOTO_PREMIUM));
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // Request code 112 marks a picker result, whose URI comes from the returned
                    // intent.
                    view.getActivity().startActivityForResult(
                            Intent.createChooser(intent,
                                    view.getContext().getString(R.string.chose_photo_dialog_item)), 112);
                }
            } else if (items[item].equals(view.getContext().getString(R.string.cancel_button_text))) {
                dialog.dismiss();
            } else if (items[item].equals(view.getContext().getString(R.string.edit_folder)) || items[item].equals(view.getContext().getString(R.string.add_folder_dialog_title))) {
                // Folder limits apply only when creating a folder at the root. Editing the open
                // folder is always allowed.
                if (getCountPhoto(images, 0) >= LIMIT_FOLDER_NOT_PREMIUM && nowFolder == null && !isProfessional) {
                    view.showLimitDialog(LIMIT_FOLDER_NOT_PREMIUM);
                } else if (getCountPhoto(images, 0) >= LIMIT_FOLDER_PREMIUM && nowFolder == null) {
                    view.showError(String.format(view.getContext().getString(R.string.limit_folder), LIMIT_FOLDER_PREMIUM));
                } else {
                    if (nowFolder == null) {
                        AddFolderGalleryActivity.start(view.getContext());
                    } else {
                        AddFolderGalleryActivity.start(view.getContext(), nowFolder);
                    }
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. An unknown request code leaves filePath null, and
        // uploadPhoto then does nothing.
        if (Activity.RESULT_OK == resultCode) {
            Uri filePath = null;
            if (requestCode == 111) {
                filePath = ImageUtils.mCurrentFilePhotoUri;
            } else if (requestCode == 112) {
                filePath = data.getData();
            }
            uploadPhoto(filePath);
            Log.d("get_photo", "onActivityResult: " + filePath);
        }
    }

    @Override
    public void onResume() {
        // Reloading on each resume also refreshes the grid after returning from the folder or
        // full-photo screens.
        findUserImageFolders();
    }

    private void uploadPhoto(Uri uri) {
        if (uri != null) {
            view.showProgressDialog(true);
            try {
                // The photo goes into the open folder's id, or with a null folder id when the root
                // is shown.
                final Completable completable = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi()
                        .uploadDoerPortfolioPhoto(uri, (nowFolder == null) ? null : nowFolder.getId())
                        .doOnComplete(() -> Log.d("on complete", "on complete upload photo"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> view.showProgressDialog(true))
                        .doOnTerminate(() -> view.showProgressDialog(false));

                // A successful upload triggers a full reload, so the new photo appears through
                // findUserImageFolders.
                completable.subscribe(this::findUserImageFolders, (Throwable throwable) -> view.showError(throwable));

            } catch (IOException e) {
                // Only a synchronous IOException from building the upload lands here, so the
                // progress dialog is hidden by hand.
                e.printStackTrace();
                view.showError(e);
                view.showProgressDialog(false);
            }
        }
    }

    final void findUserImageFolders() {
        view.showProgressDialog(true);
        // The progress dialog is hidden after a success or after an error, before the subscriber
        // runs.
        api.getDoerPortfolio(view.getDoerId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterSuccess(portfolioImageModels -> view.showProgressDialog(false))
                .doOnError(throwable -> view.showProgressDialog(false))
                .subscribe((portfolioImageModels, throwable) -> {
                    // The callback gets either a result or a throwable. On failure
                    // portfolioImageModels is null, images keeps the last loaded list (empty when
                    // none was loaded yet), and the grid is not redrawn.
                    if (portfolioImageModels != null || images == null) {
                        images = wrapper(portfolioImageModels);
                    }
                    view.showError(throwable);
                    // After a successful load with a folder open, the folder is looked up by id in
                    // the new list. nowFolder is replaced with the fresh object, so later clicks
                    // and uploads see current contents.
                    if (portfolioImageModels != null) {
                        if (nowFolder != null) {
                            for (GridImageModel image : images) {
                                if (image.getId() == nowFolder.getId()) {
                                    view.showUserImageGallery(image.getImageModels());
                                    nowFolder = image;
                                    view.setBackIcon(R.drawable.ic_back);
                                    return;
                                }
                            }
                            // the open folder no longer exists, go back to the root
                            view.showUserImageGallery(images);
                            nowFolder = null;
                            view.setBackIcon(R.drawable.ic_burger_black_24dp);
                        } else {
                            view.showUserImageGallery(images);
                            view.setBackIcon(R.drawable.ic_burger_black_24dp);
                        }
                    }
                });
    }

    /**
     * @param type - тип елементів, які треба рахувати
     */
    public int getCountPhoto(ArrayList<GridImageModel> images, int type) {
        // Counts entries of the given type and walks into any entry of another type. For example,
        // [folderA(photo1, photo2), photo3] with type 1 gives 2 from folderA plus 1, which is 3.
        // With type 0, each folder counts once and its photos are not walked.
        int countPhoto = 0;
        for (GridImageModel image : images) {
            if (image.getType() == type) {
                countPhoto++;  // считаем всю первую вложенность
            } else {
                countPhoto += getCountPhoto(image.getImageModels(), type); // если котинейнер папка рекурсия
            }
        }
        return countPhoto;
    }
}
