/*
 * Presents a master's profile header: it fills the view from a DoerInfo, lets the user pick a new
 * cover photo from the camera or the gallery and uploads it, and opens either a private chat or a
 * registration prompt. init sets the view and the server API, so it must run before the click and
 * result handlers. updateUi redraws only once both the view and doerInfo are set, so init and
 * updateDoer can come in either order. The cover flow starts an activity with request code 111 or
 * 112. Its result must reach onActivityResult, which uploads the image and then calls
 * reloadDoerInfo to fetch the profile again and redraw.
 */
package pro.i_it.trim.ui.masters.show.profile.view.header;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.chat.private_chat.PrivateChatActivity;
import pro.i_it.trim.ui.dialog.guest.RegistrationDialog;
import pro.i_it.trim.ui.masters.show.profile.view.header.interfaces.IHeaderMasterPresenter;
import pro.i_it.trim.ui.masters.show.profile.view.header.interfaces.IHeaderMasterView;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.tools.image.ImageUtils;

public class HeaderMasterPresenter implements IHeaderMasterPresenter {

    private static final String TAG = HeaderMasterPresenter.class.getSimpleName();

    private IHeaderMasterView mView;
    private IServerApi mApi;
    /**
     * Stays null until updateDoer or a successful reload, and messageOnClick needs it set for
     * non-guest users.
     */
    private DoerInfo doerInfo;

    @Override
    public void init(IHeaderMasterView view) {
        mView = view;
        mApi = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi();

        // Redraws at once in case updateDoer already ran; otherwise updateUi does nothing until a
        // doer arrives.
        updateUi();
    }

    @Override
    public void updateDoer(DoerInfo doerInfo) {
        this.doerInfo = doerInfo;
        updateUi();
    }

    @Override
    public void coverOnClick() {
        final CharSequence[] items = {mView.getContext().getString(R.string.take_photo_dialog_item), mView.getContext().getString(R.string.chose_photo_dialog_item), mView.getContext().getString(R.string.cancel_button_text)};

        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        AlertDialog.Builder builder = new AlertDialog.Builder(mView.getContext());

        builder.setItems(items, (dialog, item) -> {
            // The chosen label is matched by its string, so the order of the items only affects
            // how the dialog shows them.
            if (items[item].equals(mView.getContext().getString(R.string.take_photo_dialog_item))) {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri mCameraTempUri = null;

                try {
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                    // Inserts an empty MediaStore image entry whose Uri the camera writes into; if
                    // the insert throws, the Uri stays null and the capture is still attempted.
                    mCameraTempUri = mView.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The Uri is kept in a static field because onActivityResult runs in a later
                // callback, after this lambda's local variable is gone.
                ImageUtils.mCurrentFilePhotoUri = mCameraTempUri;
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraTempUri);
                // Resolution is checked on a second capture intent with the same action, so
                // nothing starts when no camera app can handle it.
                if (takePictureIntent.resolveActivity(mView.getActivity().getPackageManager()) != null) {
                    mView.getActivity().startActivityForResult(intent, 111);
                }

            } else if (items[item].equals(mView.getContext().getString(R.string.chose_photo_dialog_item))) {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");

                // Code 112 tells onActivityResult to take the picked image's Uri from the result
                // data.
                mView.getActivity().startActivityForResult(Intent.createChooser(intent, mView.getContext().getString(R.string.chose_photo_dialog_item)), 112);
            } else if (items[item].equals(mView.getContext().getString(R.string.cancel_button_text))) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 111: camera capture, 112: gallery pick
        if (resultCode == Activity.RESULT_OK && (requestCode == 111 || requestCode == 112)) {
            Uri filePath = null;

            // The camera returns no Uri in its result, so the one stored before capture is used.
            if (requestCode == 111)
                filePath = ImageUtils.mCurrentFilePhotoUri;
            else if (requestCode == 112)
                filePath = data.getData();

            try {
                // The progress dialog appears on subscribe and closes on terminate, after both
                // success and error; on success the profile is reloaded so the new cover shows.
                mApi.masterUploadCover(filePath)
                        .doOnSubscribe(disposable -> mView.showProgressDialog(true))
                        .doOnTerminate(() -> mView.showProgressDialog(false))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> reloadDoerInfo(), Throwable::printStackTrace);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void messageOnClick() {
        // Guests cannot chat, so they get a registration dialog whose confirm opens registration
        // and whose decline does nothing.
        if (ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getRole() == Roles.GUEST) {
            RegistrationDialog registrationDialog = new RegistrationDialog();
            registrationDialog.setConfirmAction(() -> AuthActivity.startRegistrationMod(mView.getContext(), false));
            registrationDialog.setDeclineAction(() -> {
            });
            registrationDialog.show(mView.getSFragmentManager(), "REgistration dialog");
        } else
            PrivateChatActivity.start(mView.getContext(), doerInfo.getUserId(), doerInfo.getName());
    }

    final void reloadDoerInfo() {
        mApi.selfUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((user, throwable) -> {
                    if (user != null) {
                        doerInfo = user.getDoerInfo();
                        updateUi();
                    }
                });
    }

    private void updateUi() {
        if (mView != null && doerInfo != null) {
            IKeyStoreManager keyStoreManager = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
            // Concatenating with an empty string turns the numeric user id into text.
            mView.setId("" + doerInfo.getUserId());
            mView.setAvatar(Uri.parse(ImageUtils.buildAbsolutePhotoUrl(doerInfo.getPhoto())));
            mView.setPremiumStatus(doerInfo.isPremium());
            mView.setProfessionalStatus(doerInfo.isProfessional());
            mView.setCategory(doerInfo.getCategoryIds());
            mView.setRootBackground(Uri.parse(ImageUtils.buildAbsolutePhotoUrl(doerInfo.getCoverPhoto())));

            // The message button is hidden when the current role is MASTER or the logged-in user
            // is the shown doer, and shown otherwise; for example, a user with id 7 sees no button
            // on doer 7's header but sees one on doer 9's.
            mView.showMessage(keyStoreManager.getRole() == Roles.MASTER || (keyStoreManager.getUser() != null && keyStoreManager.getUser().getId().intValue() == doerInfo.getUserId()) ? false : true);
        }
    }
}
