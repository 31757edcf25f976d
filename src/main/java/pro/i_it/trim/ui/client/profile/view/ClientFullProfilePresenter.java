/*
 * Shows one client's profile and lets the viewer edit it, mark it as a favourite or complain about
 * it. init takes the view, the profile's user id and the signed-in user; it must run before
 * onStart, which fetches the profile from the server and, on the main thread, stores it and pushes
 * it into the view through updateUi. The edit button and the options menu act on that stored
 * profile. The favourite requests show a progress dialog while they run and flip the profile's
 * local favourite flag only when they succeed.
 */
package pro.i_it.trim.ui.client.profile.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.remote.interfaces.IServerApi;
import pro.i_it.trim.ui.client.profile.edit.ClientRegistrationActivity;
import pro.i_it.trim.ui.client.profile.view.interfaces.IClientFullProfilePresenter;
import pro.i_it.trim.ui.client.profile.view.interfaces.IClientFullProfileView;
import pro.i_it.trim.ui.dialog.base.TrimDialog;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.network.response.user.User;
import ua.raldara.trim.network.response.user.UserInfo;
import ua.raldara.trim.tools.image.ImageUtils;

public class ClientFullProfilePresenter implements IClientFullProfilePresenter {

    private IClientFullProfileView view;
    private IKeyStoreManager keyStore;
    /**
     * Snapshot of the signed-in user taken in init, used only to tell whether the shown profile is
     * the viewer's own; the favourite calls read the key store again instead.
     */
    private User selfUser;
    /**
     * Null until the first successful onStart request; updateUi and the handlers below read it.
     */
    private UserInfo clientInfo;
    private long userId;

    public ClientFullProfilePresenter() {
    }

    @Override
    public void init(IClientFullProfileView iClientFullProfileView) {
        this.view = iClientFullProfileView;
        userId = iClientFullProfileView.getUserID();
        selfUser = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser();
        keyStore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
    }

    /**
     * Does nothing while the profile or the view is missing, so it is safe to call before data
     * arrives.
     */
    private void updateUi() {
        if (clientInfo != null && view != null) {
            view.showMenuButton();
            if (clientInfo.getPhoto() != null)
                view.setAvatarUrl(ImageUtils.buildAbsolutePhotoUrl(clientInfo.getPhoto()));
            view.setName(clientInfo.getName());
            // Appending an empty string turns the numeric id into text for the view.
            view.setUserId(clientInfo.getUserId() + "");
            // Own profile when the ids match, e.g. signed-in id 42 and profile id 42; then exactly
            // one of change-profile-type or create-master is shown, depending on whether the user
            // already has doer info.
            if (selfUser != null && selfUser.getId().intValue() == clientInfo.getUserId()) {
                view.setMenuButtonType(true);
                view.showChangeProfileType(selfUser.getDoerInfo() != null);
                view.showCreateProfileMaster(selfUser.getDoerInfo() == null);
                view.showUserId(true);
            } else {
                view.setMenuButtonType(false);
                view.showUserId(false);
            }

            view.showPhones(clientInfo.getAdditionalPhones());
            view.showAddress(clientInfo.getAddress());
            view.showAddressComment(clientInfo.getAddressComment());
            view.showLocation(clientInfo.getCityText() + ", " + clientInfo.getCountryText());
        }
    }

    @Override
    public void onClickEditProfile() {
        // role 2: the viewer is a client and edits their own profile
        if (keyStore.getRole() == Roles.CLIENT) {
            ClientRegistrationActivity.start(view.getContext());
        } else if (clientInfo != null) {
            // Needs clientInfo loaded by onStart to know the favourite state; until then no menu.
            view.showMasterMoreOptionsMenu(clientInfo.isFavorite());
        }
    }

    /**
     * Returns true for the two handled items and false for any other id, so the caller can handle
     * those.
     */
    @Override
    public boolean onClientMoreOptionsMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_to_favorite:
                // Removing a favourite asks for confirmation first; adding one happens at once.
                if (clientInfo.isFavorite()) {
                    TrimDialog dialog = new TrimDialog.Builder(view.getContext())
                            .setHeader(R.string.delete_from_favorite)
                            .setMessage(clientInfo.getName())
                            .setNegativeAction(TrimDialog::dismiss)
                            .setPositiveAction(d -> removeFromFavorite(clientInfo))
                            .setDrawableRes(R.drawable.ic_remove_popup)
                            .create();
                    // The cast means the view's activity must be an AppCompatActivity, or this
                    // throws ClassCastException.
                    dialog.show(((AppCompatActivity) view.getActivity()).getSupportFragmentManager(), null);
                } else {
                    addToFavorite(clientInfo);
                }
                return true;
            case R.id.action_complain:
                Bundle args = new Bundle();
                // The complaint screen gets the profile's user id under this key.
                args.putLong("KEY_CLIENT_ID", clientInfo.getUserId());
                OneFragmentActivity.start(view.getContext(), FactoryFragment.ID.SEND_COMPLAINT, args);
                return true;
            default:
                return false;
        }
    }

    /**
     * Refetches on every start; the two-argument callback receives either the profile or an error,
     * and on error the previously stored profile is kept.
     */
    @Override
    public void onStart() {
        ModuleManager
                .getDefaultModuleManager()
                .getRemoteManagers()
                .getServerApi()
                .getClientInfoByUserId(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((clientInfo, throwable) -> {
                    if (throwable != null) {
                        view.showError(throwable);
                        return;
                    }
                    this.clientInfo = clientInfo;
                    updateUi();
                });
    }

    /**
     * Does nothing when no user is signed in; the last argument is true when the viewer's role is
     * master. The progress dialog opens on subscribe and closes on terminate, which covers both
     * success and error.
     */
    private void addToFavorite(UserInfo clientInfo) {
        if (keyStore.getUser() != null) {
            IServerApi serverApi = ModuleManager
                    .getDefaultModuleManager()
                    .getRemoteManagers()
                    .getServerApi();
            serverApi
                    .addToFavorite(keyStore.getUser().getId(), clientInfo.getUserId(), keyStore.getRole() == Roles.MASTER)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> view.showProgressDialog(true))
                    .doOnComplete(() -> clientInfo.setFavorite(!clientInfo.isFavorite()))
                    .doOnTerminate(() -> view.showProgressDialog(false))
                    .subscribe(() -> {
                    }, throwable -> view.showError(throwable));
        }
    }

    /**
     * Mirrors addToFavorite but calls the removal endpoint; it is reached only from the
     * confirmation dialog's positive action.
     */
    private void removeFromFavorite(UserInfo clientInfo) {
        if (keyStore.getUser() != null) {
            IServerApi serverApi = ModuleManager
                    .getDefaultModuleManager()
                    .getRemoteManagers()
                    .getServerApi();
            serverApi
                    .removeToFavorite(keyStore.getUser().getId(), clientInfo.getUserId(), keyStore.getRole() == Roles.MASTER)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> view.showProgressDialog(true))
                    .doOnComplete(() -> clientInfo.setFavorite(!clientInfo.isFavorite()))
                    .doOnTerminate(() -> view.showProgressDialog(false))
                    .subscribe(() -> {
                    }, throwable -> view.showError(throwable));
        }
    }
}
