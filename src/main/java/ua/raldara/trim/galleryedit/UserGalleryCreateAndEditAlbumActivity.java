/*
 * One screen either creates a new portfolio album or edits an existing one, with a name and an
 * optional cover picture. If the launching intent carries a PortfolioFolder under OBJECT_SERIALS,
 * its id, cover and name fill the form and the screen switches to edit labels. The cover is picked
 * from the camera or the gallery through PhotoCaptureTool and returns in onActivityResult, which
 * stores the file path. On confirm, createAlbum makes one of four presenter calls, chosen by
 * whether a picture was picked and whether an album id is known. onPause and onResume keep the
 * presenter's ready flag in step with the screen.
 */
package ua.raldara.trim.galleryedit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.io.File;

import mobi.lorviro.R;

import ua.raldara.TrimApp;
import ua.raldara.trim.gallery.BaseGalleryActivity;
import ua.raldara.trim.models.portfolio.PortfolioFolder;
import ua.raldara.trim.tools.PreferenceUser;
import ua.raldara.trim.tools.image.ImageUtils;
import ua.raldara.trim.tools.image.PhotoCaptureTool;
import ua.raldara.view.text.TrimSansTextView;

public class UserGalleryCreateAndEditAlbumActivity extends BaseGalleryActivity implements UserGalleryCreateAndEditAlbumView {

    @Bind(R.id.avatar_album)
    ImageView avatar_album;
    @Bind(R.id.name_album)
    EditText nameAlbum;
    @Bind(R.id.enter)
    TextView enter;
    @Bind(R.id.tv_title)
    TrimSansTextView tv_title;
    @Bind(R.id.hint_name_album)
    TextInputLayout hintNameAlbum;
    @Bind(R.id.l_tool)
    RelativeLayout lToolBar;

    private UserGalleryCreateAndEditAlbumActivityPresenter presenter;

    /**
     * Extras key under which the folder to edit is passed as a Serializable.
     */
    public static final String OBJECT_SERIALS = "portfoliofolder";
    private PortfolioFolder portfolioFolder;
    /**
     * Null while creating a new album. It is set from the passed folder or by showFolder, and it
     * decides between the create and update requests.
     */
    private Integer idFolderOrPhoto = null;

    private PhotoCaptureTool photoCaptureTool;
    /**
     * Path of the picked cover. It stays null until a valid picture is chosen, and a later invalid
     * pick leaves the earlier one in place.
     */
    private String filePath;

    public UserGalleryCreateAndEditAlbumActivity() {
        // Built in the constructor so that it exists before any click or activity result arrives.
        photoCaptureTool = new PhotoCaptureTool();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(lToolBar, null);
        // initBundle writes into avatar_album and nameAlbum, so those views must already be bound
        // when it runs.
        initBundle();
        // Only an existing album switches the title and the button to edit labels.
        if (idFolderOrPhoto != null)
            alreadyFolderOrPhoto();
    }

