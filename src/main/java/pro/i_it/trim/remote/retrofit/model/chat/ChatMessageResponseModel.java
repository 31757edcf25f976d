/*
 * Holds one page of chat messages and the paging data that goes with it.
 */
package pro.i_it.trim.remote.retrofit.model.chat;

import java.util.ArrayList;

import pro.i_it.trim.remote.retrofit.model.search.PagerModel;

public class ChatMessageResponseModel {

    private ArrayList<ChatMessageModel> messages;
    private PagerModel pager;

    /**
     * Despite the conversations name, this accessor pair reads and writes the messages list.
     */
    public ArrayList<ChatMessageModel> getConversations() {
        return messages;
    }

    public void setConversations(ArrayList<ChatMessageModel> messages) {
        this.messages = messages;
    }

    public PagerModel getPager() {
        return pager;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }
}
