/*
 * Serialized row for a NotificationUser that also keeps the doer-notification flag in its own int
 * column. This lets UserNotificationsDao filter by role in SQL without parsing the JSON.
 */
package ua.raldara.trim.storage.entity;

import com.google.gson.Gson;

import ua.raldara.TrimApp;
import ua.raldara.trim.network.response.notification.NotificationUser;

public class NotificationsSerializedEntity extends SerializedEntity {

    private int isDoerNotification;

    public int getIsDoerNotification() {
        return isDoerNotification;
    }

    public void setIsDoerNotification(int isDoerNotification) {
        this.isDoerNotification = isDoerNotification;
    }

    public NotificationsSerializedEntity withNotificationUser(NotificationUser notificationUser) {
        Gson serializer = TrimApp.getInstance().getSerializer();
        // id receives the user id rather than the notification's own id, and that is the value the
        // DAO's id queries match.
        this.id = notificationUser.getUserId();
        this.className = notificationUser.getClass().getName();
        this.serializedData = serializer.toJson(notificationUser);
        this.isDoerNotification = notificationUser.isDoerNotification();
        return this;
    }
}
