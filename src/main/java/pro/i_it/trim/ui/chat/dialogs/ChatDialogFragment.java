package pro.i_it.trim.ui.chat.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import mobi.lorviro.R;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.retrofit.model.chat.ChatDialogModel;
import pro.i_it.trim.ui.base.fragment.BaseFragment;
import pro.i_it.trim.ui.chat.dialogs.interfaces.IChatDialogPresenter;
import pro.i_it.trim.ui.chat.dialogs.interfaces.IChatDialogView;
import pro.i_it.trim.ui.main.activity.MainActivityPresenter;
import pro.i_it.trim.ui.masters.show.interfaces.IPagerListener;

/**
 * Screen that lists chat dialogs. ChatDialogsAdapter renders the rows and ChatDialogPresenter
 * loads the data.
 */
public class ChatDialogFragment extends BaseFragment implements IChatDialogView {

    @Bind(R.id.view_chat_dialogs_recycle)
    protected RecyclerView recyclerView;
    @Bind(R.id.messages_empty_state)
    ViewGroup emptyState;

    private IChatDialogPresenter presenter = new ChatDialogPresenter();
    private MainActivityPresenter mainPresenter;
    private ChatDialogsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_chat_dialogs, container, false);
        ButterKnife.bind(this, view);
        // The adapter must exist before onResume calls presenter.init, because init's first calls
        // (setUserId, the click listener, the pager listener) go straight to it.
        adapter=new ChatDialogsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the presenter restarts from page 1 each time the screen comes
        // back.
        presenter.init(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    /**
     * Returns this so it can be chained after construction. Until it is set, the drawer button
     * does nothing.
     */
    public ChatDialogFragment setMainPresenter(MainActivityPresenter mainPresenter) {
        this.mainPresenter = mainPresenter;
        return this;
    }

    @OnClick(R.id.view_chat_dialogs_drawer)
    public void drawer() {
        if (mainPresenter != null) {
            mainPresenter.showDrawer();
        }
    }

    @Override
    public void setChatDialogModelIOnItemClickListener(IOnItemClickListener<ChatDialogModel> chatDialogModelIOnItemClickListener) {
        adapter.setChatDialogModelIOnItemClickListener(chatDialogModelIOnItemClickListener);
    }

    @Override
    public void setOnNextLoading(IPagerListener pagerListener) {
        adapter.setOnNextLoading(pagerListener);
    }

    @Override
    public void updateChats(ArrayList<ChatDialogModel> chatDialogModels) {
        // Shows the empty-state layout instead of the list when there are no dialogs. The adapter
        // is still updated, so it drops rows it showed before.
        if (chatDialogModels.isEmpty()) {
            emptyState.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyState.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter.update(chatDialogModels);
    }

    @Override
    public void setUserId(int userId) {
        adapter.setUserId(userId);
    }
}
