/*
 * Drives a master's profile screen. It works out which user to show, loads that master's details,
 * whether a review can be added, and similar masters from the server, then pushes the results into
 * the view. init must run first, because it sets the view, id, key store and service list that
 * every other method reads. loadData runs again on each resume, after a child screen returns OK,
 * and after a favorite change. The loaded doerInfo and the isSelf flag gate ordering, messaging,
 * favorites and the bottom button, and guests get a registration prompt instead of these actions.
 */
package pro.i_it.trim.ui.masters.show.profile.view;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.remote.retrofit.model.user.DoerInfo;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.autocomplete.model.LocationModel;
import pro.i_it.trim.ui.chat.private_chat.PrivateChatActivity;
import pro.i_it.trim.ui.client.profile.view.ClientFullProfileActivity;
import pro.i_it.trim.ui.dialog.base.TrimDialog;
import pro.i_it.trim.ui.dialog.profile.social_share.SocialModel;
import pro.i_it.trim.ui.feedback.give.GiveFeedbackActivity;
import pro.i_it.trim.ui.feedback.show.ShowFeedbackActivity;
import pro.i_it.trim.ui.main.activity.interfaces.IRoleViewUpdater;
import pro.i_it.trim.ui.masters.edit.MasterEditProfileActivity;
import pro.i_it.trim.ui.masters.show.profile.view.interfaces.IMasterFullProfileInfoPresenter;
import pro.i_it.trim.ui.masters.show.profile.view.interfaces.IMasterFullProfileInfoView;
import pro.i_it.trim.ui.onefragment.OneFragmentActivity;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.fragments.FactoryFragment;
import ua.raldara.trim.fragments.doer.DoerClientProfileFragment;
import ua.raldara.trim.network.response.category.WorkCategory;
import ua.raldara.trim.network.response.user.Service;
import ua.raldara.trim.network.response.user.User;

public class MasterFullProfileInfoPresenter implements IMasterFullProfileInfoPresenter {

    private static final int VK = 1;

    /**
     * Request code passed to the give-feedback screen; its OK result comes back through
     * onActivityResult.
     */
    private static final int FEEDBACK = 1;

    /**
     * Request code passed to the full feedback list screen.
     */
    private static final int FULL_FEEDBACK = 2;

    private static final int SIMILAR = 3;

    /**
     * Bundle key used both for the shown user's id when opening the profile fragment and for the
     * reported user's id in a complaint.
     */
    public static final  String KEY_CLIENT_ID = "KEY_CLIENT_ID";

    private ArrayList<SocialModel> socialModels;

    private IMasterFullProfileInfoView view;

    /**
     * Set only when a profile load finishes for a logged-in user, so it stays false until the
     * first successful load.
     */
    private boolean isSelf;

    private IKeyStoreManager keyStore;

    /**
     * User id of the profile on screen, fixed in init; every server call in this class uses it.
     */
    private long id;

    /**
     * Services the visitor has picked for an order. Created in init, so the service methods and
     * onResume must not run before init.
     */
    private ArrayList<Service> selectedServices;

    /**
     * Last loaded profile; null before the first load and after a load that returned no model.
     */
    private DoerInfo doerInfo;

    @Override
    public void init(IMasterFullProfileInfoView view) {
        this.view = view;
        id = view.getUserId_2();
        // A deep link carrying an "id" query parameter overrides the id the view supplies. A
        // non-numeric value is ignored and the view's id is kept.
        if (view.getActivity().getIntent() != null && view.getActivity().getIntent().getData() != null && view.getActivity().getIntent().getData().getQueryParameter("id") != null) {
            try {
                id = Long.parseLong(view.getActivity().getIntent().getData().getQueryParameter("id"));
            } catch (NumberFormatException e) {
                id = view.getUserId_2();
            }
        }

        keyStore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();

        initSocialsList();

        // Tapping a similar master opens that master's profile with the same search location and
        // closes this screen, so screens replace each other instead of stacking.
        view.setOnSimilarClickListener((data, position) -> {
            MasterFullProfileInfoActivity.start(view.getActivity(), ((DoerInfo) data).getUserId(), view.getSearchLocation());
            view.finish();
        });
        selectedServices = new ArrayList<>();

    }

