/*
 * Holds one chat conversation entry read from JSON: both users' ids, names and photos, the last
 * content, its creation time and a read flag. It has no setters.
 */
package pro.i_it.trim.remote.retrofit.model.chat;

import java.util.Date;

public class ChatDialogModel {

    private long fromUserId;
    private long toUserId;
    private String fromName;
    private String toName;
    private String fromPhoto;
    private String toPhoto;
    private String content;
    private Date createdAt;
    /**
     * With default Gson naming, this is read from the JSON key "isRead".
     */
    private boolean isRead;

    public long getFromUserId() {
        return fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public String getFromName() {
        return fromName;
    }

    public String getToName() {
        return toName;
    }

    public String getFromPhoto() {
        return fromPhoto;
    }

    public String getToPhoto() {
        return toPhoto;
    }

    public String getContent() {
        return content;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public boolean isRead() {
        return isRead;
    }
}
