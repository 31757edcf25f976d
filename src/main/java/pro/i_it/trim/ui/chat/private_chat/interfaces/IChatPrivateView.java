/*
 * Declares what a private-chat presenter can ask of its screen: reading the typed message and an
 * id, pushing lists of chat messages and attachments, clearing input, hiding the send control, and
 * registering a listener for further pages.
 */
package pro.i_it.trim.ui.chat.private_chat.interfaces;

import java.util.ArrayList;
import java.util.List;

import pro.i_it.trim.local.utils.ListObserver;
import pro.i_it.trim.remote.retrofit.model.chat.ChatMessageModel;
import pro.i_it.trim.ui.interfaces.IBaseView;
import pro.i_it.trim.ui.masters.show.interfaces.IPagerListener;

public interface IChatPrivateView extends IBaseView, ListObserver.OnDataChangeObservable {
    long getUserId_2();

    void setOnNexPage(IPagerListener iPagerListener);

    String getMessage();

    void hideSendMessage();

    void updateChat(ArrayList<ChatMessageModel> chatMessageModels, boolean isNewMessage);

    void clearEditText();

    void updateAttachFile(List<String> values);
}
