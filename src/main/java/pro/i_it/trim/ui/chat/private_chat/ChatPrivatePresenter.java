/*
 * Presenter for a one-to-one chat with a single partner whose id comes from the view. init reads
 * the role, loads the first message page and ties the attachment list to the view. Pages
 * accumulate in one list, which is cleared and reloaded from page 1 whenever the conversation
 * changes. onResume subscribes to new-message and delivery notifications and onPause disposes of
 * them, so every pause must follow a resume. Attachments picked through the camera or gallery come
 * back through onActivityResult and are sent with the typed text.
 */
package pro.i_it.trim.ui.chat.private_chat;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.notify.model.MessageDeliveredNotifyModel;
import pro.i_it.trim.local.notify.model.NewMessageNotifyModel;
import pro.i_it.trim.local.utils.ListObserver;
import pro.i_it.trim.remote.retrofit.model.chat.ChatMessageModel;
import pro.i_it.trim.remote.retrofit.model.chat.ChatMessageResponseModel;
import pro.i_it.trim.remote.retrofit.model.chat.ChatSendMessageRequest;
import pro.i_it.trim.remote.retrofit.model.search.PagerModel;
import pro.i_it.trim.ui.chat.private_chat.interfaces.IChatPrivatePresenter;
import pro.i_it.trim.ui.chat.private_chat.interfaces.IChatPrivateView;
import pro.i_it.trim.ui.client.profile.view.ClientFullProfileActivity;
import pro.i_it.trim.ui.masters.show.profile.view.MasterFullProfileInfoActivity;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.tools.image.ImageUtils;
import ua.raldara.trim.tools.image.PhotoCaptureTool;

public class ChatPrivatePresenter implements IChatPrivatePresenter {
    private IChatPrivateView view;
    /**
     * Partner's user id as given by the view; a negative value hides the send controls.
     */
    private long id;
    /**
     * All loaded pages in load order; cleared before every reload of page 1 so pages are not
     * duplicated.
     */
    private ArrayList<ChatMessageModel> messages;
    /**
     * Pager from the most recent page response, read by loadNextPage to decide whether more pages
     * exist.
     */
    private PagerModel pagerModel;
    /**
     * True while a page request is in flight, so loadNextPage does not start a second one.
     */
    private boolean loadPage;
    /**
     * Attachment URIs as strings, observed by the view and capped at five by fileAttacheOnClick.
     */
    private ListObserver<String> filesUri;
    private PhotoCaptureTool photoCaptureTool;
    /**
     * Read once in init; selects the "client" or "doer" type string sent with each request.
     */
    private int role;
    /**
     * Created in initNotify on resume and disposed in unSubscribe on pause.
     */
    private Disposable newMessage;
    private Disposable messageDelivered;


    @Override
    public void init(IChatPrivateView view) {
        this.view = view;
        this.role = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getRole();
        this.id = view.getUserId_2();
        if (id < 0) {
            view.hideSendMessage();
        }
        // The list must exist before updateMessage(1), whose callback appends to it.
        messages = new ArrayList<>();
        updateMessage(1);
        filesUri = new ListObserver<>();
        photoCaptureTool = new PhotoCaptureTool();
        // Registers the view so changes to the attachment list reach it.
        filesUri.addDataChangeObservable(view);
        // The view calls loadNextPage when it needs more history.
        view.setOnNexPage(this::loadNextPage);
        view.updateAttachFile(filesUri.getSource());
    }

