/*
 * Shows a private conversation with one user. onCreate first requires a logged-in user and, when a
 * role extra is present, a matching profile; if either is missing it sends the user to login
 * instead. Otherwise it binds the views, sets up a reversed message list and hands control to the
 * presenter. The presenter then drives the screen through the IChatPrivateView callbacks:
 * updateChat, updateAttachFile, clearEditText, hideSendMessage and onSourceStateChange. Lifecycle
 * and activity-result events are forwarded to the presenter, and the send button is enabled only
 * while there is text or the attachment list is not empty.
 */
package pro.i_it.trim.ui.chat.private_chat;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import mobi.lorviro.R;

import pro.i_it.trim.local.ModuleManager;
import pro.i_it.trim.local.data.interfaces.IKeyStoreManager;
import pro.i_it.trim.local.utils.ListObserver;
import pro.i_it.trim.remote.retrofit.model.chat.ChatMessageModel;
import pro.i_it.trim.ui.auth.AuthActivity;
import pro.i_it.trim.ui.base.activity.BaseActivity;
import pro.i_it.trim.ui.chat.private_chat.interfaces.IChatPrivatePresenter;
import pro.i_it.trim.ui.chat.private_chat.interfaces.IChatPrivateView;
import pro.i_it.trim.ui.gallery.fullphoto.FullPortfolioPhotoActivity;
import pro.i_it.trim.ui.gallery.model.ImageModel;
import pro.i_it.trim.ui.main.activity.MainActivity;
import pro.i_it.trim.ui.masters.show.interfaces.IPagerListener;
import pro.i_it.trim.ui.role.interfaces.Roles;

