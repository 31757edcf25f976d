/*
 * Describes an incoming chat message built from a notification Bundle. The constructor logs every
 * entry, then copies the sender id, name, role, content and two titles into fields that setters
 * can change later. The empty constructor leaves every field unset.
 */
package pro.i_it.trim.local.notify.model;

import android.os.Bundle;
import android.util.Log;

import java.util.Set;

public class NewMessageNotifyModel {

    private String title;
    private long fromUserId;
    private String fromName;
    private String role;
    private String message;
    private String notificationTitle;

    public NewMessageNotifyModel() {
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public NewMessageNotifyModel(Bundle bundle) {
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            // A key whose value is null makes getClass() throw NullPointerException before any
            // field is set.
            Log.d("--------", key + ":" + bundle.get(key) + " : " + bundle.get(key).getClass().getSimpleName());
        }
        // A missing fromUserId falls back to "0" and yields 0, while a present but non-numeric
        // value makes parseLong throw.
        this.fromUserId = Long.parseLong(bundle.getString("fromUserId", "0"));
        this.message = bundle.getString("content");
        this.role = bundle.getString("role");
        this.fromName = bundle.getString("fromName");
        // The notification title is read from the "message" key, while the body text comes from
        // "content".
        this.notificationTitle = bundle.getString("message");
        this.title = bundle.getString("title");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    // 1 for a client, 2 for any other role
    public int getRole() {
        // A null role also maps to 2, because the literal sits on the left of equals.
        return "client".equals(this.role) ? 1 : 2;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
