/*
 * Screen for creating or editing a gallery folder, with a photo, a name field, a create button, a
 * delete icon and a title. Each tap is passed to an AddFolderGalleryPresenter. The presenter
 * drives the screen back through the IAddFolderGalleryView methods here: showing the photo,
 * reading and setting the name, and toggling delete. An existing folder arrives as a parcelable
 * "folder" extra. onCreate sets the layout and binds the views before presenter.init, so any view
 * method the presenter calls finds its fields already set.
 */
package pro.i_it.trim.ui.gallery.add_folder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import mobi.lorviro.R;

import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.dialog.profile.feedback.FeedbackConfirmationListener;
import pro.i_it.trim.ui.gallery.add_folder.interfaces.IAddFolderGalleryPresenter;
import pro.i_it.trim.ui.gallery.add_folder.interfaces.IAddFolderGalleryView;
import pro.i_it.trim.ui.gallery.grid_gallery.model.GridImageModel;

public class AddFolderGalleryActivity extends BaseActivity implements IAddFolderGalleryView {

    @Bind(R.id.view_gallery_add_folder_image)
    protected SimpleDraweeView simpleDraweeView;
    @Bind(R.id.view_gallery_add_folder_name)
    protected EditText name;
    @Bind(R.id.view_gallery_add_folder_delete)
    protected ImageView deleteImage;
    @Bind(R.id.view_gallery_add_folder_button)
    protected Button create;
    @Bind(R.id.view_gallery_add_folder_title)
    protected TextView title;

    /**
     * Created along with each activity instance, so every screen has its own presenter.
     */
    private IAddFolderGalleryPresenter presenter = new AddFolderGalleryPresenter();

    public static void start(Context context) {
        context.startActivity(getIntent(context));
    }

    /**
     * The model goes in as a Parcelable under the "folder" key, which getFolder reads back with
     * the same key.
     */
    public static void start(Context context, GridImageModel gridImageModel) {
        Intent intent = getIntent(context);
        intent.putExtra("folder", gridImageModel);
        context.startActivity(intent);
    }

    private static Intent getIntent(Context context) {
        return new Intent(context, AddFolderGalleryActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_gallery_add_folder);
        ButterKnife.bind(this);
        // Must come after ButterKnife.bind; otherwise the view fields would still be null during
        // init.
        presenter.init(this);
    }

    @OnClick(R.id.view_gallery_add_folder_image)
    public void AddPhotoOnClick() {
        presenter.AddPhotoOnClick();
    }

    @OnClick(R.id.view_gallery_add_folder_button)
    public void createOnClick() {
        presenter.createOnClick();
    }

    @OnClick(R.id.view_gallery_add_folder_delete)
    public void deleteOnClick() {
        presenter.deleteOnClick();
    }

    /**
     * Also bound to the on-screen back view, so that arrow behaves like the system back key.
     */
    @Override
    @OnClick(R.id.view_gallery_add_folder_back)
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void showPhoto(Uri filePath) {
        simpleDraweeView.setImageURI(filePath);
    }

    @Override
    public String getName() {
        return name.getText().toString();
    }

    @Override
    public GridImageModel getFolder() {
        // Returns null when the screen was opened with start(Context), which adds no extra.
        return getIntent().getParcelableExtra("folder");
    }

    @Override
    public void setName(String text) {
        name.setText(text);
    }

    @Override
    public void setCreateButtonText(String text) {
        create.setText(text);
    }

    @Override
    public void showDelete(boolean isShow) {
        // INVISIBLE keeps the icon's space in the layout, so hiding it does not shift the
        // neighbouring views.
        deleteImage.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showDeleteConfirmationDialog(String message) {
        // Calls the BaseActivity overload that takes a listener. Agreeing asks the presenter to
        // delete, and dismissing does nothing.
        showDeleteConfirmationDialog(message, new FeedbackConfirmationListener() {
            @Override
            public void onConfirmationAgree() {
                presenter.confirmationDeletingOnClick();
            }

            @Override
            public void onConfirmationDismiss() {
                // do nothing
            }
        });
    }

    @Override
    public void setTitle(String text) {
        title.setText(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the presenter, with its request and result codes, after the base
        // class has handled it.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

}
