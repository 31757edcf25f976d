/*
 * Request body for sending a chat message to one user in a given role, with an image list that
 * starts empty.
 */
package pro.i_it.trim.remote.retrofit.model.chat;

import java.util.ArrayList;
import java.util.List;

public class ChatSendMessageRequest {

    private String content;
    private long toUserId;
    private String role;
    private List<String> images = new ArrayList<>();

    public ChatSendMessageRequest(String content, long toUserId, String role) {
        this.content = content;
        this.toUserId = toUserId;
        this.role = role;
    }

    /**
     * Returns the list itself, so callers fill in images by adding to it before sending.
     */
    public List<String> getImages() {
        return images;
    }
}