public class PrivateChatActivity
        extends BaseActivity
        implements IChatPrivateView {

    /**
     * These are the intent extra keys. start and getGetIntent write them, and onCreate and
     * onBackPressed read them back.
     */
    private static final String USER_ID = "userId";
    private static final String TITLE = "fromName";
    private static final String IS_PUSH = "isPush";
    private static final String ROLE = "role";

    @Bind(R.id.view_master_full_profile_info_name)
    protected TextView title;

    @Bind(R.id.view_master_full_profile_info_recycle)
    protected RecyclerView recyclerView;

    @Bind(R.id.view_chat_private_send)
    protected Button send;

    @Bind(R.id.view_chat_private_edit_text)
    protected EditText editText;

    @Bind(R.id.view_chat_private_send_layout)
    protected LinearLayout sendlayout;

    /**
     * There are five attachment slots. Index i in image, imageMainLayout and imageRemove refers to
     * the same slot, which updateAttachFile and initRemove depend on.
     */
    @Bind({R.id.cell_private_chat_avatar_image_1,
            R.id.cell_private_chat_avatar_image_2,
            R.id.cell_private_chat_avatar_image_3,
            R.id.cell_private_chat_avatar_image_4,
            R.id.cell_private_chat_avatar_image_5})
    protected SimpleDraweeView[] image;

    @Bind({R.id.cell_private_chat_avatar_1_layout,
            R.id.cell_private_chat_avatar_2_layout,
            R.id.cell_private_chat_avatar_3_layout,
            R.id.cell_private_chat_avatar_4_layout,
            R.id.cell_private_chat_avatar_5_layout})
    protected RelativeLayout[] imageMainLayout;

    @Bind({R.id.cell_private_chat_avatar_image_1_remove,
            R.id.cell_private_chat_avatar_image_2_remove,
            R.id.cell_private_chat_avatar_image_3_remove,
            R.id.cell_private_chat_avatar_image_4_remove,
            R.id.cell_private_chat_avatar_image_5_remove})
    protected ImageView[] imageRemove;

    private IChatPrivatePresenter presenter = new ChatPrivatePresenter();
    private PrivateChatAdapter adapter;
    /**
     * Holds the other user's id from the USER_ID extra, or 0 when the extra is missing. The
     * presenter reads it through getUserId_2.
     */
    private long id;
    /**
     * Stays null until the first onSourceStateChange, so until then only non-empty text can enable
     * sending.
     */
    private ListObserver.State attachesState;


    /**
     * Sets neither IS_PUSH nor ROLE. onCreate therefore skips the role switch, and back navigation
     * uses the default behavior.
     */
    public static void start(Context context, long userId, String title) {
        Intent intent = new Intent(context, PrivateChatActivity.class);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    /**
     * The role value is read in onCreate: 1 selects MASTER and 2 selects CLIENT. isPush = true
     * turns on the task check in onBackPressed.
     */
    public static Intent getGetIntent(Context context, long fromUserId, String title, boolean isPush, int role) {
        Intent intent = new Intent(context, PrivateChatActivity.class);
        intent.putExtra(USER_ID, fromUserId);
        intent.putExtra(TITLE, title);
        intent.putExtra(IS_PUSH, isPush);
        intent.putExtra(ROLE, role);
        return intent;
    }

    public static Intent getGetIntent(Context context, long fromUserId, String fromName) {
        Intent intent = new Intent(context, PrivateChatActivity.class);
        intent.putExtra(USER_ID, fromUserId);
        intent.putExtra(TITLE, fromName);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IKeyStoreManager store = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
        if (store.getUser() == null) {
            moveToAuth();
        } else {
            IKeyStoreManager keyStore = ModuleManager.getDefaultModuleManager().getLocalManagers().getDataManager().getKeyStoreManager();
            id = getIntent().getLongExtra(USER_ID, 0);
            // -1 means the extra was absent. A value other than 1 or 2 leaves the stored role
            // unchanged and falls through to normal setup.
            if (getIntent().getIntExtra(ROLE, -1) != -1) {
                switch (getIntent().getIntExtra(ROLE, -1)) {
                    case 1:
                        keyStore.setRole(Roles.MASTER);
                        // Returning here skips setContentView and the binding. A master role
                        // without doer info therefore never builds the chat views.
                        if (keyStore.getUser().getDoerInfo() == null) {
                            moveToAuth();
                            return;
                        }
                        break;
                    case 2:
                        keyStore.setRole(Roles.CLIENT);
                        if (keyStore.getUser().getClientInfo() == null) {
                            moveToAuth();
                            return;
                        }
                        break;
                }
            }
            setContentView(R.layout.view_chat_private);
            ButterKnife.bind(this);
            initRemove();
            adapter = new PrivateChatAdapter();

            // With reverse layout, adapter position 0 is drawn at the bottom. That is why
            // updateChat scrolls to position 0.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setReverseLayout(true);

            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);

            // A tap on a message that has file names opens them all in the full-screen gallery,
            // each wrapped as an ImageModel with only the url set. Messages without files ignore
            // the tap.
            adapter.setClickListener((o, position) -> {
                ChatMessageModel data = (ChatMessageModel) o;
                if(data.getFileNames() != null && !data.getFileNames().isEmpty()) {
                    ArrayList<ImageModel> imageModels = new ArrayList<>();
                    for (String url : data.getFileNames()) {
                        imageModels.add(new ImageModel(null, url));

                    }
                    getContext()
                            .startActivity(FullPortfolioPhotoActivity.getIntent(getContext(), imageModels));
                }

            });

            ButterKnife.bind(this);
            title.setText(String.format(getString(R.string.message_name),getIntent().getStringExtra(TITLE)));
            title.setOnClickListener(view -> presenter.onTitleClick());
            // The presenter is initialised last, after the views, adapter and title exist, because
            // its callbacks use them.
            presenter.init(this);
        }
    }

    /**
     * Finishing after starting login keeps this screen from staying in the back stack without a
     * logged-in user.
     */
    private void moveToAuth() {
        AuthActivity.startLoginMod(this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * finalI copies the loop index because the lambda can only capture an effectively final
     * variable. A tap on remove button i asks the presenter to drop attachment i.
     */
    private void initRemove() {

        for (int i = 0; i < imageRemove.length; i++) {
            int finalI = i;
            imageRemove[i].setOnClickListener(view -> presenter.removePhotoByPosition(finalI));
        }
    }

    @Override
    public String getMessage() {
        // Returns the raw text without trimming, so text made only of spaces is passed on as is.
        return editText.getText().toString();
    }

    @Override
    public void hideSendMessage() {
        // GONE removes the input row and its space from the layout, not just its visibility.
        sendlayout.setVisibility(View.GONE);
    }

    @Override
    public long getUserId_2() {
        return id;
    }

    @OnClick(R.id.view_chat_private_send)
    public void sendOnClick() {
        presenter.onClickSendMessage();
    }

    @OnClick(R.id.view_chat_private_edit_photo_attache)
    public void fileAttacheOnClick() {
        presenter.fileAttacheOnClick();
    }

    @Override
    public void updateChat(ArrayList<ChatMessageModel> chatMessageModels, boolean scrollToBottom) {
        adapter.update(chatMessageModels);
        if (scrollToBottom)  recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void clearEditText() {
        editText.setText("");
    }

    @Override
    public void updateAttachFile(List<String> filesUri) {
        // Slot i is shown only when filesUri has an item at index i. For example, two uris fill
        // slots 0 and 1 and hide slots 2 to 4, a null list hides all five, and uris past the fifth
        // are not shown.
        for (int i = 0; i < image.length; i++) {
            if (filesUri != null && filesUri.size() > i) {
                // ResizeOptions of 500 by 500 have Fresco decode a smaller bitmap for the
                // thumbnail instead of the full-size photo.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(filesUri.get(i)))
                        .setResizeOptions(new ResizeOptions(500, 500))
                        .build();
                // Passing the old controller lets Fresco reuse it when the slot already shows an
                // image.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(image[i].getController())
                        .setImageRequest(request)
                        .build();
                image[i].setController(controller);
                imageMainLayout[i].setVisibility(View.VISIBLE);
            } else {
                imageMainLayout[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setOnNexPage(IPagerListener page) {
        adapter.setPagerListener(page);
    }

    @OnClick({R.id.view_master_full_profile_info_back, R.id.view_master_full_profile_info_done})
    @Override
    public void onBackPressed() {
        // When the screen was opened from a push and it is the only activity in the front task,
        // MainActivity is started first. Back then lands in the app instead of leaving it. Either
        // way the screen finishes. The first entry from getRunningTasks is taken as the current
        // task.
        if (getIntent().getBooleanExtra(IS_PUSH, false)) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
            if (taskInfo.get(0).numActivities == 1 &&
                    taskInfo.get(0).topActivity.getClassName().equals(this.getClass().getName())) {
                MainActivity.start(this);
            }
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities started for a result are handed to the presenter, which handles
        // them.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @OnTextChanged(R.id.view_chat_private_edit_text)
    public void onChatInputFieldTextChanged(CharSequence text){
        // Sending is allowed when the field has text or attachments exist. For example, empty text
        // with state NOT_EMPTY enables the button, while empty text with a null state disables it.
        send.setEnabled(!TextUtils.isEmpty(text) || attachesState == ListObserver.State.NOT_EMPTY);
    }

    // attachments list changed, re-evaluate whether sending is allowed
    @Override
    public void onSourceStateChange(ListObserver.State state) {
        Log.d("ListState", "onSourceStateChange: " + state);
        attachesState = state;
        // The text is read from editText here because this callback receives only the attachment
        // state. The rule matches onChatInputFieldTextChanged, so either trigger gives the same
        // result.
        send.setEnabled(!editText.getText().toString().isEmpty() || attachesState == ListObserver.State.NOT_EMPTY);
    }
}