    @Override
    public boolean isSelf() {
        // Computed afresh from the stored user on each call, unlike the isSelf field, which only
        // changes when a load completes; false when no user is stored.
        return keyStore.getUser() != null && id == keyStore.getUser().getId();
    }

    private void initSocialsList() {
        // The list is built in a fixed order: messages, email, vk, facebook.
        socialModels = new ArrayList<>();
        socialModels.add(new SocialModel(view.getContext().getString(R.string.messages), R.drawable.mail));
        socialModels.add(new SocialModel(view.getContext().getString(R.string.email), R.drawable.mail));
        socialModels.add(new SocialModel(view.getContext().getString(R.string.vk), R.drawable.ic_vk));
        socialModels.add(new SocialModel(view.getContext().getString(R.string.facebook), R.drawable.ic_facebook));
    }

    final void loadData() {
        // The two requests run independently and their results may arrive in either order.
        loadDetailModel(id);
        checkIsCanAddReview();
    }

    private void checkIsCanAddReview() {
        ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().checkIsCanAddReview(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((isCanAddReviewModel, throwable) -> {
                // A null model means the request failed, so the block keeps its current state.
                if (isCanAddReviewModel != null) {
                    if (ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser() != null) {
                        // A logged-in user viewing their own id never gets the review block, even
                        // when the server allows it.
                        view.showAddReviewBlock(isCanAddReviewModel.isClientCanAddReview() && id != ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser().getId());
                    } else {
                        view.showAddReviewBlock(isCanAddReviewModel.isClientCanAddReview());
                    }
                }
            });
    }

    @Override
    public void giveFeedback(float star) {
        // Role 0 means no account, so a registration prompt replaces the action. Otherwise
        // nothing happens until doerInfo is loaded, as its name is needed.
        if (keyStore.getRole() == Roles.GUEST) {
            showRegistrationDialog();
        } else if (doerInfo != null) {
            GiveFeedbackActivity.start(view.getActivity(), FEEDBACK, id, star, doerInfo.getName());
        }
    }

    @Override
    public void moveToFullFeedback() {
        // doerInfo is passed as loaded; this method does not wait for a load.
        ShowFeedbackActivity.start(view.getActivity(), doerInfo, FULL_FEEDBACK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any child screen that returns OK triggers a full
        // reload.
        if (resultCode == Activity.RESULT_OK) {
            loadData();
        }
    }

    @Override
    public void sendMessage() {
        if (keyStore.getRole() == Roles.GUEST) {
            showRegistrationDialog();
        } else {
            // Nothing happens if the profile has not loaded yet or the screen is gone, since the
            // chat needs the master's name.
            if (doerInfo == null || view == null || view.getContext() == null) {
                return;
            }
            PrivateChatActivity.start(view.getContext(), id, doerInfo.getName());
        }
    }

    @Override
    public void onResume() {
        // Clears the selection first, so a return to the screen always starts with no services
        // picked.
        removeAllServices();
        loadData();
    }

    @Override
    public void onEditProfileClick() {
        // A master role opens the own-profile editor. Any other role gets the options menu, whose
        // flag is true unless the loaded master is a favorite; a profile that is not loaded yet
        // counts as not a favorite.
        if (keyStore.getRole() == Roles.MASTER) {
            MasterEditProfileActivity.start(view.getContext());
        } else {
            view.showClientMoreOptionsMenu(!(doerInfo != null && doerInfo.isFavorite()));
        }
    }

    @Override
    public void onBottomButtonClick() {
        // The role is read fresh from the module manager, not from the cached key store.
        int role = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getRole();
        if (isSelf) {
            // Own profile without client data: opens the fragment that creates it, passes the
            // shown id, and closes this screen.
            if (keyStore.getUser().getClientInfo() == null) {
                Bundle bundle = new Bundle();
                bundle.putLong(KEY_CLIENT_ID, id);
                OneFragmentActivity.start(view.getActivity(), FactoryFragment.ID.TWO_PROFILE, bundle);
                view.finish();
            } else {
                // Own profile with client data switches the stored role to client. A host that can
                // update its role view does so in place; otherwise the client profile screen opens
                // instead.
                keyStore.setRole(Roles.CLIENT);
                if (view.getActivity() instanceof IRoleViewUpdater) {
                    ((IRoleViewUpdater) view.getActivity()).updateView(keyStore.getRole());
                } else {
                    ClientFullProfileActivity.start(view.getContext(), id);
                    view.finish();
                }
            }
        } else {
            if (role == Roles.GUEST) {
                showRegistrationDialog();
            } else {
                writeToMaster();
            }
        }
    }

    private void showRegistrationDialog() {
        // Accepting goes to registration; the other action clears the view's start state.
        view.showRegistrationDialog(this::moveToAuth, view::clearStartView);
    }

    final void moveToAuth() {
        AuthActivity.startRegistrationMod(view.getContext(), false);
    }

    private void writeToMaster() {
        // Needs a loaded doerInfo. When the master accepts in-app orders, the picked services, the
        // profile and an empty category go to the date and time booking fragment.
        if (doerInfo.getClientsCanRegisterByApp()) {

            Bundle bundle = new Bundle();
            bundle.putSerializable("services", selectedServices);
            bundle.putSerializable(DoerClientProfileFragment.USER_DATA, doerInfo);
            bundle.putSerializable("category", new WorkCategory());
            OneFragmentActivity.start(view.getContext(), FactoryFragment.ID.CLIENT_DATE_TIME, bundle);
        } else {
            view.showError(view.getContext().getString(R.string.cannot_order_to_master));
        }
    }

    @Override
    public boolean onClientMoreOptionsMenuItemClick(MenuItem menuItem) {
        // Returns true for the three handled items, including when they quit early, and false for
        // any other item so the caller handles it.
        switch(menuItem.getItemId()) {
            case R.id.action_share:
                share();
                return true;
            case R.id.action_add_to_favorite:
                if (keyStore.getRole() == Roles.GUEST) {
                    showRegistrationDialog();
                    return true;
                }
                if (doerInfo == null) {
                    return true;
                }
                // Removing a favorite asks for confirmation first, while adding happens at once.
                if (doerInfo.isFavorite()) {
                    TrimDialog dialog = new TrimDialog.Builder(view.getContext())
                            .setHeader(R.string.delete_from_favorite)
                            .setMessage(doerInfo.getName())
                            .setNegativeAction(TrimDialog::dismiss)
                            .setPositiveAction(trimDialog -> removeFromFavorite(doerInfo))
                            .setDrawableRes(R.drawable.ic_remove_popup)
                            .create();
                    AppCompatActivity activity = (AppCompatActivity) view.getActivity();
                    dialog.show(activity.getSupportFragmentManager(), null);
                } else {
                    addToFavorite(doerInfo);
                }
                return true;
            case R.id.action_complain:
                if (doerInfo == null) {
                    return true;
                }
                Bundle data = new Bundle();
                data.putLong(KEY_CLIENT_ID, doerInfo.getUserId());
                OneFragmentActivity.start(view.getContext(), FactoryFragment.ID.SEND_COMPLAINT, data);
                return true;
            default:
                return false;
        }
    }

    private void removeFromFavorite(DoerInfo doerInfo) {
        // The progress dialog appears on subscribe. On success, loadData hides it when its own
        // load finishes; on error it is hidden here.
        ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi()
                .removeToFavorite(keyStore.getUser().getId(), id, keyStore.getRole() == Roles.MASTER)
                .doOnSubscribe(disposable -> view.showProgressDialog(true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    loadData();
                }, throwable -> {
                    view.showError(throwable);
                    view.showProgressDialog(false);
                });
    }

    private void share() {
        if (doerInfo == null) {
            return;
        }
        // The share text is built from the share_text format with the master's name and user id as
        // its two arguments.
        String imageToShare = String.format(view.getContext().getString(R.string.share_text), doerInfo.getName(), doerInfo.getUserId());
        String title = "Trim";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.setType("text/plain");
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.putExtra(Intent.EXTRA_TEXT, imageToShare);
        view.getContext().startActivity(Intent.createChooser(sendIntent, view.getContext().getString(R.string.share_title)));
    }

    private void addToFavorite(DoerInfo newState) {
        // Without a stored user, nothing is sent and no progress is shown.
        if (keyStore.getUser() != null) {
            ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi()
                    .addToFavorite(keyStore.getUser().getId(), id, keyStore.getRole() == Roles.MASTER)
                    .doOnSubscribe(disposable -> view.showProgressDialog(true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        loadData();
                    }, throwable -> {
                        view.showError(throwable);
                        view.showProgressDialog(false);
                    });
        }
    }

    @Override
    public void addService(Service service) {
        // Ignored on the user's own profile. The list accepts duplicates, so picking a service
        // twice stores it twice.
        if (!this.isSelf) {
            Log.d(MasterFullProfileInfoPresenter.class.getSimpleName(), "Add "+service.getTitle());
            selectedServices.add(service);
            view.setBottomButtonVisible(true);
        }
    }

    @Override
    public void removeService(Service data) {
        if (selectedServices.size() > 0) {
            // Removes only the first equal entry. The bottom button falls back to the own-profile
            // state only when the list becomes empty.
            selectedServices.remove(data);
            Log.d(MasterFullProfileInfoPresenter.class.getSimpleName(), "Remove " + data.getTitle());
            Log.d(MasterFullProfileInfoPresenter.class.getSimpleName(), "Size " + selectedServices.size());
            if (selectedServices.isEmpty()) {
                view.setBottomButtonVisible(isSelf);
            }
        }

    }

    private void removeAllServices() {
        selectedServices.clear();
        // Resets the button to what isSelf held after the last load: shown only on the user's own
        // profile.
        view.setBottomButtonVisible(isSelf);
    }

    @Override
    public List<Service> getSelectedServices() {
        // Returns the live list, so the caller's changes affect what writeToMaster sends.
        return selectedServices;
    }

    @Override
    public void orderInAppChange(boolean isChecked) {
        // Only acts on the user's own profile, and it needs doerInfo to be loaded.
        if (isSelf) {
            // The loaded profile is changed before the request. If the request fails, the screen
            // keeps the new value and only an error is shown.
            doerInfo.setClientsCanRegisterByApp(isChecked);
            Completable updateRequest = ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi()
                    .masterUpdate(doerInfo)
                    .toCompletable()
                    .doOnComplete(() -> {
                        // The stored user is updated only after the server confirms, so the saved
                        // copy matches the server.
                        User user = keyStore.getUser();
                        DoerInfo doerInfo = user.getDoerInfo();
                        doerInfo.setClientsCanRegisterByApp(isChecked);
                        user.setDoerInfo(doerInfo);
                        keyStore.saveUser(user);
                    });
            updateRequest
                .subscribe(() -> {}, view::showError);

        }
    }

    @Override
    public int getRole() {
        return keyStore.getRole();
    }

    @Override
    public void onCreateClientProfileClick() {
        int role = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getRole();
        if (role == Roles.GUEST) {
            moveToAuth();
        } else {
            OneFragmentActivity.start(view.getContext(), FactoryFragment.ID.TWO_PROFILE);
        }
    }

    private void loadDetailModel(long id) {
        // The progress dialog shown here is hidden once the profile response has been handled.
        view.setRole(keyStore.getRole());
        view.showProgressDialog(true);
        ModuleManager.getDefaultModuleManager().getLocalManagers().getDeviceUtils().getUUID(view.getActivity())
            .subscribe((uuid, uuidError) -> {
                ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().getDoerInfoByUserId(id, uuid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((model, error) -> {
                        // The response is dropped if the view is gone. A null model also sets
                        // doerInfo to null.
                        if (view != null && view.getContext() != null) {
                            doerInfo = model;

                            if (ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser() != null && model != null) {
                                IKeyStoreManager keystore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
                                User user = keystore.getUser();

                                isSelf = id == user.getId();

                                // On the user's own profile, the fresh model replaces the stored
                                // user's doer data.
                                if (isSelf) {
                                    user.setDoerInfo(model);
                                    keystore.saveUser(user);
                                }

                                view.setCanOrderInApp(model.getClientsCanRegisterByApp());
                                view.isSelf(isSelf);
                                view.setBottomButtonText(isSelf ? view.getContext().getString(R.string.client_profile) : view.getContext().getString(R.string.Enroll));
                                // On the user's own profile, the bottom button appears only if
                                // client data exists, and the create-client-profile entry only if
                                // it does not; for other profiles both stay hidden.
                                view.setBottomButtonVisible(isSelf && user.getClientInfo() != null);
                                view.setCreateUserProfileVisible(isSelf && user.getClientInfo() == null);

                            } else {
                                view.setCreateUserProfileVisible(false);
                                view.isSelf(false);
                            }


                            if (model != null) {
                                // Similar masters are loaded only for other users' profiles.
                                if (!isSelf) {
                                    loadSimilarMasters();
                                } else {
                                    view.hideSimilarMastersPanel();
                                }
                                view.showMasterInfo(model);
                                view.showError(error);
                            }
                            view.showProgressDialog(false);
                            view.showError(error);
                        }
                    });
            });
    }

    private void loadSimilarMasters() {
        // Coordinates stay at 0, 0 unless a search location exists, and that is what the
        // similar-masters query sends when only the device location is known.
        double longitude = 0f;
        double latitude = 0f;

        LocationModel locationModel = view.getSearchLocation();
        if (locationModel != null) {
            longitude = locationModel.getLatLng().longitude;
            latitude = locationModel.getLatLng().latitude;

            Location loc2 = new Location("");
            loc2.setLatitude(doerInfo.getLat());
            loc2.setLongitude(doerInfo.getLng());

            Location loc1 = new Location("");
            loc1.setLongitude(longitude);
            loc1.setLatitude(latitude);
            float distanceInMeters =  loc1.distanceTo(loc2);

            // The distance is converted from meters to kilometers, for example 2500 m becomes 2.5.
            view.setDistance(distanceInMeters / 1000);

        } else {
            // Without a search location, the device location is used only to show the distance. If
            // no location is found, no distance is set.
            ModuleManager.getDefaultModuleManager().getLocalManagers().getLocationUtils().getLocation(view.getActivity())
                    .subscribe((location, throwable) -> {
                        if (location != null) {
                            Location loc2 = new Location("");
                            loc2.setLatitude(doerInfo.getLat());
                            loc2.setLongitude(doerInfo.getLng());

                            float distanceInMeters =  location.distanceTo(loc2);

                            view.setDistance(distanceInMeters / 1000);
                        }
                    });
        }

            ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().getSimilarMasters(id, latitude, longitude)
                    .retry(5)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((response, throwable) -> {
                        view.showError(throwable);
                        if (response != null) {
                            DoerInfo self = null;

                            // the list may contain the shown master, drop it
                            for (DoerInfo info : response) {
                                if (info.getUserId() == id) {
                                    self = info;
                                }
                            }

                            // When the shown master is absent, self stays null and the remove call
                            // leaves the list unchanged.
                            response.remove(self);

                            if (doerInfo != null && doerInfo.getCountry() != null) {
                                // The currency is set only when the loaded profile has a country.
                                view.setCurrency(doerInfo.getCountry().getCurrency());
                            }

                            view.updateSimilar(response);
                        }
                    });

    }
}