    @Override
    protected void onPause() {
        // These lifecycle calls use presenter without a null check, so bindPresenter must have run
        // before them.
        presenter.setViewReady(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.setViewReady(true);
    }

    private void initBundle() {
        Bundle extras = getIntent().getExtras();
        // Without extras the screen stays in create mode. Extras that hold no folder close the
        // screen.
        if (extras != null) {
            portfolioFolder = (PortfolioFolder) extras.getSerializable(OBJECT_SERIALS);
            if (portfolioFolder != null) {
                idFolderOrPhoto = portfolioFolder.getId();
                String url = portfolioFolder.getFolderCover();
                if (url != null)
                    Glide.with(this)
                            .load(url)
                            .into(avatar_album);
                // A missing or empty name leaves the field as it is in the layout.
                if (portfolioFolder.getFolderName() != null && portfolioFolder.getFolderName().length() > 0)
                    nameAlbum.setText(portfolioFolder.getFolderName());
            } else {
                dissmissProgressView();
                finish();
            }
        }
    }

    @Override
    public int retrieveLayoutResource() {
        return R.layout.user_galery_edit_activity_layout;
    }

    @Override
    public void bindPresenter() {
        // presenter stays null until this runs, and then it is bound to this view.
        presenter = new UserGalleryCreateAndEditAlbumActivityPresenter(this, TrimApp.getInstance().getDatabaseManager());
        presenter.bindView(this);
    }

    @Override
    public void unbindPresenter() {
        if (presenter != null) {
            presenter.unbindView(this);
            presenter.cancelSubscribe();
        }
    }

    @OnClick(R.id.enter)
    protected void createAlbum() {
        int idUser = PreferenceUser.getUserId(this);
        // The name is checked after trimming but sent untrimmed, with angle brackets turned into
        // apostrophes. For example, "a<b>" is sent as "a'b'", and "   " is rejected.
        if (!TextUtils.isEmpty(nameAlbum.getText().toString().trim())) {
            String name = nameAlbum.getText().toString().replace("<", "'").replace(">", "'");
            hintNameAlbum.setErrorEnabled(false);
            // The button is disabled to block repeat submits. showErrorMassage enables it again.
            enter.setClickable(false);
            // With no picked file, no id creates a new empty album and an id updates the existing
            // one. The same split applies when a file was picked.
            if (filePath == null) {
                if (idFolderOrPhoto == null)
                    presenter.takeFolderWithoutPhoto(idUser, name);
                else
                    presenter.takeFolderWithoutPhotoUpdate(idUser, idFolderOrPhoto, name);
            } else {
                //получить фаил
                File file = new File(filePath);
                if (idFolderOrPhoto == null)
                    presenter.takeFolderWithPhoto(idUser, file, name);
                else
                    presenter.takeFolderWithPhotoUpdate(idUser, file, idFolderOrPhoto, name);
            }
        } else {
            // A blank name shows the no_empty error on the input layout and sends nothing.
            hintNameAlbum.setError(getString(R.string.no_empty));
            hintNameAlbum.setHintEnabled(true);
        }
    }

    @Override
    public void onClickDone() {

    }

    @OnClick(R.id.btn_photo)
    protected void selectPicture() {
        // Starts camera or gallery picking. The chosen file comes back through onActivityResult.
        photoCaptureTool.getUserPhoto(this, avatar_album, null);
    }

    @Override
    @OnClick(R.id.client_profilel_back)
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and keep any earlier picture.
        if (resultCode == RESULT_OK) {
            String imagePath = null;
            // 111: photo taken with the camera, 112: picture picked from the gallery
            if (requestCode == 111) {
                // The camera path is read from a static field of ImageUtils, not from data.
                imagePath = ImageUtils.mCurrentFilePhotoPath;
            } else if (requestCode == 112) {
                imagePath = ImageUtils.getInstance().getFileFromGallery(data.getData(), this);
            }
            // Any other request code leaves imagePath null, so nothing changes.
            if (imagePath != null) {
                // Only a file that passes isCorrectFile becomes the cover. Otherwise a toast is
                // shown and filePath keeps its previous value.
                if (PhotoCaptureTool.isCorrectFile(imagePath)) {
                    filePath = imagePath;
                    Glide.with(UserGalleryCreateAndEditAlbumActivity.this)
                            .load(filePath)
                            .into(avatar_album);
                } else
                    Toast.makeText(UserGalleryCreateAndEditAlbumActivity.this, getResources().getString(R.string.erroe_photo), Toast.LENGTH_SHORT).show();

            }
        }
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

    @Override
    public void showFolder(int id) {
        // Records the album id and switches to edit labels before closing the screen.
        idFolderOrPhoto = id;
        alreadyFolderOrPhoto();
        finish();
    }

    @Override
    public void showProgressdialog() {
        showLoadingProgress("UserGalleyCreateAndEditAlbumActivity");
    }

    @Override
    public void dismissProgressdialog() {
        dismissLoadingProgress();
    }

    @Override
    public void alreadyFolderOrPhoto() {
        tv_title.setText(getString(R.string.edit));
        enter.setText(getString(R.string.save));
    }

    @Override
    public void showErrorMassage(String massage) {
        // Re-enables the confirm button that createAlbum disabled, so the user can try again.
        enter.setClickable(true);
        showDialogError(massage);
    }

    @Override
    public void onBackDelete() {
        // Returns result code 5001 with an empty intent to the caller, then closes.
        setResult(5001, new Intent());
        finish();
    }

    @Override
    public Context getContext() {
        // Returns the base context, not the activity itself.
        return getBaseContext();
    }
}
