package pro.i_it.trim.ui.chat.dialogs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.notify.model.MessageDeliveredNotifyModel;
import pro.i_it.trim.local.notify.model.NewMessageNotifyModel;
import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.retrofit.model.chat.ChatDialogModel;
import pro.i_it.trim.remote.retrofit.model.chat.ChatDialogResponseModel;
import pro.i_it.trim.remote.retrofit.model.search.PagerModel;
import pro.i_it.trim.ui.chat.dialogs.interfaces.IChatDialogPresenter;
import pro.i_it.trim.ui.chat.dialogs.interfaces.IChatDialogView;
import pro.i_it.trim.ui.chat.private_chat.PrivateChatActivity;
import pro.i_it.trim.ui.masters.show.interfaces.IPagerListener;

/**
 * Loads the current user's conversations page by page. While the screen is resumed, it reloads
 * from page 1 whenever a message arrives or is delivered.
 */
public class ChatDialogPresenter implements IChatDialogPresenter {

    private IChatDialogView view;
    private ArrayList<ChatDialogModel> messages;
    private PagerModel pagerModel;
    private boolean loadPage;
    private int userId;
    private Disposable newMessage;
    private Disposable messageDelivered;

    @Override
    public void init(final IChatDialogView view) {
        this.view = view;
        this.messages = new ArrayList<>();
        // Kept so that clicks and rows can tell which side of a dialog is the other participant.
        userId = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getUser().getId();
        view.setUserId(userId);
        view.setChatDialogModelIOnItemClickListener(new IOnItemClickListener<ChatDialogModel>() {
            @Override
            public void onClick(ChatDialogModel o, int position) {
                // open the chat with the other participant of this dialog
                PrivateChatActivity.start(view.getContext(), o.getToUserId() == userId ? o.getFromUserId() : o.getToUserId(),o.getToUserId() == userId ? o.getFromName() : o.getToName());
            }
        });
        // Paging starts at 1. A page-1 response also clears the list built so far.
        updatePage(1);
        view.setOnNextLoading(new IPagerListener() {
            @Override
            public boolean onNext() {
                return loadNextPage();
            }
        });
        initNotify();
    }

    /**
     * Either notification discards the loaded pages and reloads from page 1, so the list shows the
     * latest message state.
     */
    private void initNotify() {
        newMessage = ModuleManager.getDefaultModuleManager()
                .getLocalManagers()
                .getNotifyManager()
                .getNewMessageNotify().getNewMessageObservable().subscribe(new Consumer<NewMessageNotifyModel>() {
            @Override
            public void accept(NewMessageNotifyModel newMessageNotifyModel) throws Exception {
                messages.clear();
                updatePage(1);
            }
        });
        messageDelivered = ModuleManager.getDefaultModuleManager().getLocalManagers().getNotifyManager().getMessageDeliveredNotify().getNewMessageObservable().subscribe(new Consumer<MessageDeliveredNotifyModel>() {
            @Override
            public void accept(MessageDeliveredNotifyModel newMessageNotifyModel) throws Exception {
                messages.clear();
                updatePage(1);
            }
        });
    }

    /**
     * Both notifications are followed only while the screen is resumed; init subscribes again on
     * the next resume.
     */
    @Override
    public void onPause() {
        newMessage.dispose();
        messageDelivered.dispose();
    }

    /**
     * Returns true only when the last page is already loaded, e.g. page 3 of 3. Returns false both
     * when it starts a request and when one is already pending.
     */
    public boolean loadNextPage() {
        boolean result = false;
        if (pagerModel.getPage() < pagerModel.getTotalPages() && !loadPage) {
            updatePage((int) (pagerModel.getPage() + 1L));
        } else if (pagerModel.getPage() >= pagerModel.getTotalPages()) {
            result = true;
        }
        return result;
    }

    void updatePage(final int page) {
        // Set before the request and cleared in the callback, so loadNextPage starts no second
        // page while one is pending.
        loadPage = true;
        int userRole = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager().getRole();

        ModuleManager.getDefaultModuleManager()
                .getRemoteManagers()
                .getServerApi()
                .getConversations(userRole, (long) page, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<ChatDialogResponseModel, Throwable>() {
                    @Override
                    public void accept(final ChatDialogResponseModel chatDialogModels, Throwable throwable) throws Exception {
                        // A page-1 response replaces the list; later pages append to it.
                        if (page == 1) {
                            messages.clear();
                        }
                        loadPage = false;
                        view.showError(throwable);
                        if (chatDialogModels != null) {
                            pagerModel = chatDialogModels.getPager();
                            messages.addAll(chatDialogModels.getConversations());
                            // The same list instance is passed every time; the adapter copies it
                            // into its own list.
                            view.updateChats(messages);
                        }
                    }
                });
    }
}
