/*
 * Holds one chat message read from JSON: id, sender, text, attached file names, creation time and
 * a delivery flag that can be changed locally.
 */
package pro.i_it.trim.remote.retrofit.model.chat;

import java.util.Date;
import java.util.List;

public class ChatMessageModel {

    private long id;
    private Long fromUserId;
    private String content;
    private String fromPhoto;
    /**
     * May be null when the JSON has no file names.
     */
    private List<String> fileNames;
    private Date createdAt;
    private boolean isDelivered;

    public long getId() {
        return id;
    }

    public Long getFromUserId() {
        return fromUserId;
    }

    public String getContent() {
        // Returns an empty string instead of null, so callers can use the text directly.
        return content == null ? "" : content;
    }

    public String getFromPhoto() {
        return fromPhoto;
    }

    public List<String> getFileNames() {
        return fileNames;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public boolean isDelivered() {
        return isDelivered;
    }

    /**
     * This setter is the only way to change the model after it is built.
     */
    public void setDelivered(boolean delivered) {
        isDelivered = delivered;
    }
}