    private void initNotify() {
        newMessage = ModuleManager.getDefaultModuleManager().getLocalManagers().getNotifyManager().getNewMessageNotify().getNewMessageObservable().subscribe(newMessageNotifyModel -> {
            // A message from the open partner reloads the conversation from page 1; messages from
            // anyone else become a system notification instead.
            if (newMessageNotifyModel.getFromUserId() == id) {
                messages.clear();
                updateMessage(1);
            } else {
                NotificationManager mNotifyMgr =
                        (NotificationManager) view.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Notification mNotification = new Notification.Builder(view.getContext())
                        .setContentTitle(newMessageNotifyModel.getFromName())
                        .setContentText(newMessageNotifyModel.getMessage())
                        .setSmallIcon(R.drawable.app_logo)
                        .setSound(alarmSound).setContentIntent(PendingIntent.getActivity(view.getContext(), (int) System.currentTimeMillis(), PrivateChatActivity.getGetIntent(view.getContext(), newMessageNotifyModel.getFromUserId(), newMessageNotifyModel.getFromName(), true, newMessageNotifyModel.getRole()), 0))
                        .setAutoCancel(true)
                        .build();

                // The sender's id is the notification id, so a newer message from the same sender
                // replaces their previous notification.
                mNotifyMgr.notify((int) newMessageNotifyModel.getFromUserId(), mNotification);
            }
        });
        messageDelivered = ModuleManager.getDefaultModuleManager().getLocalManagers().getNotifyManager().getMessageDeliveredNotify().getNewMessageObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newMessageNotifyModel -> {
                    // Marks the matching message delivered and refreshes the view without the
                    // first-page flag.
                    for (ChatMessageModel chatMessageModel : messages) {
                        if (chatMessageModel.getId() == newMessageNotifyModel.getIdMessage()) {
                            chatMessageModel.setDelivered(true);
                            view.updateChat(messages, false);
                        }
                    }
                });
    }

    /**
     * Returns true only when the current page is the last one. For page 2 of 3 with no load
     * running it requests page 3 and returns false; for page 3 of 3 it returns true; while a load
     * runs it returns false.
     */
    public boolean loadNextPage() {
        if (pagerModel.getPage() < pagerModel.getTotalPages() && !loadPage) {
            updateMessage((int) (pagerModel.getPage() + 1));
        } else if (pagerModel.getPage() >= pagerModel.getTotalPages()) {
            return true;
        }
        return false;
    }

    private void updateMessage(int page) {
        // Set before the request and cleared in its callback, which runs on both success and
        // failure.
        loadPage = true;
        // Asks for the given page of messages with this partner, tagged with the caller's role.
        ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().getMessageByUserId(id, role == Roles.CLIENT ? "client" : "doer", (long) page, null)
                .observeOn(AndroidSchedulers.mainThread()).subscribe((chatMessageResponseModels, throwable) -> {
            loadPage = false;
            view.showError(throwable);
            if (chatMessageResponseModels != null) {
                this.pagerModel = chatMessageResponseModels.getPager();
                messages.addAll(chatMessageResponseModels.getConversations());
                // The second argument is true only for page 1, telling the view the list was
                // rebuilt from the start.
                view.updateChat(messages, page == 1);
            }
        });
    }

    @Override
    public void onClickSendMessage() {
        ChatSendMessageRequest chatSendMessageRequest = new ChatSendMessageRequest(view.getMessage(), id, role == Roles.CLIENT ? "client" : "doer");
        // All currently attached URIs go out with this message.
        chatSendMessageRequest.getImages().addAll(filesUri.getSource());
        view.showProgressDialog(true);
        try {
            ModuleManager.getDefaultModuleManager().getRemoteManagers().getServerApi().sendPrivateMessage(chatSendMessageRequest).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe((chatMessageResponseModel, throwable) -> {
                view.showError(throwable);
                messages.clear();
                updateMessage(1);
                filesUri.clear();
                view.updateAttachFile(filesUri.getSource());
                view.showProgressDialog(false);
            });
        } catch (IOException e) {
            e.printStackTrace();
            view.showError(e);
        }
        // The input is cleared as soon as the request starts, without waiting for the response.
        view.clearEditText();

    }

    @Override
    public void fileAttacheOnClick() {
        // At most five attachments; the sixth attempt shows an error instead.
        if (filesUri.size() < 5) {
            RxPermissions rxPermissions = new RxPermissions(view.getActivity());

            rxPermissions
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(granted -> {
                        if (granted) {
                            // The chosen image reaches this presenter through onActivityResult;
                            // the value emitted here is only logged.
                            photoCaptureTool.getUserPhoto(view.getActivity()).subscribe(s -> Logger.d(s));
                        } else {
                            view.showError(view.getContext().getString(R.string.permission_not_granted_error_msg));
                        }
                    });

        } else {
            view.showError(view.getContext().getString(R.string.error_max_5_photo));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            // 111: photo taken with the camera, 112: image picked from the gallery
            if (requestCode == 111) {
                // The camera result is read from the static field in ImageUtils rather than from
                // the result intent.
                uri = ImageUtils.mCurrentFilePhotoUri;
            } else if (requestCode == 112) {
                uri = data.getData();
            }
            filesUri.add(uri.toString());
            view.updateAttachFile(filesUri.getSource());
        }
    }

    @Override
    public void removePhotoByPosition(int position) {
        // The position is an index into the attachment list as the view shows it.
        filesUri.remove(position);
        view.updateAttachFile(filesUri.getSource());
    }

    @Override
    public void onTitleClick() {
        // Role is read again here: a master opens the client's profile, any other role opens the
        // master's.
        if (ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getRole() == Roles.MASTER)
            ClientFullProfileActivity.start(view.getContext(), id);
        else
            MasterFullProfileInfoActivity.start(view.getContext(), id);

    }

    @Override
    public void onResume() {
        // Subscriptions are rebuilt on every resume and paired with the disposal in onPause.
        initNotify();
    }

    @Override
    public void onPause() {
        unSubscribe();
    }

    @Override
    public void onDestroy() {

    }

    private void unSubscribe() {
        // Pausing also releases the photo tool along with both notification subscriptions.
        photoCaptureTool.release();
        newMessage.dispose();
        messageDelivered.dispose();
    }
}
