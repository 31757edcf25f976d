/*
 * View contract that a chat dialog presenter drives: it shows the dialog list, reports item clicks
 * through a listener, asks for further pages through a pager callback and is given the current
 * user's id.
 */
package pro.i_it.trim.ui.chat.dialogs.interfaces;

import java.util.ArrayList;

import pro.i_it.trim.local.utils.interfaces.IOnItemClickListener;
import pro.i_it.trim.remote.retrofit.model.chat.ChatDialogModel;
import pro.i_it.trim.ui.interfaces.IBaseView;
import pro.i_it.trim.ui.masters.show.interfaces.IPagerListener;

public interface IChatDialogView extends IBaseView {
    void updateChats(ArrayList<ChatDialogModel> chatDialogModels);

    void setChatDialogModelIOnItemClickListener(IOnItemClickListener<ChatDialogModel> onItemClickListener);

    void setOnNextLoading(IPagerListener pagerListener);

    void setUserId(int userId);
}
