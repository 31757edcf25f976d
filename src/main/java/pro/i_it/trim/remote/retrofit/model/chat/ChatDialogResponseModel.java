/*
 * Holds one page of chat conversations together with its paging data and a total count of unread
 * messages.
 */
package pro.i_it.trim.remote.retrofit.model.chat;

import java.util.ArrayList;

import pro.i_it.trim.remote.retrofit.model.search.PagerModel;

public class ChatDialogResponseModel {
    /**
     * May be null if never set; the getter returns the field as it is and creates no list.
     */
    private ArrayList<ChatDialogModel> conversations;
    private PagerModel pager;
    /**
     * Primitive int, so it reads 0 when the value was never set.
     */
    private int unreadMessagesAmount;

    public ArrayList<ChatDialogModel> getConversations() {
        return conversations;
    }

    public void setConversations(ArrayList<ChatDialogModel> conversations) {
        this.conversations = conversations;
    }

    public PagerModel getPager() {
        return pager;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }

    public int getUnreadMessagesAmount() {
        return unreadMessagesAmount;
    }

    public void setUnreadMessagesAmount(int unreadMessagesAmount) {
        this.unreadMessagesAmount = unreadMessagesAmount;
    }
}
